/*
 * Builds the settings screen as a fragment. It reads feature flags from the app's private shared
 * preferences to decide which menu labels appear, shows them through an adapter that picks an icon
 * for each label, and opens a matching activity when a row is tapped. The label list in
 * settingArrayList is the shared state: onCreateView fills it before building the adapter, and
 * both the adapter and the click listener index into it by row position. Labels are plain strings,
 * so the text added in getConfiguredSettings must match the cases in the click listener and in
 * ViewHolder exactly. It also tints the header and the host activity's status bar.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.billing.BillingActivity;
import com.dallelio.nexgetalkclass5.app.callrecording.UserCallRecordingDetailsRecyclerView;
import com.dallelio.nexgetalkclass5.app.vasservices.ShowAllVasServiceActivity;
import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetailsRecyclerView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.FontConverter;
import utility.ImageResize;

public class SettingsClass extends Fragment {

    private View mainView;
    private ListView settingsList;

    private SettingAdapter settingAdapter;
    /**
     * Ordered menu labels; row position in the list view equals the index here. The adapter is
     * built on this same list reference, so the list and the rows stay in step only while nothing
     * changes it behind the adapter's back.
     */
    private ArrayList<String> settingArrayList;

    private void initializeViews(View mainView) {
        settingsList = mainView.findViewById(R.id.setting_list_view);
    }

    public static SettingsClass newInstance() {
        return new SettingsClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.setting_class, container, false);
        // Both styling calls look up views through mainView, so they must run after the inflate on
        // the line above.
        setSettingTitleAndColor();
        changeNotificationBarColor();


        initializeViews(mainView);
        // The list must be filled before the adapter is constructed on the next line, because
        // SettingAdapter's constructor hands this field to ArrayAdapter.
        settingArrayList = getConfiguredSettings();
        settingAdapter = new SettingAdapter(mainView.getContext());
        this.settingsList.setAdapter(this.settingAdapter);
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;
                // The tapped label picks the target screen. For example, with only the
                // account-details property on and every preference flag off, the list is [Account
                // Details, About, Logout], so position 1 opens AboutActivity.
                switch (settingArrayList.get(position)) {
                    case "Account Details":
                        intent = new Intent(getContext(), AccountDetails.class);
                        break;
                    case "Billing":
                        intent = new Intent(getContext(), BillingActivity.class);
                        break;
                    case "Call Management Services":
                        intent = new Intent(getContext(), ShowAllVasServiceActivity.class);
                        break;
                    case "Voice Mail":
                        intent = new Intent(getContext(), UserVoiceMailDetailsRecyclerView.class);
                        break;
                    case "Call Recordings":
                        intent = new Intent(getContext(), UserCallRecordingDetailsRecyclerView.class);
                        break;
                    case "About":
                        intent = new Intent(getContext(), AboutActivity.class);
                        break;
                    case "Logout":
                        AndroidLogger.log(5, "logout clicked", "User trying to logout??");
                        // Logout starts no activity: intent stays null, so the check below skips
                        // startActivity and the confirmation is left to AlertClass.
                        AlertClass.alertMethod(getContext(), "Do you want to Logout?", "", 2);
                        break;
                    default:
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }

            }
        });
        return mainView;
    }

    /**
     * The order of the add calls below sets the display order of the rows. Flags are stored as
     * strings rather than booleans.
     */
    private ArrayList<String> getConfiguredSettings() {

        ArrayList<String> settingsArrayList = new ArrayList<>();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.app_preferences),getContext().MODE_PRIVATE);

        boolean isTransferAmountEnable;
        boolean isRechargeEnable;
        boolean isViewCDREnable;
        boolean isCallingServiceConfigEnable ;
        boolean isVmBoxConfigEnable;
        boolean isCallRecordingEnable;
        String key;
        Boolean isPackageConfig;


        // Boolean.parseBoolean gives true only for the text "true", ignoring case, so a missing
        // key hides its item whichever default is passed.
        isViewCDREnable = Boolean.parseBoolean(sharedPreferences.getString(getContext().getResources().getString(R.string.show_cdr), ""));

        isTransferAmountEnable = Boolean.parseBoolean(sharedPreferences.getString(getContext().getResources().getString(R.string.show_transfer_amount), ""));

        isRechargeEnable = Boolean.parseBoolean(sharedPreferences.getString(getContext().getResources().getString(R.string.show_recharge), ""));

        key = getContext().getResources().getString(R.string.show_package);
        String keyValueString = "false";
        isPackageConfig = Boolean.parseBoolean(sharedPreferences.getString(key, keyValueString));

        key = getContext().getResources().getString(R.string.show_cms);
        keyValueString = "false";
        isCallingServiceConfigEnable = Boolean.parseBoolean(sharedPreferences.getString(key, keyValueString));

        key = getContext().getResources().getString(R.string.show_voicemail);
        keyValueString = "false";
        isVmBoxConfigEnable = Boolean.parseBoolean(sharedPreferences.getString(key, keyValueString));

        key = getContext().getResources().getString(R.string.show_call_recording);
        keyValueString = "false";
        isCallRecordingEnable = Boolean.parseBoolean(sharedPreferences.getString(key, keyValueString));



        // Unlike the other items, this one is gated by a static property, not by a stored
        // preference.
        if(DialerProperties.SHOW_USER_ACCOUNT_DETAILS) {
            settingsArrayList.add("Account Details");
        }
        // Billing covers three flags. For example, CDR "false", transfer "true" and recharge
        // missing still shows Billing.
        if((isViewCDREnable == true || isTransferAmountEnable == true || isRechargeEnable == true ) ){
            settingsArrayList.add("Billing");
        }
        if(isVmBoxConfigEnable == true) {
            settingsArrayList.add("Voice Mail");
        }
        if(isCallingServiceConfigEnable == true) {
            settingsArrayList.add("Call Management Services");
        }
        if(isCallRecordingEnable == true) {
            settingsArrayList.add("Call Recordings");
        }
        // About and Logout are always added, so the list is never empty and Logout is always the
        // last row.
        settingsArrayList.add("About");
        settingsArrayList.add("Logout");



        return settingsArrayList;
    }


    /**
     * Inner (non-static) class, so it reads the enclosing fragment's settingArrayList both for the
     * item count given to super and for each row label.
     */
    class SettingAdapter extends ArrayAdapter<String> {
        private Context context;

        public SettingAdapter(Context c) {

            super(c, R.layout.list_view_item, settingArrayList);
            this.context = c;
        }

        /**
         * Inflates a new row on each call rather than reusing convertView, then lets a fresh
         * ViewHolder fill it from the label at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inside this inner class, getContext() resolves to ArrayAdapter's own method, which
            // returns the context passed to super (the same one stored in the context field).
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View item_view = inflater.inflate(R.layout.list_view_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            String serviceName = settingArrayList.get(position);

            viewHolder.setServiceName(item_view, serviceName);

            return item_view;
        }

        /**
         * A new holder is made for every row and is not stored on the view; its fields only hold
         * references while setServiceName runs.
         */
        private class ViewHolder {
            public TextView serviceName;
            public Switch serviceEnableDisable;
            public ImageView serviceImage;
            public ImageView serviceRightArrow;

            public void setServiceName(View item_view, String serviceNameString) {
                ImageResize iconSizer = new ImageResize(context);
                this.serviceName = item_view.findViewById(R.id.service_name);
                FontConverter.convertFontForCityCom(context,this.serviceName);
                this.serviceName.setText(serviceNameString);
                this.serviceImage = item_view.findViewById(R.id.service_image);
                this.serviceRightArrow = item_view.findViewById(R.id.service_right_arrow);
                this.serviceEnableDisable = item_view.findViewById(R.id.service_switch);
                // The row layout's switch is hidden for every label, because these rows only
                // navigate.
                this.serviceEnableDisable.setVisibility(View.GONE);
                // The icon is picked by label text. A label with no case here falls to default and
                // keeps whatever images the layout itself provides.
                switch (serviceNameString) {
                    case "Account Details":
                        iconSizer.setImage(this.serviceImage,R.drawable.user_account,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "Billing":
                        iconSizer.setImage(this.serviceImage,R.drawable.billing,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "Voice Mail":
                        iconSizer.setImage(this.serviceImage,R.drawable.voicemail,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "Call Recordings":
                        iconSizer.setImage(this.serviceImage,R.drawable.call_recordings,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "Call Management Services":
                        iconSizer.setImage(this.serviceImage,R.drawable.call_management_services,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "MyPackage":
                        iconSizer.setImage(this.serviceImage,R.drawable.international_call_pkg,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "About":
                        iconSizer.setImage(this.serviceImage,R.drawable.about,14);
                        iconSizer.setImage(this.serviceRightArrow,R.drawable.right,20);
                        break;
                    case "Logout":
                        // Logout is the last row, so its divider line is made invisible (still
                        // taking space), and no arrow image is set for it.
                        item_view.findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);
                        iconSizer.setImage(this.serviceImage,R.drawable.logout,16);
                        break;
                    default:
                        break;

                }


            }



        }

    }


    /**
     * On API 21 and above, the window must draw system bar backgrounds and must not be translucent
     * for setStatusBarColor to take effect. Below that level nothing changes. It alters the host
     * activity's window, not just this fragment.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(mainView.getContext(), R.color.other_pages_top_bar_color_dark));
        }
    }


    /**
     * Colours the shared header and sets its title. Any exception, such as a NullPointerException
     * when the header or title view is absent, is logged and swallowed, so the screen still loads
     * without that styling.
     */
    private void setSettingTitleAndColor() {

        try {
            View headerView = mainView.findViewById(R.id.header);
            int color = getResources().getColor(R.color.other_pages_top_bar_color);
            headerView.setBackgroundColor(color);

            TextView title = headerView.findViewById(R.id.title);

            title.setText(R.string.setting_heading);

        } catch (Exception e) {
            AndroidLogger.error(1, "SettingsClass", "setButtonImage", e);
            e.printStackTrace();
        }

    }


}
