/*
 * Shows the subscriber's call management services in a swipe-to-refresh list and lets the user
 * toggle a service with its switch or tap it to open a detail screen. The list is fetched through
 * VasManager, using server and account values read from shared preferences. Requests go out from
 * refreshRequest and from each row's switch listener. VasManager answers through the
 * VasBasicApiResponseListener methods here, which rebuild or redraw the list. The list is held in
 * a static field shared by every instance, so a list kept from an earlier instance is shown again
 * without a new fetch, and clear() drops it. While a switch request is pending, a progress
 * indicator and a not-touchable window flag block touch input and the back key.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiResponseListener;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Acts as its own listener for VasManager, so every request it sends ends in one of the callback
 * methods below, on this activity.
 */
public class ShowAllVasServiceActivity extends AppCompatActivity implements VasBasicApiResponseListener {

    private static final String TAG = "ShowAllVasServiceActivity";
    /**
     * Static, so it outlives the activity. onCreate fetches from the server only when this is null
     * or empty. Each adapter wraps this same list object, so adding to it and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private static ArrayList<ServiceDetails> listOfServices = new ArrayList<>();
    private ListView serviceslistView = null;
    private CustomAdapter adapter;
    private AVLoadingIndicatorView progressBar;
    private VasManager vasManager;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Nulls the shared list. The next onCreate sees null, makes a fresh list and fetches the
     * services again.
     */
    public static void clear() {

        listOfServices = null;
    }

    /**
     * Linear scan comparing by equals, returning the first match or -1. The caller must pass a
     * non-null serviceID, since equals is called on it.
     */
    public int findIndexOfServiceID(String serviceID) {
        ServiceDetails serviceDetails;
        String localServiceID;
        for (int i = 0; i < listOfServices.size(); i++) {

            serviceDetails = listOfServices.get(i);
            localServiceID = serviceDetails.getServiceID();
            AndroidLogger.log(1, "VasRequestType Activity", "findIndexOfServiceID ServiceID " + serviceID + " localServiceID " + localServiceID);
            if (serviceID.equals(localServiceID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles the answer to refreshRequest. It also stops the pull-to-refresh spinner, whatever
     * the status.
     */
    @Override
    public void getAllServicesSuccessResponse(int numberOfServices, JSONArray servicesInfo, String status, int statusCode) {
        String serviceID = "";

        // The list is emptied and the adapter rebuilt before the status is checked, so on failure
        // the screen shows an empty list rather than stale rows.
        listOfServices.clear();
        setAdapter();
        mySwipeRefreshLayout.setRefreshing(false);
        // Both checks must pass. A "success" status with any code other than 200 falls to the
        // toast branch.
        if(status.equals("success") && (statusCode == 200) ) {
            if (numberOfServices != 0) {
                for (int i = 0; i < numberOfServices; i++) {

                    // Each entry is parsed on its own. A JSONException skips only that entry and
                    // the loop goes on with the next one.
                    try {
                        JSONObject jsonObject = servicesInfo.getJSONObject(i);
                        serviceID = jsonObject.getString("Services");
                        listOfServices.add(new ServiceDetails(serviceID,
                                jsonObject.getBoolean("AdminEnabled"), jsonObject.getBoolean("Enabled"),
                                jsonObject.getString("ServiceId")));
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A zero count shows one placeholder row whose ID is "No Records". getView hides
                // the switch on that row, so it can't send a request.
                listOfServices.add(new ServiceDetails("No Records", false, false, "No Records"));
                adapter.lastPosition = -1;
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, "Unable to get services details from server", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes visibleProgressBar. Clearing FLAG_NOT_TOUCHABLE makes the window take touches again,
     * and GONE lets onBackPressed work again.
     */
    public void invisibleProgressBar() {
        progressBar.setVisibility(View.GONE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Only results for request code 7072 are handled. That code is used by the detail screens
     * opened from a row click and from updateServiceDetails.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7072) {
            super.onActivityResult(requestCode, resultCode, data);
            // The detail screen returns the service ID and its new enabled state. The row's flag
            // is updated and redrawn with the slide-up animation, since lastPosition is reset to
            // -1.
            if(resultCode == Activity.RESULT_OK) {
                String serviceID = data.getStringExtra("Service ID");
                boolean value = data.getBooleanExtra("Service Enabled", false);
                int index = findIndexOfServiceID(serviceID);
                ServiceDetails serviceDetails = listOfServices.get(index);
                serviceDetails.setServiceEnabledByUser(value);
                adapter.lastPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Back is ignored while the progress bar is visible, which is while a switch request is
     * pending.
     */
    @Override
    public void onBackPressed() {

        if (progressBar.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. The adapter and click listener are set before the preferences check, and
     * the swipe layout and VasManager are created only when some preference is set, so
     * refreshRequest runs only on that path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences;
        String opcode;
        String subscriber_ID;
        String password;
        String stub_ip;
        // Sets status bar window flags, which is done before super.onCreate and setContentView.
        changeNotificationBarColor();
        super.onCreate(savedInstanceState);
        ShowAllVasServiceActivity.this.setContentView(R.layout.vas_layout);
        AndroidLogger.log(5, "ShowAllVasServiceActivity", "Starting show all services!!");
        progressBar = ShowAllVasServiceActivity.this.findViewById(R.id.service_progress);
        setButtonImages();
        progressBar.setVisibility(View.GONE);
        serviceslistView = (ListView) ShowAllVasServiceActivity.this.findViewById(R.id.services_list);

        // Reuses the static list when it still holds rows from an earlier instance. Otherwise a
        // new empty list is made for the adapter to wrap.
        if (listOfServices == null || listOfServices.size() == 0)
            listOfServices = new ArrayList<>();

        setAdapter();
        // A row tap opens a screen chosen by service ID. IDs not listed, including the "No
        // Records" placeholder, do nothing. The display name extra is the one that setOtherDetails
        // wrote onto the same ServiceDetails when the row was drawn.
        serviceslistView.setOnItemClickListener((adapterView, view, i, l) -> {

            ServiceDetails serviceDetails = listOfServices.get(i);
            String serviceID = serviceDetails.getServiceID();
            Intent intent;
            switch (serviceID) {
                case "CB":
                case "CBR":
                case "FMFM":
                    intent = new Intent(ShowAllVasServiceActivity.this, ServiceDetailsShowerActivity.class);
                    intent.putExtra("Service ID", serviceID);
                    intent.putExtra("Service Name", serviceDetails.getServiceName());
                    intent.putExtra("Service Enabled", serviceDetails.isServiceEnabledByUser());
                    intent.putExtra("Service Admin Enabled", serviceDetails.isServiceEnabledByAdmin());
                    intent.putExtra("Service Display Name", serviceDetails.getServiceDisplayName());
                    startActivityForResult(intent, 7072);
                    break;

                case "SPD":
                    intent = new Intent(ShowAllVasServiceActivity.this, SpeedDialPageActivity.class);
                    intent.putExtra("Service ID", serviceID);
                    intent.putExtra("Service Name", serviceDetails.getServiceName());
                    intent.putExtra("Service Enabled", serviceDetails.isServiceEnabledByUser());
                    intent.putExtra("Service Admin Enabled", serviceDetails.isServiceEnabledByAdmin());
                    intent.putExtra("Service Display Name", serviceDetails.getServiceDisplayName());
                    startActivityForResult(intent, 7072);
                    break;

                // CF starts with startActivity rather than for a result, so returning from it does
                // not update the row through onActivityResult.
                case "CF":
                    intent = new Intent(ShowAllVasServiceActivity.this, CallForwardActivity.class);
                    intent.putExtra("Service ID", serviceID);
                    intent.putExtra("Service Name", serviceDetails.getServiceName());
                    intent.putExtra("Service Enabled", serviceDetails.isServiceEnabledByUser());
                    intent.putExtra("Service Admin Enabled", serviceDetails.isServiceEnabledByAdmin());
                    intent.putExtra("Service Display Name", serviceDetails.getServiceDisplayName());
                    startActivity(intent);
                    break;
            }
        });

        sharedPreferences = ShowAllVasServiceActivity.this.getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        opcode = sharedPreferences.getString(getResources().getString(R.string.opcode), "");
        subscriber_ID = sharedPreferences.getString(getResources().getString(R.string.subscriber_id), "");
        password = sharedPreferences.getString(getResources().getString(R.string.password), "");
        stub_ip = sharedPreferences.getString(getResources().getString(R.string.otp_api_server_ip), "");

        // The activity closes only when all four values are empty. If any one of them is set, it
        // goes on to build VasManager with whatever was stored.
        if (opcode.equals("") && subscriber_ID.equals("") && password.equals("") && stub_ip.equals("")) {
            finish();

        } else {
            AndroidLogger.log(5, "ShowAllVasServiceActivity", "Time to get all services!!");
            vasManager = new VasManager(stub_ip, opcode, subscriber_ID, password);
            mySwipeRefreshLayout = ShowAllVasServiceActivity.this.findViewById(R.id.vas_service_swiperefresh);
            mySwipeRefreshLayout.setOnRefreshListener(ShowAllVasServiceActivity.this::refreshRequest);
            // Fetches only when nothing is cached. A list kept from an earlier instance is shown
            // as is until the user pulls to refresh.
            if (listOfServices == null || (listOfServices != null && listOfServices.size() == 0)) {
                refreshRequest();

            }
        }
    }

    /**
     * Paired with onResume, which registers a new receiver each time. The catch keeps the pause
     * going if unregistering throws, for example when the receiver was not registered.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {

            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A fresh receiver is made on each resume and listens for connectivity broadcasts only while
     * the activity is in the foreground.
     */
    @Override
    protected void onResume() {

        super.onResume();
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Handles the answer to a switch toggle. A success status with code 200 stores the server's
     * value. The "failure" status shows the server's message and redraws the row so its switch
     * returns to the stored state. Any other status only hides the progress bar.
     */
    @Override
    public void onSubscribeOrUnSubscribeResponseListener(String value, String message, String serviceID, String requestType, String status, int statusCode) {
        invisibleProgressBar();
        AndroidLogger.log(1, "VasRequestType Activity", "onSubscribe_UnSubscribeListener status " + status);
        if(status.equals("success") && statusCode == 200 ) {
            updateServiceDetails(serviceID, true, value);
        } else if(status.equals("failure") ){
            Snackbar.make(findViewById(R.id.coordinator_layout), "" + message, Snackbar.LENGTH_SHORT).show();
            AndroidLogger.log(1, "VasRequestType Activity", "onSubscribe_UnSubscribeListener failure");
            updateServiceDetails(serviceID, false, "");
        }
    }

    /**
     * The activity is passed as both context and listener, so the reply comes back to
     * getAllServicesSuccessResponse or one of the error callbacks. setRefreshing(true) shows the
     * spinner when this is called from code rather than by a swipe.
     */
    public void refreshRequest() {
        AndroidLogger.log(5, "ShowAllVasServiceActivity", "Sending api request to get services");
        vasManager.getAllServicesDetails(ShowAllVasServiceActivity.this, ShowAllVasServiceActivity.this);
        mySwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Builds a new adapter over the current list object. A new adapter also starts with
     * lastPosition at -1 and valueChangeByme false.
     */
    public void setAdapter() {
        AndroidLogger.log(5, "ShowAllVasServiceActivity", "Setting adapter!!");
        AndroidLogger.log(5, "ShowAllVasServiceActivity", "Adapter size: " + listOfServices.size());
        adapter = new CustomAdapter(listOfServices, ShowAllVasServiceActivity.this.getApplicationContext());
        serviceslistView.setAdapter(adapter);
    }

    /**
     * Styles the shared header view with the top bar color and the title, and makes its back
     * button close the activity.
     */
    public void setButtonImages() {

        ImageResize imageResize = new ImageResize(ShowAllVasServiceActivity.this);
        View header = findViewById(R.id.header);

        header.setBackgroundColor(this.getResources().getColor(R.color.other_pages_top_bar_color));

        ((TextView) header.findViewById(R.id.title)).setText(R.string.call_management_services);

        ImageView action_back_button = header.findViewById(R.id.back_button);
        imageResize.setImage(action_back_button, R.drawable.back_button_header, 13);
        action_back_button.setOnClickListener(view -> ShowAllVasServiceActivity.this.finish());

    }

    /**
     * Called after a switch request ends. The item is found by ID, and an unknown ID does nothing.
     * With success and value "true" for DID, CUG, CB, CF, CBR or FMFM, the detail screen opens so
     * the service can be configured. For example, "CW" with "true" only sets the flag and redraws.
     */
    public void updateServiceDetails(String serviceID, boolean requestSucceeded, String value) {

        int position;
        position = findIndexOfServiceID(serviceID);
        AndroidLogger.log(1, "VasRequestType Activity", "updateServiceDetails position" + position);
        if (position != -1) {
            ServiceDetails serviceDetails = listOfServices.get(position);
            boolean presentValueOfService = serviceDetails.isServiceEnabledByUser();
            // requestSucceeded true means the server accepted the change. The value "true"
            // enables the service, and any other string disables it. When requestSucceeded is
            // false, the stored state is kept, and the redraw moves the switch back to it.
            if (requestSucceeded)
                presentValueOfService = value.equals("true");
            if (requestSucceeded) {
                serviceDetails.setServiceEnabledByUser(presentValueOfService);

                if ((serviceID.equals("DID") || serviceID.equals("CUG") || serviceID.equals("CB") ||
                            serviceID.equals("CF") || serviceID.equals("CBR") || serviceID.equals("FMFM")) && presentValueOfService) {
                    Intent intent = new Intent(ShowAllVasServiceActivity.this, ServiceDetailsShowerActivity.class);
                    intent.putExtra("Service ID", serviceID);
                    intent.putExtra("Service Name", serviceDetails.getServiceName());
                    intent.putExtra("Service Enabled", serviceDetails.isServiceEnabledByUser());
                    intent.putExtra("Service Admin Enabled", serviceDetails.isServiceEnabledByAdmin());
                    intent.putExtra("Service Display Name", serviceDetails.getServiceDisplayName());
                    startActivityForResult(intent, 7072);
                }
            }
            // The redraw happens on success and on failure alike. On failure it puts the switch
            // back to the stored state, since getView sets the switch from the model each time.
            adapter.lastPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE so no other switch or row can be touched until invisibleProgressBar
     * clears it.
     */
    public void visibleProgressBar() {

        ShowAllVasServiceActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A parse error on any request type stops both indicators and shows a toast. The list is left
     * as it is, with no redraw.
     */
    @Override
    public void vasBasicApiRequestJsonException(JSONException e, String serviceID, VasBasicApiRequestType requestType) {
        mySwipeRefreshLayout.setRefreshing(false);
        invisibleProgressBar();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever \n Please can you use web portal", Toast.LENGTH_SHORT).show();

    }

    /**
     * Both indicators are stopped first, then the request type chooses the recovery. Other request
     * types get no further handling.
     */
    @Override
    public void vasBasicApiRequestNetworkError(VolleyError volleyError, String serviceID, VasBasicApiRequestType vasBasicApiRequestType) {
        invisibleProgressBar();
        mySwipeRefreshLayout.setRefreshing(false);
        switch (vasBasicApiRequestType) {
            case GetAllService:
                // Rebuilds the adapter over the current list, which getAllServicesSuccessResponse
                // did not clear on this path, and tells the user the fetch failed.
                setAdapter();
                Toast.makeText(this, "Unable to get services details from server", Toast.LENGTH_SHORT).show();
                break;
            // A failed toggle is treated like a rejected one, so the row is redrawn and its switch
            // goes back to the stored state.
            case EnableService:
            case DisableService:
                updateServiceDetails(serviceID, false, "");
                break;
        }
    }

    /**
     * Applies only on API 21 and later. Drawing the system bar background and clearing the
     * translucent flag are both needed for setStatusBarColor to take effect.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Inner class, so its switch listener can reach vasManager and the progress methods of the
     * activity.
     */
    class CustomAdapter extends ArrayAdapter<ServiceDetails> {

        /**
         * When true, the next switch change sends no request and clears the flag, letting one
         * change pass without a server call.
         */
        private boolean valueChangeByme = false;
        /**
         * Position of the last row drawn, which chooses the animation direction. Setting it to -1
         * before a redraw makes every row slide up from the bottom.
         */
        private int lastPosition = -1;
        Context mContext;

        CustomAdapter(ArrayList<ServiceDetails> data, Context context) {
            super(context, R.layout.list_view_item, data);
            this.mContext = context;

        }

        /**
         * Inflates a new view for every call and ignores convertView, so no row carries a listener
         * or state over from another item.
         */
        @NonNull
        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, @NonNull final ViewGroup parent) {

            final ServiceDetails serviceDetails = getItem(position);
            final ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_item, parent, false);
            viewHolder.setOtherDetails(view, serviceDetails);
            viewHolder.serviceEnableDisable = (Switch) view.findViewById(R.id.service_switch);

            // Placeholder check comes after setOtherDetails, which would otherwise set the switch
            // visible again.
            if (serviceDetails != null && serviceDetails.getServiceID().equals("No Records")) {

                viewHolder.serviceEnableDisable.setVisibility(View.GONE);
            }

            // setChecked runs before the listener is attached, so restoring the stored state here
            // does not send a request.
            viewHolder.serviceEnableDisable.setChecked(serviceDetails.isServiceEnabledByUser());

            // A user toggle sends an enable or disable request with the new state, then blocks
            // input until a callback hides the progress bar.
            viewHolder.serviceEnableDisable.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (!valueChangeByme) {
                    vasManager.subscribService(serviceDetails.getServiceID(), isChecked, ShowAllVasServiceActivity.this, ShowAllVasServiceActivity.this);
                    visibleProgressBar();
                } else {
                    valueChangeByme = false;
                }
            });

            // Compares with the previous row drawn. With lastPosition 3, drawing position 4 slides
            // up from the bottom. Drawing position 2 after that slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            view.startAnimation(animation);
            lastPosition = position;

            return view;
        }

        /**
         * Holds the row's views only for the duration of one getView call. It is not stored on the
         * view for reuse.
         */
        private class ViewHolder {

            TextView serviceName;
            ImageView serviceImage;
            Switch serviceEnableDisable;
            ImageView serviceRightArrow;

            /**
             * Resets the row to its defaults first: switch visible, generic image and the service
             * name as display name. Then it overrides them for the known IDs in two steps, mapping
             * the ID to an index and then the index to image, switch visibility, arrow and display
             * name.
             */
            void setOtherDetails(View view, final ServiceDetails serviceDetails) {

                ImageResize imageResize = new ImageResize(ShowAllVasServiceActivity.this);
                serviceName = (TextView) view.findViewById(R.id.service_name);
                serviceImage = (ImageView) view.findViewById(R.id.service_image);
                serviceEnableDisable = (Switch) view.findViewById(R.id.service_switch);
                serviceRightArrow = (ImageView) view.findViewById(R.id.service_right_arrow);

                serviceEnableDisable.setVisibility(View.VISIBLE);
                imageResize.setImage(serviceImage, R.drawable.call_management_services, 14);
                // Writes the display name onto the shared ServiceDetails object. The click handler
                // and updateServiceDetails read it back for the detail screen extras.
                serviceDetails.setServiceDisplayName(serviceDetails.getServiceName());
                // Unknown service IDs keep the default image and their own name
                int whichService = -1;
                switch (serviceDetails.getServiceID()) {
                    case "SPD":
                        whichService = 0;
                        break;

                    case "CW":
                        whichService = 1;
                        break;

                    case "CF":
                        whichService = 2;
                        break;

                    case "FMFM":
                        whichService = 3;
                        break;

                    case "CIB":
                        whichService = 4;
                        break;

                    case "ACR":
                        whichService = 5;
                        break;

                    case "DND":
                        whichService = 6;
                        break;

                    case "ABS":
                        whichService = 7;
                        break;

                    case "CB":
                        whichService = 8;
                        break;

                    case "CBR":
                        whichService = 9;
                        break;
                }
                // Services opened by tapping (SPD, CF, FMFM, CB, CBR) hide the switch and show the
                // right arrow. The others keep the switch for toggling in place.
                switch (whichService) {
                    case 0:
                        imageResize.setImage(serviceImage, R.drawable.speed_dial, 14);
                        serviceEnableDisable.setVisibility(View.GONE);
                        imageResize.setImage(serviceRightArrow, R.drawable.right, 20);
                        serviceDetails.setServiceDisplayName("Speed Dial");
                        break;

                    case 1:
                        imageResize.setImage(serviceImage, R.drawable.call_waiting, 14);
                        serviceEnableDisable.setVisibility(View.VISIBLE);

                        serviceDetails.setServiceDisplayName("Call Waiting");
                        break;

                    case 2:
                        imageResize.setImage(serviceImage, R.drawable.call_forward_cms, 14);
                        imageResize.setImage(serviceRightArrow, R.drawable.right, 20);
                        serviceEnableDisable.setVisibility(View.GONE);

                        serviceDetails.setServiceDisplayName("Call Forward");
                        break;

                    case 3:
                        imageResize.setImage(serviceImage, R.drawable.parallel_ringing, 14);
                        imageResize.setImage(serviceRightArrow, R.drawable.right, 20);
                        serviceEnableDisable.setVisibility(View.GONE);

                        serviceDetails.setServiceDisplayName("Parallel Ringing");
                        break;
                    case 4:
                        imageResize.setImage(serviceImage, R.drawable.caller_id_block, 14);
                        serviceEnableDisable.setVisibility(View.VISIBLE);

                        serviceDetails.setServiceDisplayName("Caller ID Block");
                        break;

                    case 5:
                        imageResize.setImage(serviceImage, R.drawable.anonymous_call_rejection, 14);
                        serviceEnableDisable.setVisibility(View.VISIBLE);

                        serviceDetails.setServiceDisplayName("Annoymous Call Rejection");
                        break;

                    case 6:
                        imageResize.setImage(serviceImage, R.drawable.do_not_disturb, 14);
                        serviceEnableDisable.setVisibility(View.VISIBLE);

                        serviceDetails.setServiceDisplayName("Do Not Disturb");
                        break;

                    case 7:
                        imageResize.setImage(serviceImage, R.drawable.absent_subscriber, 14);
                        serviceEnableDisable.setVisibility(View.VISIBLE);

                        serviceDetails.setServiceDisplayName("Absent Subscriber");
                        break;

                    case 8:

                        imageResize.setImage(serviceImage, R.drawable.incoming_call_block, 14);
                        imageResize.setImage(serviceRightArrow, R.drawable.right, 20);
                        serviceEnableDisable.setVisibility(View.GONE);
                        serviceDetails.setServiceDisplayName("Incoming Call Block");
                        break;

                    case 9:

                        imageResize.setImage(serviceImage, R.drawable.outgoing_call_bar, 14);
                        imageResize.setImage(serviceRightArrow, R.drawable.right, 20);
                        serviceEnableDisable.setVisibility(View.GONE);
                        serviceDetails.setServiceDisplayName("Outgoing Call Bar");
                        break;
                }
                // Set last, so the name shown is the mapped display name where one exists, and the
                // server's service name otherwise.
                serviceName.setText(serviceDetails.getServiceDisplayName());
            }
        }
    }

}
