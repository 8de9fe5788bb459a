/*
 * Runs in two steps: onCreate asks CommunicationManager for the gateway link, and the success
 * callback posts a form to that link with OkHttp and loads the returned HTML into the WebView.
 * OkHttp runs its callbacks off the main thread, so every view change in them goes through
 * runOnUiThread. The progress bar shown in onCreate stays visible until the page is loaded or a
 * failure alert is shown.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.PaymentGatewayListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends Activity class does the UI screen design in the java way of the PAYMENT GATEWAY Screen.
*/

public class PaymentGatewayActivity extends Activity implements PaymentGatewayListener {
    /**
     * Asks the application server for the payment gateway link of the "patternId" extra, posts
     * the link's parameters to it and shows the page the gateway answers with.
     */
    private String TAG = PaymentGatewayActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        progressBar = findViewById(R.id.payment_gateway_progress_bar);
        webView = findViewById(R.id.payment_gateway_web_view);
        settingTitleAndColor();
        changeNotificationBarColor();

        // Null when the extra is absent; it is passed on unchanged.
        String patternId = getIntent().getStringExtra("patternId");
        AndroidLogger.log(5, TAG, "patternId " + patternId);
        // Stays visible through both network steps, the link lookup and the form post.
        progressBar.setVisibility(View.VISIBLE);
        // The result comes back through the PaymentGatewayListener methods of this activity.
        new CommunicationManager(this, this, patternId).getLinkForPaymentGateway("Payment Gateway");
    }

    @Override
    public void getPaymentGatewayUrlSuccessResponse(final String url, String patternId, String currency) {
        AndroidLogger.log(5, TAG, "payment gateway link " + url);
        // A field is added only when its value is non-null; e.g. a null currency gives a body with
        // patternId alone, and both null give an empty form.
        FormBody.Builder parameters = new FormBody.Builder();
        if (patternId != null) {
            parameters.add("patternId", patternId);
        }
        if (currency != null) {
            parameters.add("currency", currency);
        }
        // Always sent as a POST, even with an empty form.
        Request request = new Request.Builder().url(url).post(parameters.build()).build();
        // enqueue runs the call asynchronously, so this method returns at once and the result
        // arrives in one of the two callbacks.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's background thread; OkHttp calls onResponse for any HTTP reply,
                // so an error status page is shown just like a normal one.
                final String page = response.body().string();
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    // The gateway link is the base URL, so relative links and resources in the
                    // page resolve against it.
                    webView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls onFailure when no HTTP reply was received, for example a connection
                // error or a cancelled call.
                AndroidLogger.error(1, TAG, "payment gateway", e);
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    // Concatenation with "" turns a null exception message into the text "null",
                    // so the alert always gets a String.
                    AlertClass.alertMethod(PaymentGatewayActivity.this, "" + e.getMessage(), "Failure Response", 0);
                });
            }
        });
    }

    @Override
    public void getPaymentGatewayUrlFailureResponse(int statusCode, String status) {
        progressBar.setVisibility(View.GONE);
        // The alert text joins the status and the code, e.g. status "ERROR" and code 500 give
        // "ERROR  status    500".
        AlertClass.alertMethod(this, status + "  status    " + statusCode, "Failed", 0);
    }

    @Override
    public void getPaymentGatewayUrlNetworkFailureException(int statusCode, String status) {
        progressBar.setVisibility(View.GONE);
        // Same message format as above, under the title "Failure Response".
        AlertClass.alertMethod(this, status + "  status    " + statusCode, "Failure Response", 0);
    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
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
            title.setText(getResources().getString(R.string.online_recharge_title));
            ImageView backButtonImage = view.findViewById(R.id.back_button);
            // The back arrow is sized by ImageResize and finishes this screen while the page may
            // still be loading.
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            // A failure in the header setup is only logged and printed; the gateway request still
            // goes out from onCreate.
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
