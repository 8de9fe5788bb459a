/*
 * Displays and edits the phone numbers or prefixes attached to one value-added service, chosen by
 * the "Service ID" extra of the launching Intent, and lets the user switch that service on or off.
 * onCreate builds a ServiceDetails from the extras, wires the header and the list adapter, then
 * view() asks the VasManager singleton for the current numbers. Every API outcome, whether from
 * the activity's own listener methods or from the inline ones for CUG and DID, goes into a few
 * process* helpers that hide the loading indicator and either rebuild listOfNumbers or show a
 * message. Row buttons call addNumber or deleteNumber, which send a whole list rebuilt by
 * toStringArray. The contacts picker fills a row through onActivityResult, using the shared
 * position field. While a request is in flight the window ignores touches and back navigation is
 * refused.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callbar.CallBarApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callblock.CallBlockApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.closedusergroup.ClosedUserGroupApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.directinwarddialing.DirectInwardDialingApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.findmefollowme.FindMeFollowMeApiResponseListener;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Implements the call bar, call block, find-me-follow-me and basic VAS listener interfaces so it
 * can pass itself as the callback for those requests; closed user group and direct inward dialing
 * use inline listeners in view() instead.
 */
public class ServiceDetailsShowerActivity extends AppCompatActivity
        implements CallBarApiResponseListener, CallBlockApiResponseListener
        , FindMeFollowMeApiResponseListener, VasBasicApiResponseListener {

    private String TAG = "ServiceDetailsShowerActivity";
    /**
     * Backing list of the adapter. After a load its last entry is always a placeholder whose
     * number is "No Records"; that entry renders as the empty row used to type or pick a new
     * number.
     */
    private ArrayList<ServiceNumberDetailsRecords> listOfNumbers =
            new ArrayList<>();
    private ListView numberListView = null;
    private AVLoadingIndicatorView loadingIndicatorView;
    private ImageResize imageResize;
    private ServiceDetails serviceDetails;
    private CustomNumbersAdapter customNumbersAdapter;
    private VasManager vasManager;
    /**
     * Row index remembered by goToContact so that onActivityResult knows which list entry the
     * picked contact replaces.
     */
    private int position;

    /**
     * On Lollipop and later, the system-bar-background flag must be set and translucent status
     * cleared for setStatusBarColor to take effect.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    @Override
    public void onSubscribeOrUnSubscribeResponseListener(String subscribed, String message,
                                                         String serviceID, String requestType
            , String status, int statusCode) {
        makeProgressBarInvisible();
        if (status.equals("success") && statusCode == 200) {
            Intent intent = new Intent();
            intent.putExtra("Service ID", serviceID);
            // Computed before the stored state is updated below, so this extra carries the
            // negation of the state held before the toggle: for a service that was off, a
            // successful subscribe returns true.
            intent.putExtra("Service Enabled", !serviceDetails.isServiceEnabledByUser());
            setResult(RESULT_OK, intent);
        }
        if (status.equals("failure")) {
            Snackbar.make(findViewById(R.id.service_details_coordinatorylayout),
                            "" + message, Snackbar.LENGTH_SHORT)
                    .show();
        }
        // The stored state follows the server's "subscribed" value on success and failure alike.
        // The adapter refresh then redraws the row icons in blue or grey and enables or disables
        // their buttons.
        serviceDetails.setServiceEnabledByUser(subscribed.equals("true"));
        customNumbersAdapter.notifyDataSetChanged();
    }

    /**
     * The body is empty, so a service-list response has no effect on this screen.
     */
    @Override
    public void getAllServicesSuccessResponse(int totalRecords, JSONArray records,
                                              String status, int statusCode) {
    }

    /**
     * Both basic-API error callbacks end the wait state first, so the window becomes touchable
     * again before the message appears.
     */
    @Override
    public void vasBasicApiRequestJsonException(JSONException e, String serviceID,
                                                VasBasicApiRequestType type) {
        makeProgressBarInvisible();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever " +
                        "\n Please can you use web portal",
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void vasBasicApiRequestNetworkError(VolleyError volleyError, String serviceID,
                                               VasBasicApiRequestType type) {
        makeProgressBarInvisible();
        Snackbar.make(findViewById(R.id.service_details_coordinatorylayout),
                        "Unable to connect server", Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Besides showing the indicator, FLAG_NOT_TOUCHABLE makes the window ignore touches, so rows
     * and the switch cannot start another request until makeProgressBarInvisible clears the flag.
     */
    public void makeProgressBarVisible() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingIndicatorView.setVisibility(View.VISIBLE);
    }

    public void makeProgressBarInvisible() {
        loadingIndicatorView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The order of steps matters: the indicator must be found before it is shown, serviceDetails
     * must exist before setButtonImages reads its name and enabled state, and the adapter must be
     * set before view() sends the request whose callbacks refresh it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_service_details_shower);
            Intent intent = getIntent();
            // Without a VasManager no request can be made, so the activity closes before any view
            // is set up.
            vasManager = VasManager.getInstance();
            if (vasManager == null) {
                finish();
                return;
            }
            String serviceID = intent.getStringExtra("Service ID");
            String serviceName = intent.getStringExtra("Service Name");
            String serviceDisplayName = intent.getStringExtra("Service Display Name");
            boolean isServiceEnabledByUser = intent.getBooleanExtra("Service Enabled", false);
            boolean isServiceAdminEnabled = intent.getBooleanExtra("Service Admin Enabled", false);
            loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.service_progress);
            changeNotificationBarColor();
            serviceDetails = new ServiceDetails(serviceName,
                    serviceDisplayName, isServiceAdminEnabled,
                    isServiceEnabledByUser, serviceID);
            setButtonImages();
            AndroidLogger.log(1, TAG, "Service ID " + serviceID);
            numberListView = findViewById(R.id.service_list);
            // Shown before view() sends the fetch; whichever response callback arrives hides it
            // again.
            makeProgressBarVisible();
            setAdapter();
            view();
        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, leaving the activity open with
            // whatever was set up so far.
            AndroidLogger.error(1, TAG, "oncreate()", e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets VasManager release the per-service object matching this screen's service ID.
        deleteObject();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the contact pick started in goToContact.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Cursor c = getContentResolver()
                                .query(uri, null, null, null, null);
                        if (c != null) {
                            try {
                                c.moveToFirst();
                                // Spaces, dashes and plus signs are stripped from the picked
                                // number, so "+1 234-567" becomes "1234567".
                                String number = c
                                        .getString(c.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Phone.NUMBER))
                                        .replaceAll("\\s", "")
                                        .replaceAll("-", "")
                                        .replaceAll("\\+", "");
                                String name = c
                                        .getString(c.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                // setNumber runs a contact lookup that rewrites the name, so
                                // setName must come after it for the picked display name to stick.
                                // The new values reach the server only when the row's tick button
                                // is pressed.
                                listOfNumbers.get(position).setNumber(number);
                                listOfNumbers.get(position).setName(name);
                                customNumbersAdapter.notifyDataSetChanged();
                            } finally {
                                c.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every exception in this block, not only a missing permission, leads to this
                    // same message.
                    Toast.makeText(this,
                            "You Have to give contact permission",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses the fetch call and the heading from the service ID. Every branch registers a
     * listener whose success ends in processSuccessResponse, which fills the list.
     */
    private void view() {
        String serviceID = serviceDetails.getServiceID();
        String header = null;
        TextView textView = findViewById(R.id.service_title_text);
        // Unknown IDs return before setText and do nothing.
        switch (serviceID) {
            case "CBR":
                vasManager.viewCallBarDetails(this, this);
                header = "Numbers / Prefix for Outgoing Call Bar\n\n";
                break;
            case "CB":
                vasManager.viewCallBlock(this, this);
                header = "Numbers / Prefix for Incoming Call Block\n\n";
                break;
            case "FMFM":
                vasManager.viewFindMeFollowMe(this, this);
                header = "Numbers for Parallel Ringing\n\n";
                break;
            case "CUG":
                // These inline listeners forward to the same process* helpers as the activity's
                // own callbacks. The adapter hides edit and delete for CUG and DID, so their
                // numbers are only viewed here.
                vasManager.viewClosedUserGroup(this, new ClosedUserGroupApiResponseListener() {
                    @Override
                    public void closedUserGroupApiSuccessResponse(VasSuccessRecordDetails Details) {
                        processSuccessResponse(Details);
                    }

                    @Override
                    public void closedUserGroupFailureResponse(String status, int statusCode,
                                                               String message) {
                        processFailerResponse(message);
                    }

                    @Override
                    public void closedUserGroupJsonException(JSONException exception) {
                        processJsonException();
                    }

                    @Override
                    public void closedUserGroupRequestNetworkError(VolleyError error) {
                        processRequestNetworkError();
                    }
                });
                header = "Numbers of Closed User Group\n\n";
                break;
            case "DID":
                vasManager.viewDirectInwardDialing(this, new DirectInwardDialingApiResponseListener() {
                    @Override
                    public void directInwardDialingSuccessResponse(VasSuccessRecordDetails Details) {
                        processSuccessResponse(Details);
                    }

                    @Override
                    public void directInwardDialingFailureResponse(String status, int statusCode,
                                                                   String message) {
                        processFailerResponse(message);
                    }

                    @Override
                    public void directInwardDialingJsonException(JSONException exception) {
                        processJsonException();
                    }

                    @Override
                    public void directInwardDialingRequestNetworkError(VolleyError error) {
                        processRequestNetworkError();
                    }
                });
                header = "Numbers for Direct Inward Dialing\n\n";
                break;
            default:
                return;
        }
        textView.setText(header);
    }

    /**
     * Opens the phone-number picker; the chosen contact comes back to onActivityResult with
     * request code 1 and is written into the row at this position.
     */
    private void goToContact(int position) {
        this.position = position;
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Only status "success" with code 200 rebuilds the list, and updateServiceDetails hides the
     * indicator itself; any other status just ends the wait and keeps the current rows.
     */
    private void processSuccessResponse(VasSuccessRecordDetails Details) {
        int totalRecords = Details.getTotalRecords();
        JSONArray records = Details.getRecords();
        String status = Details.getStatus();
        int statusCode = Details.getStatusCode();
        if (status.equals("success") && statusCode == 200) {
            updateServiceDetails(totalRecords, records);
        } else {
            makeProgressBarInvisible();
        }
    }

    /**
     * Shows the message argument from the listener, not the status argument.
     */
    private void processFailerResponse(String message) {
        makeProgressBarInvisible();
        Snackbar.make(findViewById(R.id.service_details_coordinatorylayout),
                        "" + message, Snackbar.LENGTH_SHORT)
                .show();
    }

    private void processJsonException() {
        makeProgressBarInvisible();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever " +
                        "\n Please can you use web portal",
                Toast.LENGTH_SHORT)
                .show();
    }

    private void processRequestNetworkError() {
        makeProgressBarInvisible();
        Snackbar.make(findViewById(R.id.service_details_coordinatorylayout),
                        "Unable to connect server", Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Every call block, call bar and find-me-follow-me callback ignores the request type, so the
     * outcome of a fetch, an update or a delete is handled in the same way by the shared process*
     * helpers.
     */
    @Override
    public void callBlockRequestNetworkError(VolleyError error,
                                             VasRequestType type) {
        processRequestNetworkError();
    }
    @Override
    public void callBlockFailureResponse(String status,
                                  int statusCode, String message,
                                  VasRequestType type) {
        processFailerResponse(message);
    }

    @Override
    public void callBlockSuccessResponse(VasSuccessRecordDetails Details,
                                  VasRequestType type) {
        processSuccessResponse(Details);
    }

    @Override
    public void callBlockJsonException(JSONException exception,
                                VasRequestType type) {
        processJsonException();
    }

    @Override
    public void callBarSuccessResponse(VasSuccessRecordDetails Details,
                                VasRequestType requestType) {
        processSuccessResponse(Details);
    }
    @Override
    public void callBarFailureResponse(String status,
                                int statusCode, String message,
                                VasRequestType type) {
        processFailerResponse(message);
    }
    @Override
    public void callBarJsonException(JSONException exception,
                              VasRequestType type) {
        processJsonException();
    }

    @Override
    public void callBarRequestNetworkError(VolleyError error, VasRequestType type) {
        processRequestNetworkError();
    }

    @Override
    public void FindMeFollowMeSuccessResponse(VasSuccessRecordDetails Details,
                                       VasRequestType type) {
        processSuccessResponse(Details);
    }
    @Override
    public void FindMeFollowMeFailureResponse(String status,
                                       int statusCode, String message, VasRequestType type) {
        processFailerResponse(message);
    }

    @Override
    public void FindMeFollowMeJsonException(JSONException exception, VasRequestType type) {
        processJsonException();
    }

    @Override
    public void FindMeFollowMeRequestNetworkError(VolleyError error, VasRequestType type) {
        processRequestNetworkError();
    }
    /**
     * Releases the VasManager state matching the service ID; an ID that matches no case releases
     * nothing.
     */
    private void deleteObject() {
        if (vasManager != null) {
            String serviceID = serviceDetails.getServiceID();
            switch (serviceID) {
                case "CBR":
                    vasManager.destoryCallBar();
                    break;
                case "CB":
                    vasManager.destoryCallBlock();
                    break;
                case "FMFM":
                    vasManager.destoryFindMeFollowMe();
                    break;
                case "CUG":
                    vasManager.destoryClosedUserGroup();
                    break;
                case "DID":
                    vasManager.destoryDirectInwardDialing();
                    break;
            }
        }
    }

    /**
     * Sends the full replacement list rather than a single number: toStringArray drops oldNumber
     * when modify is set and appends input. Only CBR, CB and FMFM have update calls; every other
     * ID falls through without a request.
     */
    private void addNumber(String input,
                           String oldNumber, boolean modify) {
        String serviceID = serviceDetails.getServiceID();
        String[] allNumbers = toStringArray(input, oldNumber, modify);
        AndroidLogger.log(1, "number", input);
        AndroidLogger.log(1, "oldNumber", oldNumber);
        AndroidLogger.log(1, "isModify", modify + "");
        switch (serviceID) {
            case "CBR":
                vasManager.updateCallBar(this, this, allNumbers);
                break;
            case "CB":
                vasManager.updateCallBlock(this, this, allNumbers);
                break;
            case "FMFM":
                vasManager.updateFindMeFollowMe(this, this, allNumbers);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current list, built with an empty input so nothing is appended, together with the
     * numbers to remove; how they are removed is left to the VasManager call.
     */
    private void deleteNumber(String number[]) {
        String serviceID = serviceDetails.getServiceID();
        String[] allNumbers = toStringArray("", "", false);
        AndroidLogger.log(Log.DEBUG, TAG, "Delete Number " + number[0]);
        switch (serviceID) {
            case "CBR":
                vasManager.deleteCallBar(this, this,
                        allNumbers, number);
                break;
            case "CB":
                vasManager.deleteCallBlock(this, this, allNumbers,
                        number);
                break;
            case "FMFM":
                vasManager.deleteFindMeFollowMe(this,
                        this, allNumbers, number);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter wraps listOfNumbers directly, so code that changes the list only needs
     * notifyDataSetChanged to redraw it.
     */
    public void setAdapter() {
        customNumbersAdapter =
                new CustomNumbersAdapter(listOfNumbers);
        numberListView.setAdapter(customNumbersAdapter);
    }

    /**
     * Builds an array one longer than the list; slots left unfilled stay null. With list
     * ["111","222","No Records"], input "333" and no modify, the result is
     * ["111","222","333",null]. Replacing "222" by "444" with modify set gives
     * ["111","444",null,null].
     */
    private String[] toStringArray(String input, String oldNumber,
                                   boolean modify) {
        int position = 0;
        String[] value = new String
                [listOfNumbers.size() + 1];
        for (ServiceNumberDetailsRecords item : listOfNumbers) {
            // The placeholder row is never sent to the server.
            if (!item.getNumber().equals("No Records")) {
                // With modify set, the entry equal to oldNumber is left out so that input takes
                // its place.
                if (!(modify && item.getNumber().equals(oldNumber))) {
                    value[position++] = item.getNumber();
                }
            }
        }
        // An empty input adds nothing, which is how deleteNumber gets the unchanged list.
        if (!input.equals("")) {
            value[position] = input;
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the indicator is visible, so the screen cannot close
        // mid-request.
        if (loadingIndicatorView
                .getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the list from a server response. With totalRecords 2 and records whose PhoneNumbers
     * are "111" and "", the list becomes ["111","No Records"]; with totalRecords 0 it holds only
     * the placeholder.
     */
    public void updateServiceDetails(int totalRecords,
                                     JSONArray allRecords) {
        try {
            listOfNumbers.clear();
            makeProgressBarInvisible();
            if (totalRecords == 0) {
                ServiceNumberDetailsRecords value =
                        new ServiceNumberDetailsRecords("No Records");
                listOfNumbers.add(value);
                customNumbersAdapter.notifyDataSetChanged();
            } else {
                String number;
                for (int pos = 0; pos < totalRecords; pos++) {
                    try {
                        JSONObject jsonObject = allRecords.getJSONObject(pos);
                        number = jsonObject.getString("PhoneNumbers");
                        // Empty PhoneNumbers values are skipped, and a record that fails to parse
                        // is skipped on its own without stopping the loop.
                        if (!number.equals("")) {
                            ServiceNumberDetailsRecords records =
                                    new ServiceNumberDetailsRecords(number);
                            listOfNumbers.add(records);
                            customNumbersAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                // The placeholder goes last so that the list always ends with a blank row for
                // adding a number.
                ServiceNumberDetailsRecords value =
                        new ServiceNumberDetailsRecords("No Records");
                listOfNumbers.add(value);
                customNumbersAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "updateServiceDetails()",
                    e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared header: title from the service display name, a back button and the
     * subscription switch, which starts in the state passed in the Intent.
     */
    public void setButtonImages() {
        imageResize = new ImageResize(this);
        final View headerVAS = findViewById(R.id.header);
        headerVAS.setBackgroundColor(getResources()
                .getColor(R.color.other_pages_top_bar_color));
        TextView titleTextView =
                headerVAS.findViewById(R.id.title);
        titleTextView.
                setText(serviceDetails.getServiceDisplayName());
        ImageView backButton = headerVAS.
                findViewById(R.id.back_button);
        imageResize.setImage(backButton, R.drawable.back_button_header, 13);
        // Like onBackPressed, the header back button only closes the screen when no request is in
        // flight.
        backButton.setOnClickListener(v -> {
            if (loadingIndicatorView
                    .getVisibility() == View.GONE) {
                finish();
            }
        });
        Switch serviceSwitch = headerVAS.
                findViewById(R.id.service_switch);
        serviceSwitch.setVisibility(View.VISIBLE);
        serviceSwitch.setChecked
                (serviceDetails.isServiceEnabledByUser());
        // The listener is attached after setChecked so that setting the initial state does not
        // fire a subscribe request.
        serviceSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Every toggle, on or off, goes to subscribService with the new checked state; the response
     * arrives in onSubscribeOrUnSubscribeResponseListener.
     */
    private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        vasManager.subscribService(serviceDetails
                .getServiceID(), isChecked, this, this);
        makeProgressBarVisible();
    }

    /**
     * Draws each record as an editable row with contact-pick, tick and delete buttons; all three
     * button actions check the service's enabled state before doing anything.
     */
    class CustomNumbersAdapter extends
            ArrayAdapter<ServiceNumberDetailsRecords> {
        private final String TAG = "Custom Adapter";

        /**
         * Index of the row drawn last; comparing a new position against it picks the slide
         * direction, so rows entering from below and from above animate differently.
         */
        private int lastPosition = -1;

        CustomNumbersAdapter(ArrayList<ServiceNumberDetailsRecords> data) {
            super(ServiceDetailsShowerActivity.this,
                    R.layout.number_row, data);
        }

        /**
         * A new row is inflated on each call instead of reusing convertView, which the ViewHolder
         * lint suppression covers. The click handlers capture this row's position and number.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            try {
                ServiceNumberDetailsRecords
                        item = getItem(position);
                if (item == null) {
                    return convertView;
                } else {
                    String number = item.getNumber();
                    String name = item.getName();
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.number_row, parent, false);
                    AppCompatEditText numberEditText = convertView
                            .findViewById(R.id.input_number);
                    // A row with a resolved contact name shows the name, otherwise the number. The
                    // placeholder row shows empty text either way, since its name is "Unknown "
                    // with a trailing space and its number is "No Records".
                    if (name.equals("Unknown")) {
                        if (!number.equals("No Records")) {
                            numberEditText.setText(number);
                        } else {
                            numberEditText.setText("");
                        }
                    } else {
                        if (!number.equals("No Records")) {
                            numberEditText.setText(name);
                        } else {
                            numberEditText.setText("");
                        }
                    }
                    Button delete = convertView.findViewById(R.id.delete_number);
                    Button edit = convertView.findViewById(R.id.edit_number);
                    Button getFromAddressBook =
                            convertView.findViewById(R.id.select_contact);


                    // Blue, red and green icons mark an enabled service and grey ones a disabled
                    // service; the click handlers below apply the same test, so grey buttons do
                    // nothing.
                    if (serviceDetails
                            .isServiceEnabledByUser()) {
                        imageResize.setImage(getFromAddressBook,
                                R.drawable.contacts_blue, 10.0F, 10.0F);
                        imageResize.setImage(delete, R.drawable.delete_red, 10.0F, 10.0F);
                        imageResize.setImage(edit, R.drawable.tick_green, 10.0F, 10.0F);
                    } else {
                        imageResize.setImage(delete, R.drawable.delete_grey, 10.0F, 10.0F);
                        imageResize.setImage(edit, R.drawable.tick_grey, 10.0F, 10.0F);
                        imageResize.setImage
                                (getFromAddressBook, R.drawable.contacts_grey_cms, 10.0F, 10.0F);
                    }

                    // Any row can be filled from the address book, including the placeholder row,
                    // which then holds the picked number until the tick is pressed.
                    getFromAddressBook.setOnClickListener(v -> {
                        if (serviceDetails
                                .isServiceEnabledByUser()) {
                            goToContact(position);
                        }
                    });

                    // Deleting needs the service enabled and a real number; on the placeholder row
                    // this button does nothing.
                    delete.setOnClickListener(v -> {
                        if (serviceDetails
                                .isServiceEnabledByUser() && !number.equals("No Records")) {
                            AndroidLogger.log(1, "Numbers ", number + "");
                            deleteNumber(new String[]{number});
                            makeProgressBarVisible();
                        }
                    });
                    // Adds or replaces a number with the text of the row. A request is sent only
                    // for non-empty text other than "No Records", and the indicator then blocks
                    // input until the reply.
                    edit.setOnClickListener(v -> {
                        if (serviceDetails
                                .isServiceEnabledByUser()) {
                            String input =
                                    numberEditText.getText().toString();
                            boolean isEditable;
                            // Text that does not parse as a number, such as a contact name shown
                            // in place of the number, falls back to the row's stored number, so a
                            // row showing a name resends its own number.
                            try {
                                Double.parseDouble(input);
                                isEditable = true;
                            } catch (NumberFormatException e) {
                                isEditable = false;
                                e.printStackTrace();
                            }
                            if (!isEditable) {
                                input = number;
                            }
                            // Whenever addNumber is reached, input is not "No Records", so
                            // isModify is true. On the placeholder row oldNumber is "No Records",
                            // which toStringArray already skips, so the typed number is simply
                            // added.
                            boolean isModify =
                                    !input.equals("No Records");
                            if (!input.equals("") &&
                                    !input.equals("No Records")) {
                                AndroidLogger.log(1,
                                        "Numbers ", input + " ==  " + number);
                                addNumber(input, number, isModify);
                                makeProgressBarVisible();
                            }
                        }
                    });
                    // Closed user group and direct inward dialing numbers can be viewed but not
                    // edited or deleted from this screen.
                    String serviceID = ServiceDetailsShowerActivity.this
                            .serviceDetails.getServiceID();
                    if (serviceID.equals("CUG") ||
                            serviceID.equals("DID")) {
                        edit.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                    }
                    // Rows with a higher index than the last one drawn slide up from the bottom;
                    // the others slide down from the top.
                    Animation animation = AnimationUtils.loadAnimation(ServiceDetailsShowerActivity.this,
                            (position > lastPosition) ? R.anim.up_from_bottom
                                    : R.anim.down_from_top);
                    convertView.startAnimation(animation);
                    lastPosition = position;
                    return convertView;
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "getView()", e);
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * One list entry: the number and the contact name found for it, or the name set by the contact
     * picker.
     */
    class ServiceNumberDetailsRecords {

        private String number;

        private String name;

        /**
         * For the placeholder, the name "Unknown " is assigned after setNumber has run its lookup,
         * so it replaces whatever that lookup returned.
         */
        ServiceNumberDetailsRecords(String number) {
            setNumber(number);
            if (!number.equals("No Records")) {
                getContactDetails();
            } else {
                name = "Unknown ";
            }
        }

        /**
         * Resolves name through ContactInfoHelper for the current number and stores the result of
         * getName as returned.
         */
        void getContactDetails() {
            ContactInfoHelper contactInfoHelper =
                    ContactInfoHelper.getInstance();
            name = contactInfoHelper.
                    getContactDetails(ServiceDetailsShowerActivity.this, this.number)
                    .getName();
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Changing the number always reruns the contact lookup and replaces any name set earlier,
         * so a caller that wants its own name must call setName afterwards, as onActivityResult
         * does.
         */
        public void setNumber(String number) {
            this.number = number;
            getContactDetails();
        }
    }
}
