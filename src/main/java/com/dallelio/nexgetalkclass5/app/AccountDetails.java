/*
 * Shows the signed-in account's subscriber id, display name, operator code and switch name, each
 * read from the app's private preferences under a key taken from a string resource. The header
 * gets a title and a back button that closes the screen, and the status bar gets the darker
 * top-bar colour on API 21 and later. Everything runs in one try, so an exception in any step is
 * logged and the remaining fields stay blank. After AlertClass's logout has removed the subscriber
 * id and display name, those two rows read as empty strings.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Account details screen: the signed-in subscriber id and display name, the operator code and the
 * switch the account registers with, as stored at sign-in.
 */
public class AccountDetails extends AppCompatActivity {

    /**
     * Tag for the single error this screen logs.
     */
    private String TAG = AccountDetails.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        try {
            setButtonImages();
            changeNotificationBarColor();
            // Opened in private mode under the same resource-named file that AlertClass.logout
            // edits, so the values here reflect that logout.
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            ((TextView) findViewById(R.id.subscriber_id_text_view)).setText(preferences.getString(getResources().getString(R.string.subscriber_id), ""));
            ((TextView) findViewById(R.id.display_name_text_view)).setText(preferences.getString(getResources().getString(R.string.display_name), ""));
            ((TextView) findViewById(R.id.opcode_text_view)).setText(preferences.getString(getResources().getString(R.string.opcode), ""));
            ((TextView) findViewById(R.id.switch_name_text_view)).setText(preferences.getString(getResources().getString(R.string.switch_name), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception in AccountDetails onCreate", e);
        }
    }

    /**
     * Uses the same header layout as the About screen; only the title string differs.
     */
    private void setButtonImages() {
        ImageResize imageResize = new ImageResize(this);
        View header = findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        ((TextView) header.findViewById(R.id.title)).setText(R.string.account_details);
        ImageView backButton = header.findViewById(R.id.back_button);
        // The last argument is passed through unchanged to ImageResize, exactly as on the About
        // screen.
        imageResize.setImage(backButton, R.drawable.back_button_header, 13);
        backButton.setOnClickListener(view -> finish());
    }

    private void changeNotificationBarColor() {
        // Skipped below API 21, where the window has no settable status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent status must be cleared, or the system draws its own scrim instead of the
            // colour set next.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }
}
