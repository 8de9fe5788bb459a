/*
 * Builds the billing screen: a header with a title and back arrow, a status bar colour on Lollipop
 * and later, and an expandable list whose groups come from stored flags. The activity is passed to
 * ExpandableListViewAdapter as its context and as a second argument, and it implements
 * ApplicationServerListener. On a transfer or recharge success it shows the server message with
 * the new balance. On a failure it shows the server message, JSON errors are only logged, and
 * errorListener shows the text it is given. Tapping CDR places CallsTabActivity in
 * billing_fragment_container on the back stack.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.callpackage.CallsTabActivity;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends AppCompatActivity class does the UI screen design in the java way of the BILLING Screen.
*/

public class BillingActivity extends AppCompatActivity implements ApplicationServerListener {
    /**
     * The groups "CDR", "Transfer Fund" and "Recharge" are shown as the stored show_cdr,
     * show_transfer_amount and show_recharge flags allow. CDR opens the call records over the
     * list; the other two open their form row (ExpandableListViewAdapter), whose results come back
     * to this activity.
     */
    private String TAG = BillingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // The header and status bar are set up before the list. settingTitleAndColor catches its
        // own exceptions, so a missing header view does not stop onCreate.
        settingTitleAndColor();
        changeNotificationBarColor();

        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // Groups are added in a fixed order: CDR, Transfer Fund, Recharge. Positions shift when a
        // flag is off, so the click handler checks the group name rather than its position.
        List<String> groups = new ArrayList<>();
        HashMap<String, List<String>> children = new HashMap<>();
        // Each flag is stored as a string and read with Boolean.parseBoolean, so only "true" in
        // any letter case turns a group on. A missing key falls back to the default and counts as
        // off.
        if (Boolean.parseBoolean(sharedPreferences.getString(getResources().getString(R.string.show_cdr), ""))) {
            groups.add("CDR");
            // CDR gets an empty child list, so it has nothing to expand. The tap handler below
            // opens the records instead.
            children.put("CDR", new ArrayList<String>());
        }
        if (Boolean.parseBoolean(sharedPreferences.getString(getResources().getString(R.string.show_transfer_amount), ""))) {
            groups.add("Transfer Fund");
            // Transfer Fund and Recharge each get exactly one child, named the same as the group.
            children.put("Transfer Fund", Collections.singletonList("Transfer Fund"));
        }
        if (Boolean.parseBoolean(sharedPreferences.getString(getResources().getString(R.string.show_recharge), ""))) {
            groups.add("Recharge");
            children.put("Recharge", Collections.singletonList("Recharge"));
        }
        AndroidLogger.log(5, TAG, "billing groups " + groups);

        ExpandableListView expandableListView = findViewById(R.id.billing_expandable_list_view);
        expandableListView.setAdapter(new ExpandableListViewAdapter(this, groups, children, this));
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group as usual.
                if (!groups.get(groupPosition).equals("CDR")) {
                    return false;
                }
                // replace swaps out whatever the container holds, and addToBackStack(null) lets
                // Back pop the fragment and show the list again. Returning true then consumes the
                // click, so CDR never expands.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.billing_fragment_container, new CallsTabActivity())
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });
    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject transferfundSuccessObject) {
        // For example, the message "Done" with balance 25 gives "Done", a new line, the my_balance
        // label, then " : 25". The recharge success below builds the same text from getNewBalance.
        AlertClass.alertMethod(this, transferfundSuccessObject.getMessage() + "\n" + getResources().getString(R.string.my_balance) + " : " + transferfundSuccessObject.getUpdated_balance(), "Success", 0);
    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        AlertClass.alertMethod(this, defaultFailureResponseClass.getMessage(), "Failed", 0);
    }

    @Override
    public void getTranserFundJsonException(JSONException jsonException) {
        // JSON errors are only logged. No alert is shown, and the screen stays as it was.
        AndroidLogger.error(1, TAG, "getTranserFundJsonException", jsonException);
    }

    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject rechargePinSuccessObject) {
        AlertClass.alertMethod(this, rechargePinSuccessObject.getMessage() + "\n" + getResources().getString(R.string.my_balance) + " : " + rechargePinSuccessObject.getNewBalance(), "Success", 0);
    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        AlertClass.alertMethod(this, defaultFailureResponseClass.getMessage(), "Failed", 0);
    }

    @Override
    public void getRechargePinJsonException(JSONException jsonException) {
        AndroidLogger.error(1, TAG, "getRechargePinJsonException", jsonException);
    }

    @Override
    public void errorListener(String errResponseMessage, VolleyError error) {
        // Request errors show the message they are given under a fixed "Failure Response" title.
        AlertClass.alertMethod(this, errResponseMessage, "Failure Response", 0);
    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from Lollipop. The two flag changes make the window draw
        // the bar background in that colour instead of a translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    private void settingTitleAndColor() {
        // Any exception here is logged and printed, and onCreate goes on to build the list.
        try {
            View view = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);
            view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView title = view.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.billing_title));
            ImageView backButtonImage = view.findViewById(R.id.back_button);
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            findViewById(R.id.billing_parent_layout).setBackgroundResource(R.drawable.bg_dialpad);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
