/*
 * Collects a target account and an amount, checks them on the UI thread and hands them to
 * CommunicationManager, which answers through the ApplicationServerListener callbacks this
 * activity implements. Only the transfer-fund callbacks and errorListener act: each first hides
 * the progress bar shown when the request was sent, then updates the balance text or shows an
 * alert. The recharge-pin callbacks are required by the interface and do nothing. Both input
 * fields are cleared as soon as a request is sent, so after a failure the values must be typed
 * again.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends Activity class does the UI screen design in the java way of the BALANCE TRANSFER Screen.
*/

public class FundTransfer extends Activity implements ApplicationServerListener {
    /**
     * Moves a whole amount from this subscriber's balance to another account. The checks match
     * the Transfer Fund row of the Billing screen.
     */
    private String TAG = FundTransfer.class.getSimpleName();
    /**
     * Cleared as soon as a valid request is sent; the request itself uses the copied strings.
     */
    private EditText toAccountEditText, amountEditText;
    /**
     * Empty until a successful transfer reports the updated balance.
     */
    private TextView balanceTextView;
    /**
     * Visible from the moment a request is sent until one of the callbacks below hides it.
     */
    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        toAccountEditText = findViewById(R.id.transfer_to_account_edit_text);
        amountEditText = findViewById(R.id.transfer_amount_edit_text);
        balanceTextView = findViewById(R.id.transfer_balance_text_view);
        progressBar = findViewById(R.id.transfer_progress_bar);
        relativeLayout = findViewById(R.id.fund_transfer_relative_layout);
        settingTitleAndColor();
        changeNotificationBarColor();

        Button transferButton = findViewById(R.id.transfer_button);
        transferButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        transferButton.setTextColor(getResources().getColor(R.color.color_white));
        transferButton.setOnClickListener((v) -> {
            // Checked before the fields are read, so with no network nothing is sent and the typed
            // values stay.
            if (!CheckInternetStatus.isNetworkAvailable(this)) {
                AlertClass.alertMethod(this, "Enable wifi/mobile data", "", 0);
                return;
            }
            String toTransfer = toAccountEditText.getText().toString();
            String transferAmount = amountEditText.getText().toString();
            // The both-empty case comes first, so each single-field message appears only when the
            // other field is filled.
            if (toTransfer.length() == 0 && transferAmount.length() == 0) {
                AlertClass.alertMethod(this, "Enter Transfer Account Number and Amount", "Oops", 0);
            } else if (toTransfer.length() == 0) {
                AlertClass.alertMethod(this, "Enter Transfer Account Number ", "Oops", 0);
            } else if (transferAmount.length() == 0) {
                AlertClass.alertMethod(this, "Enter Transfer Amount ", "Oops", 0);
            } else if (transferAmount.contains(".")) {
                AlertClass.alertMethod(this, "Decimal value not allowed ", "Oops", 0);
            } else {
                // Safe to clear here, since the values were already copied into toTransfer and
                // transferAmount above.
                toAccountEditText.setText("");
                amountEditText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                // The result comes back through the ApplicationServerListener methods of this activity.
                new CommunicationManager(this, toTransfer, transferAmount, this).sendTransferAmountAndToTransfer("TransferFundApi");
            }
        });
    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject transferfundSuccessObject) {
        // Each callback hides the progress bar first, whatever the outcome.
        progressBar.setVisibility(View.GONE);
        AndroidLogger.log(5, TAG, "transferred " + transferfundSuccessObject.getAmount() + " to " + transferfundSuccessObject.getTransferredTo());
        // Shown as the my_balance label, " : " and the balance returned by the server, e.g. "My
        // Balance : 40".
        balanceTextView.setText(getResources().getString(R.string.my_balance) + " : " + transferfundSuccessObject.getUpdated_balance());
        AlertClass.alertMethod(this, transferfundSuccessObject.getMessage(), "Success", 0);
    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        progressBar.setVisibility(View.GONE);
        // The alert shows the server's failure message under the title "Failed".
        AlertClass.alertMethod(this, defaultFailureResponseClass.getMessage(), "Failed", 0);
    }

    @Override
    public void getTranserFundJsonException(JSONException jsonException) {
        progressBar.setVisibility(View.GONE);
        // A reply that could not be parsed is only logged; the user sees the progress bar go away
        // and no alert.
        AndroidLogger.error(1, TAG, "getTranserFundJsonException", jsonException);
    }

    @Override
    public void errorListener(String errResponseMessage, VolleyError error) {
        // Covers network and Volley errors, with the message prepared by CommunicationManager.
        progressBar.setVisibility(View.GONE);
        AlertClass.alertMethod(this, errResponseMessage, "Failure Response", 0);
    }

    /**
     * Recharges are not sent from this screen.
     */
    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject success) {

    }

    /**
     * Required by ApplicationServerListener; nothing is done.
     */
    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass failure) {

    }

    /**
     * Required by ApplicationServerListener; nothing is done.
     */
    @Override
    public void getRechargePinJsonException(JSONException exception) {

    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // System bar backgrounds must be drawn and translucent status cleared for the colour
            // to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    private void settingTitleAndColor() {
        try {
            View view = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);
            view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView title = view.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.transfer_money));
            ImageView backButtonImage = view.findViewById(R.id.back_button);
            // The back arrow is sized by ImageResize and finishes this screen, even while a
            // transfer is pending.
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        } catch (Exception e) {
            // A failure in the header setup is only logged and printed; the transfer form still
            // works.
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
