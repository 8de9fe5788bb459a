/*
 * Fills the customer service screen in onCreate: it styles the header and the status bar, then
 * reads two strings from the app's private SharedPreferences file and puts them into two text
 * views. The file name and both keys come from string resources, so they must match the ones used
 * wherever these values are stored. Nothing here writes preferences.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends Activity class does the UI screen design in the java way of the CUSTOMER SUPPORT Screen.
*/

public class CustomerServiceActivity extends Activity {
    /**
     * Shows who to turn to: the operator's brand name and web address, as stored from the opcode
     * provisioning at sign in. The address is a link.
     */
    private String TAG = CustomerServiceActivity.class.getSimpleName();
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // Must be assigned before settingTitleAndColor, which sets this layout's background.
        relativeLayout = findViewById(R.id.customer_service_relative_layout);
        settingTitleAndColor();
        changeNotificationBarColor();

        // The preferences file is named by a string resource and opened in private mode.
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        TextView brandNameTextView = findViewById(R.id.customer_service_brand_name_text_view);
        TextView brandUrlTextView = findViewById(R.id.customer_service_brand_url_text_view);
        // The default "" leaves a view blank when its key was never stored, rather than failing.
        brandNameTextView.setText(preferences.getString(getResources().getString(R.string.brand_name), ""));
        brandUrlTextView.setText(preferences.getString(getResources().getString(R.string.brand_url), ""));
    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21; older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window must draw system bar backgrounds, and translucent status must be cleared,
            // for the colour to take effect.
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
            title.setText(getResources().getString(R.string.customer_service));
            ImageView backButtonImage = view.findViewById(R.id.back_button);
            // The back arrow is sized by ImageResize; tapping it finishes only this activity.
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        } catch (Exception e) {
            // A failure in the header setup is only logged and printed; the brand texts below are
            // still filled.
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
