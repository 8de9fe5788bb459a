/*
 * Shows an account screen inside a fragment: a header, the call balance with an add-money button,
 * and a list of service entries that each open another activity. While the view is built, it
 * blocks touches on the host window and shows a spinner. It then asks a CommunicationManager for
 * the balance, with this fragment as the listener. The success or failure callback hides the
 * spinner again, and then either writes the balance text or raises an alert. A connectivity
 * receiver is registered while the fragment is resumed and is removed on pause.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.AddMoneyActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CountriesActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CustomerServiceActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.FundTransfer;
import com.dallelio.nexgetalkclass5.app.callpackage.MyPlansRecyclerView;
import com.dallelio.nexgetalkclass5.app.callpackage.VoucherRecharge;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageBalanceListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Objects;

import utility.AndroidLogger;
import utility.FontConverter;
import utility.ImageResize;

public class MyAccountClass extends Fragment implements CallPackageBalanceListener {

    private View mainView;
    private Button addMoneyButton;
    private TextView balanceValueTextView,balanceTextView;
    /**
     * Set by addAllService and read by both the adapter rows and the item-click handler by
     * position. Both therefore see the same list that was handed to the adapter, and list indices
     * line up with what is on screen.
     */
    private ArrayList<String> myAccountClassServiceNames;
    private static final String TAG = MyAccountClass.class.getSimpleName();
    private  ProgressBar progressBar;
    /**
     * Replaced with a new instance on every resume, and unregistered on the following pause. Each
     * pause therefore removes exactly the receiver that the matching resume added.
     */
    NetworkChangeReceiver networkChangeReceiver;

    /**
     * Builds a new list on each call and stores it in the field as well as returning it. The list
     * stays empty unless the SHOW_PACKAGES flag is on and the stored show_my_account preference is
     * true. A missing preference reads as false, so on a fresh install the screen shows no service
     * entries.
     */
    private ArrayList<String> addAllService() {
        myAccountClassServiceNames = new ArrayList<String>();

        // requireNonNull throws if the fragment is not attached, so this must only run while the
        // fragment has a context, as it does from onCreateView.
        SharedPreferences settings = Objects.requireNonNull(getContext()).getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        if(DialerProperties.SHOW_PACKAGES&&settings.getBoolean(this.getContext().getResources().getString(R.string.show_my_account),false)) {
        myAccountClassServiceNames.add(getResources().getString(R.string.my_plans));
        myAccountClassServiceNames.add(getResources().getString(R.string.international_calling));
        myAccountClassServiceNames.add(getResources().getString(R.string.account_activity));
        myAccountClassServiceNames.add(getResources().getString(R.string.voucher_recharge));
        myAccountClassServiceNames.add(getResources().getString(R.string.transfer_money));
        myAccountClassServiceNames.add(getResources().getString(R.string.customer_service));
        myAccountClassServiceNames.add(getResources().getString(R.string.about));
        }

        return myAccountClassServiceNames;
    }

    private void changeNotificationBarColour() {
        // On Lollipop and later, the window must draw system bar backgrounds and must not have a
        // translucent status bar, or setStatusBarColor has no visible effect. That is why the
        // flags change before the colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Objects.requireNonNull(getActivity()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Undoes showProgressBar. It clears FLAG_NOT_TOUCHABLE so the window takes input again, and
     * removes the spinner.
     */
    private void hideProgressBar(){
        Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Must run before showProgressBar and settingColorForViews, since both use these fields and
     * would otherwise meet null references.
     */
    private void initializeViews() {
        balanceValueTextView = (TextView)mainView.findViewById(R.id.call_balance_value_text_view);
        addMoneyButton = (Button)mainView.findViewById(R.id.add_money_button);
        balanceTextView = (TextView)mainView.findViewById(R.id.call_balance_text_view);
        progressBar=mainView.findViewById(R.id.progress_bar);
    }
    /**
     * Creates the fragment with no arguments; all of its state comes from resources, preferences
     * and the balance call.
     */
    public static MyAccountClass newInstance() { return new MyAccountClass(); }

    private void setHeaderImages() {
        View headerView = mainView.findViewById(R.id.header);
        headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        TextView textView = headerView.findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.my_account));
    }

    private void settingColorForViews() {
        balanceValueTextView.setTextColor(getResources().getColor(R.color.black));
        addMoneyButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        addMoneyButton.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole host window ignore touches, not only this fragment. Input
     * stays blocked until one of the balance callbacks calls hideProgressBar.
     */
    private void showProgressBar(){
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void getBalanceFailureResponse(String title, String detail) {
        // hideProgressBar calls requireNonNull on the activity, so it is only called while the
        // fragment is attached; otherwise that call would throw.
        if(getActivity()!=null) {
            AndroidLogger.log(Log.WARN, TAG, "entered progressbar hide case in failure response");
            hideProgressBar();
        }
        // The alert is raised even when the fragment is detached. detail+"" turns a null detail
        // into the text "null".
        AlertClass.alertMethod(getContext(),title,detail+"",0);
    }

   @Override
    public void getBalanceSuccessResponse(BalanceSuccessResponseObject balanceSuccessResponseObject) {
       if(getActivity()!=null) {
           AndroidLogger.log(Log.WARN, TAG, "entered progressbar hide case in successs response");
           hideProgressBar();
       }else{
           AndroidLogger.log(Log.WARN, TAG, "progress bar null case");
       }
        balanceValueTextView.setText(balanceSuccessResponseObject.getBalanceStringForDialer());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        mainView = inflater.inflate(R.layout.my_account_class, container, false);
        initializeViews();
        showProgressBar();
        setHeaderImages();
        changeNotificationBarColour();

        // addAllService also refreshes the field that the click listener below reads, so the
        // adapter and the listener share one list.
        CallPackageAdapter arrayAdapter = new CallPackageAdapter(getContext(), R.layout.my_account_class_list_item, addAllService());
        CommunicationManager communicationManager = new CommunicationManager(getContext(), this);
        // A balance request is also sent in onStart, which follows onCreateView. On first display
        // two requests are made, and each response hides the spinner and rewrites the balance.
        communicationManager.getCallPackageBalance("CallPackageBalance");

        addMoneyButton.setText(getResources().getString(R.string.add_money));
        settingColorForViews();
        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), AddMoneyActivity.class);
                startActivity(intent);
            }
        });
        balanceTextView.setText(getResources().getString(R.string.my_balance));
        ListView listView = (ListView) mainView.findViewById(R.id.my_account_list_view);
        listView.setAdapter(arrayAdapter);

        // Each row is matched by its displayed text, so a service string resource must equal one
        // of these case labels exactly for the row to open anything. Any other text reaches
        // default, leaves intent null, and the tap does nothing.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = null;
                switch (myAccountClassServiceNames.get(position)) {
                    case "My Plans" :
                        intent = new Intent(getContext(),MyPlansRecyclerView.class);
                        break;
                    case "International Calling" :
                        intent = new Intent(getContext(),
                                CountriesActivity.class);

                        break;
                    case "Account Activity" :
                        intent = new Intent(getContext(), AccountActivity.class);

                        break;
                    case "Voucher Recharge" :
                        intent = new Intent(getContext(), VoucherRecharge.class);

                        break;
                    case "Balance Transfer" :
                        intent = new Intent(getContext(), FundTransfer.class);

                        break;
                    case "Customer Support" :
                        intent = new Intent(getContext(), CustomerServiceActivity.class);

                        break;
                    case "About" :
                        intent = new Intent(getContext(), AboutActivity.class);

                        break;
                    // After the logout alert there is no break, so control falls into default,
                    // intent stays null, and no activity is started.
                    case "Logout" :
                        AndroidLogger.log(5,"logout clicked","User trying to logout??");
                        AlertClass.alertMethod(getContext(),"Do you want to Logout?","",2);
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
     * Row adapter for the service list. It reads names from the outer field rather than from its
     * own copy, which works because the same list object is passed to the constructor.
     */
    class CallPackageAdapter extends ArrayAdapter<String> {
        private Context context;
        CallPackageAdapter(Context context, int resource, ArrayList<String> array_callPackage_service_name) {
            // The resource argument is ignored; the row layout is always
            // my_account_class_list_item.
            super(context, R.layout.my_account_class_list_item, array_callPackage_service_name);
            this.context = context;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, which is why the
            // ViewHolder lint warning is suppressed. The ViewHolder is not stored on the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_account_class_list_item, parent, false);
            String service_current_item = myAccountClassServiceNames.get(position);
            ViewHolder myViewHolder = new ViewHolder();
            myViewHolder.setCallPackageServiceName(convertView, service_current_item);
            return convertView;
        }

        private class ViewHolder {

            TextView callPackageServiceName;
            ImageView serviceImage, arrowImage;

            /**
             * Fills one row: name text and font, an icon chosen by the exact service name, and a
             * hidden switch. A name with no matching case keeps the layout's default icon.
             */
            void setCallPackageServiceName(View convertView, String serviceName) {
                ImageResize imageResize = new ImageResize(context);

                callPackageServiceName = (TextView) convertView.findViewById(R.id.my_package_service_name);
                FontConverter.convertFontForSSH(context,callPackageServiceName);
                callPackageServiceName.setText(serviceName);

                serviceImage = (ImageView) convertView.findViewById(R.id.my_package_service_image);
                arrowImage = convertView.findViewById(R.id.service_my_package_right_arrow);
                switch (serviceName){
                    case "My Plans" :
                        imageResize.setImage(serviceImage, R.drawable.my_plans_ssh, 7);
                        break;
                    case "International Calling" :
                        imageResize.setImage(serviceImage, R.drawable.international_calling_ssh, 7);
                        break;
                    case "Account Activity" :
                        imageResize.setImage(serviceImage, R.drawable.account_activity_ssh, 7);
                        break;
                    case "Voucher Recharge" :
                        imageResize.setImage(serviceImage, R.drawable.voucher_recharge_ssh, 7);
                        break;
                    case "Balance Transfer" :
                        imageResize.setImage(serviceImage, R.drawable.balance_transfer_ssh, 7);
                        break;
                    case "Customer Support" :
                        imageResize.setImage(serviceImage, R.drawable.customer_service, 7);
                        break;
                    case "About" :
                        imageResize.setImage(serviceImage, R.drawable.about_ssh, 7);
                        break;
                    case "Logout" :
                        imageResize.setImage(serviceImage, R.drawable.logout, 16);
                        break;
                    default:
                        break;

                }
                // INVISIBLE rather than GONE keeps the switch's space in the row, so all rows keep
                // the same layout.
                convertView.findViewById(R.id.service_switch).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidLogger.log(Log.WARN, TAG, "Checking Wifi or Mobile data start:activity pause");

        // Relies on onResume having registered this receiver. Pause always follows a resume, so
        // the two calls stay paired.
        getActivity().unregisterReceiver(networkChangeReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        networkChangeReceiver = new NetworkChangeReceiver();
        // Listens for the connectivity broadcast only while the fragment is in the foreground.
        getActivity().registerReceiver(networkChangeReceiver, (new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)));

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the balance again each time the fragment becomes visible, so returning from
        // another screen, such as after adding money, refreshes the shown amount. No spinner is
        // shown for this request.
        CommunicationManager communicationManager = new CommunicationManager(getContext(), this);
        communicationManager.getCallPackageBalance("CallPackageBalance");

    }
}
