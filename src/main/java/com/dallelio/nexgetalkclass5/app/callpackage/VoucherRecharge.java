/*
 * Recharges the account with a voucher pin. The button checks for a network and a non-empty pin,
 * empties the field, shows the progress bar and hands the pin to CommunicationManager, with this
 * activity as the listener. The server's answer comes back through one of the recharge callbacks
 * or errorListener, and each of these hides the progress bar again before showing the outcome. The
 * success path also writes the new balance into the balance text. onCreate finds the views before
 * the header setup runs, because settingTitleAndColor uses relativeLayout.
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

/*  Description        : This class extends Activity class does the UI screen design in the java way of the VOUCHER RECHARGE Screen.
*/

public class VoucherRecharge extends Activity implements ApplicationServerListener {
    /**
     * Sends the typed voucher pin to the application server. A valid pin adds its amount to the
     * balance, and the new balance is shown.
     */
    private String TAG = VoucherRecharge.class.getSimpleName();
    private EditText pinEditText;
    private TextView balanceTextView;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate before settingTitleAndColor sets its background. If it were still null,
     * that call would throw inside the try, and the error would only be logged.
     */
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_recharge);
        pinEditText = findViewById(R.id.voucher_pin_edit_text);
        balanceTextView = findViewById(R.id.voucher_balance_text_view);
        progressBar = findViewById(R.id.voucher_recharge_progress_bar);
        relativeLayout = findViewById(R.id.voucher_recharge_relative_layout);
        // Runs after every findViewById above, so the layout field it uses is already set.
        settingTitleAndColor();
        changeNotificationBarColor();

        Button rechargeButton = findViewById(R.id.voucher_recharge_button);
        rechargeButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        rechargeButton.setTextColor(getResources().getColor(R.color.color_white));
        rechargeButton.setOnClickListener((v) -> {
            // Checked before the pin is read, so with no connection the typed pin stays in the
            // field.
            if (!CheckInternetStatus.isNetworkAvailable(this)) {
                AlertClass.alertMethod(this, "Enable wifi/mobile data", "", 0);
                return;
            }
            String rechargePin = pinEditText.getText().toString();
            // Only a zero-length pin is rejected; the text is not trimmed, so a pin of spaces is
            // sent as it is.
            if (rechargePin.length() == 0) {
                AlertClass.alertMethod(this, "Enter RechargePin Number", "Oops", 0);
            } else {
                // The field is emptied as soon as the request goes out, so a rejected pin has to
                // be typed again.
                pinEditText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                // The result comes back through the ApplicationServerListener methods of this activity.
                new CommunicationManager(this, rechargePin, this).validateRechargePinNumber("RechargePinApi");
            }
        });
    }

    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject rechargePinSuccessObject) {
        progressBar.setVisibility(View.GONE);
        AndroidLogger.log(5, TAG, "recharge added " + rechargePinSuccessObject.getAddedAmount());
        // Shown as the my_balance string, then " : ", then the new balance from the server.
        balanceTextView.setText(getResources().getString(R.string.my_balance) + " : " + rechargePinSuccessObject.getNewBalance());
        AlertClass.alertMethod(this, rechargePinSuccessObject.getMessage(), "Success", 0);
    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        progressBar.setVisibility(View.GONE);
        AlertClass.alertMethod(this, defaultFailureResponseClass.getMessage(), "Failed", 0);
    }

    /**
     * A malformed response is only logged, so the user sees the progress bar vanish with no
     * message.
     */
    @Override
    public void getRechargePinJsonException(JSONException jsonException) {
        progressBar.setVisibility(View.GONE);
        AndroidLogger.error(1, TAG, "getRechargePinJsonException", jsonException);
    }

    /**
     * Volley reports request-level failures here, such as no response, rather than a failure
     * answer from the server.
     */
    @Override
    public void errorListener(String errResponseMessage, VolleyError error) {
        progressBar.setVisibility(View.GONE);
        AlertClass.alertMethod(this, errResponseMessage, "Failure Response", 0);
    }

    /**
     * Transfers are not sent from this screen.
     */
    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject success) {

    }

    /**
     * Left empty, like the success callback above.
     */
    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass failure) {

    }

    @Override
    public void getTranserFundJsonException(JSONException exception) {

    }

    /**
     * setStatusBarColor exists from Lollipop on, so older devices keep the default status bar. The
     * bar background flag must be added and translucent status cleared, or the colour is not
     * drawn.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * An exception here is logged, and the header steps after the failing one are skipped.
     */
    private void settingTitleAndColor() {
        try {
            View view = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);
            view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView title = view.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.voucher_recharge));
            ImageView backButtonImage = view.findViewById(R.id.back_button);
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow only closes this screen; a request already sent still
                    // completes.
                    finish();
                }
            });
            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
