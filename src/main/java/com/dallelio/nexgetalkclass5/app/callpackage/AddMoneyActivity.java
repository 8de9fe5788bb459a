/*
 * Lets the user pick a top-up amount and moves on to payment. onCreate hides the amount buttons,
 * blocks touches behind a progress bar and asks CommunicationManager for the options, with this
 * activity as listener. One of three callbacks then ends the wait. On success, up to four amount
 * buttons are filled and given click handlers that remember the chosen record's patternId; an
 * empty or failed result shows a no-records message; a network failure shows an alert. Next opens
 * PaymentGatewayActivity with the chosen patternId, falling back to the first record.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AddMoneyListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.List;

import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends Activity class does the UI screen design in the java way of the ADD MONEY Screen.
*/

public class AddMoneyActivity extends Activity implements AddMoneyListener
{
    /**
     * This screen shows up to four top-up amounts from the server. The patternId of the chosen
     * record is passed on to PaymentGatewayActivity.
     */
    private String TAG = AddMoneyActivity.class.getSimpleName();
    /**
     * The buttons are looked up again in each success callback; cost1 to cost4 map by index to
     * records 0 to 3.
     */
    Button cost1Button, cost2Button, nextButton, cost3Button, cost4Button;
    RelativeLayout relativeLayout;
    /**
     * Set only after a successful non-empty response; the click handlers read it when clicked, not
     * when they are created.
     */
    List<AddMoneyRecordResponse> addMoneyRecordResponses;
    /**
     * Stays null until an amount is tapped, and Next then uses record 0, the amount settingBg
     * highlights first. It keeps its value if the user comes back from payment.
     */
    String patternId = null;

    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        progressBar = findViewById(R.id.add_money_progress_bar);
        initializeViews();
        hideButtonView();
        // Touches stay blocked from here until one of the callbacks calls hideProgressBar.
        showProgressBar();

        new CommunicationManager(this, this).addMoneyOptions("Add Money");

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void addMoneySuccessfullResponse(final List<AddMoneyRecordResponse> addMoneyRecordResponses, AddMoneyCurrencyDetailsResponse addMoneyCurrencyDetailsResponse) {

        hideProgressBar();
        // All buttons are made visible first so that the loop below can hide the unused ones;
        // reversing the order would reshow buttons that have no record.
        showButtonView();

        settingTitleAndColor();
        initializeViews();
        changeNotificationBarColor();

        // Up to four records are shown, one per amount button; a button without a record is
        // hidden, and a list without records is shown as no records.
        if (addMoneyRecordResponses != null && !addMoneyRecordResponses.isEmpty()) {

            settingBg();

            // Example: with three records, buttons 1 to 3 show the formatted amounts of records 0
            // to 2 and button 4 is hidden, so its handler, which reads index 3, can't be tapped.
            Button[] costButtons = {cost1Button, cost2Button, cost3Button, cost4Button};
            for (int i = 0; i < costButtons.length; i++) {
                if (i < addMoneyRecordResponses.size()) {
                    costButtons[i].setText(addMoneyRecordResponses.get(i).getFinalAmountFormatted());
                } else {
                    costButtons[i].setVisibility(View.GONE);
                }
            }
            nextButton.setText("Next");

            this.addMoneyRecordResponses = addMoneyRecordResponses;

        } else {
            // A null or empty list is handled the same way as a reported failure.
            addMoneyFailureResponse(true);
        }

    }

    @Override
    public void addMoneyFailureResponse(Boolean failure) {

        // A false argument changes nothing, so the progress bar and touch block stay as they are.
        if (failure) {
            hideProgressBar();
            hideButtonView();
            TextView noRecordsTextView = findViewById(R.id.add_money_no_record_text_view);
            noRecordsTextView.setText(getResources().getString(R.string.no_records_found));

        }
    }

    @Override
    public void addMoneyNetworkFailureResponse(String message, int code) {
        hideProgressBar();
        // The amount buttons stay hidden from onCreate, so the screen shows only this alert.
        AlertClass.alertMethod(this, message, "Failure Response", 0);
    }

    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }


    /**
     * Builds a DecimalFormat pattern with precision decimal places. For example, precision 2 gives
     * zeros "00" and pattern "0.00", so in a locale using a dot 3.14159 formats as "3.14" and 0.5
     * as "0.50".
     */
    private String format(Double value, int precision) {
        String zeros = String.format("%0" + precision + "d", 0);
        String pattern = "0." + zeros;
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(value);
    }

    private void initializeViews() {
        cost1Button = findViewById(R.id.cost_1_button);
        cost2Button = findViewById(R.id.cost_2_button);
        cost3Button = findViewById(R.id.cost_3_button);
        cost4Button = findViewById(R.id.cost_4_button);
        nextButton = findViewById(R.id.next_button);
        relativeLayout = findViewById(R.id.add_money_relative_layout);

    }

    /**
     * Styles the shared header; any exception is logged and the remaining steps are skipped.
     */
    private void settingTitleAndColor() {
        try {
            View view = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);

            view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

            TextView title = view.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.add_money));

            ImageView backButtonImage = view.findViewById(R.id.back_button);
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);

            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "" + e);
            e.printStackTrace();
        }
    }


    private void settingBg() {

        // Next is included as the fifth entry so that the highlight loop in
        // changingButtonBackgroundColor restores it on every pass.
        final Button[] costButtonArray = {cost1Button, cost2Button, cost3Button, cost4Button, nextButton};

        // The first amount starts highlighted, matching the record-0 default that Next applies
        // when nothing was tapped.
        changingButtonBackgroundColor(cost1Button, costButtonArray);


        cost1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changingButtonBackgroundColor(cost1Button, costButtonArray);
                // Each handler highlights its own button and stores the patternId of the record at
                // the same index.
                patternId = addMoneyRecordResponses.get(0).getPatternId();

            }
        });

        cost2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingButtonBackgroundColor(cost2Button, costButtonArray);
                patternId = addMoneyRecordResponses.get(1).getPatternId();
            }
        });


        cost3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingButtonBackgroundColor(cost3Button, costButtonArray);
                patternId = addMoneyRecordResponses.get(2).getPatternId();
            }
        });


        cost4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changingButtonBackgroundColor(cost4Button, costButtonArray);
                patternId = addMoneyRecordResponses.get(3).getPatternId();
            }
        });


        nextButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        nextButton.setTextColor(getResources().getColor(R.color.color_white));


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a tap, the first record's patternId is used, which is the same amount
                // shown highlighted.
                if (patternId == null) {

                    patternId = addMoneyRecordResponses.get(0).getPatternId();

                }


                Intent intent = new Intent(AddMoneyActivity.this, PaymentGatewayActivity.class);
                // PaymentGatewayActivity receives the choice under the extra key "patternId".
                intent.putExtra("patternId", patternId);
                startActivity(intent);

            }
        });

    }

    /**
     * Highlights the given button as blue with white text and turns every other entry white with
     * blue text, while keeping Next blue.
     */
    private void changingButtonBackgroundColor(Button button, Button[] costButtonArray) {

        button.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        button.setTextColor(getResources().getColor(R.color.color_white));

        // Buttons are told apart by view id, so each must have a distinct id in the layout.
        if (button.getId() != nextButton.getId()) {

            // The bound 4 is the last index of the five-entry array. Trace for a tap on cost2:
            // cost1, cost3 and cost4 turn white. At index 4, Next is turned white and then set
            // back to blue in the same pass, so cost2 and Next end up highlighted.
            for (int i = 0; i <= 4; i++) {
                if (button.getId() != costButtonArray[i].getId()) {
                    costButtonArray[i].setBackgroundColor(getResources().getColor(R.color.color_white));
                    costButtonArray[i].setTextColor(getResources().getColor(R.color.ssh_blue_color));

                    nextButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
                    nextButton.setTextColor(getResources().getColor(R.color.color_white));

                }
            }
        } else {
            button.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
            button.setTextColor(getResources().getColor(R.color.color_white));
        }


    }

    public void showButtonView() {

        cost1Button.setVisibility(View.VISIBLE);
        cost2Button.setVisibility(View.VISIBLE);
        cost2Button.setVisibility(View.VISIBLE);
        cost3Button.setVisibility(View.VISIBLE);
        cost4Button.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);


    }

    public void hideButtonView() {

        cost1Button.setVisibility(View.GONE);
        cost2Button.setVisibility(View.GONE);
        cost3Button.setVisibility(View.GONE);
        cost4Button.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

    }

    public void showProgressBar(){

        // FLAG_NOT_TOUCHABLE stops the whole window from receiving touches, so the buttons can't
        // be tapped while the request is pending; hideProgressBar must clear it again.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        progressBar.setVisibility(View.VISIBLE);   // To Show ProgressBar

    }

    public void hideProgressBar(){

        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

}
