/*
 * Shows the three call forwarding services (always, when busy, when unanswered) in a list, loads
 * their current state from a VasManager on start and lets the user enable, change or disable each
 * one through a dialog. Each request is sent with this activity as the listener. The callbacks
 * update the CFU, CFB and CFNR records and refresh the list, whose rows read those records when
 * drawn. The dialog stores which service a pending request targets and the chosen destination in
 * fields, and the callbacks read them. While a request runs, a progress bar shows and the window
 * ignores touches and back presses.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRecords;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.ForwardedTo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;
import utility.ImageResize;

public class CallForwardActivity extends AppCompatActivity implements CallForwardApiResponseListener {

    /**
     * Destination chosen in the dialog for the pending enable request; it is copied into the
     * targeted record only when the enable callback reports success.
     */
    private boolean voiceMailLocal;
    private boolean otherLocal;
    private String numberLocal;
    /**
     * Holds one row per service carrying only its name. What each row shows is computed in getView
     * from the records below, so this list does not change after setAdapter fills it.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private ListView cfServiceDetailListView = null;
    private ProgressBar progressBarLoader;
    private SimpleAdapter simpleAdapter;
    /**
     * Placeholder records with every flag off, shown as "off" until the view response replaces
     * them. In the constructor the second, third and fourth booleans are the CFU, CFB and CFNR
     * flags, matching the parsing code.
     */
    private CallForwardRecords CFU = new CallForwardRecords("CFU", false, false, false, false, false, ForwardedTo.OtherNumbers, "");
    private CallForwardRecords CFB = new CallForwardRecords("CFB", false, false, false, false, false, ForwardedTo.OtherNumbers, "");
    private CallForwardRecords CFNR = new CallForwardRecords("CFNR", false, false, false, false, false, ForwardedTo.OtherNumbers, "");
    private String TAG  = CallForwardActivity.class.getSimpleName();
    /**
     * Service the dialog was last opened for. It is kept so the dialog can be reopened for the
     * same service after a contact pick, and it is passed to the enable and disable requests.
     */
    private String titleLocal;
    /**
     * Set by the dialog so that one flag names the service being edited; the success callbacks use
     * it to decide which record to update.
     */
    private boolean CFULocal, CFBLocal, CFNRLocal;
    private VasManager vasManager;

    /**
     * Both wrappers pass this activity as context and as listener, so the result arrives in the
     * callback methods below.
     */
    private void disableCallForward(String type) {
        vasManager.disableCallForward(this,this, type);
    }
    private void enableCallForward(String type, ForwardedTo to, String phNum) {
        vasManager.enableCallForward(this,this, type, to, phNum);
    }

    private void goToContact() {
        // The picker is limited to phone entries, so the returned URI points at a row with a
        // NUMBER column. Request code 1 must match the check in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }


    /**
     * title is a service name ("CFU", "CFB" or "CFNR"). number is empty when opened from the list,
     * or a freshly picked contact number that replaces the stored one in the text field.
     */
    private void showCustomDialogBox(String title, String number) {
        titleLocal = title;
        final String[] titles = {"Always forward", "Forward when busy", "Forward when unanswered"};
        final Dialog dialog = new Dialog(CallForwardActivity.this, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflate = LayoutInflater.from(CallForwardActivity.this);
        View view = inflate.inflate(R.layout.get_contact_dialog, null);

        AppCompatCheckBox voiceMail = view.findViewById(R.id.voice_mail);
        voiceMail.setVisibility(View.VISIBLE);
        TextView title_di = view.findViewById(R.id.title_di);
        AppCompatCheckBox other_number = view.findViewById(R.id.other_number);
        other_number.setVisibility(View.VISIBLE);
        // The two listeners keep the boxes opposite: checking voicemail unchecks other number,
        // unchecking it checks other number, and the same holds the other way. The nested call
        // back into the first listener finds the box already in that state, so the two do not
        // loop.
        voiceMail.setOnCheckedChangeListener((checkBox, b) -> {
            other_number.setChecked(!b);

        });
        other_number.setOnCheckedChangeListener((checkBox, b) -> {

            voiceMail.setChecked(!b);
        });
        Button show_contact = view.findViewById(R.id.select_contact);
        // The dialog closes while the contact picker is open; onActivityResult rebuilds it with
        // titleLocal and the picked number.
        show_contact.setOnClickListener(view1 -> {
            goToContact();
            dialog.dismiss();
        });
        ImageResize imageResize = new ImageResize(CallForwardActivity.this);
        imageResize.setImage(show_contact, R.drawable.contacts_green, 12, 10);
        EditText number_con = view.findViewById(R.id.number_contact);
        Button save = view.findViewById(R.id.save);
        Button disable = view.findViewById(R.id.disable);
        // True when the chosen service is already on, which labels the buttons Update and Disable
        // instead of Enable.
        boolean isShowEditText = false;
        CallForwardRecords callForwardRecords = null;
        switch (title) {
            case "CFU":
                title_di.setText(titles[0]); //Always
                callForwardRecords = CFU;
                CFULocal =true;
                CFBLocal = false;
                CFNRLocal = false;
                isShowEditText = callForwardRecords != null && callForwardRecords.isCFU();

                break;
            case "CFB":
                callForwardRecords = CFB;
                CFULocal = false;
                CFBLocal =true;
                CFNRLocal =false;
                title_di.setText(titles[1]); //Busy
                isShowEditText = CFB != null && CFB.isCFB();
                break;
            case "CFNR":
                title_di.setText(titles[2]); //Un answer
                callForwardRecords = CFNR;
                CFULocal = false;
                CFBLocal =false;
                CFNRLocal =true;
                isShowEditText = CFNR != null && CFNR.isCFNR();
                break;
        }
        // The stored number and destination are loaded first, so a picked number passed in below
        // overrides the stored number while the checkboxes keep the stored destination.
        if (callForwardRecords!=null) {
            String storedNumber = callForwardRecords.getPhoneNumbers();
            if (storedNumber != null && !storedNumber.equals("")) {
                number_con.setText(storedNumber);
                number_con.setSelection(storedNumber.length());
            }else {
                number_con.setText("");
            }
            voiceMail.setChecked(callForwardRecords.isVoiceMail());
            other_number.setChecked(callForwardRecords.isOtherNumbers());
        }

        if (isShowEditText) {
            save.setText(R.string.update);
            disable.setText(R.string.disable);
        } else {
            save.setText(R.string.enable);
        }
        if (!number.equals("")) {
            number_con.setText(number);
            number_con.setSelection(number.length());
        }

        save.setTextColor(getResources().getColor(R.color.green));
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setText(R.string.cancel);
        disable.setTextColor(getResources().getColor(R.color.green));
        cancel.setTextColor(getResources().getColor(R.color.green));
        cancel.setOnClickListener(view12 -> dialog.cancel());

        // Forwarding to another number needs a non-empty number. An empty field, or neither box
        // checked, returns with the dialog still open and no request sent. The destination is
        // stored before the call so the success callback can apply it, and with voicemail the
        // number sent is empty.
        save.setOnClickListener(view12 -> {
            if (other_number.isChecked()) {
                String num = number_con.getText().toString();
                if (!num.equals("")) {
                    otherLocal = true;
                    voiceMailLocal = false;
                   numberLocal = num;
                    enableCallForward(titleLocal, ForwardedTo.OtherNumbers, num);
                } else {
                    return;
                }
            } else if (!voiceMail.isChecked()) {
                return;
            }else{
                otherLocal = false;
                voiceMailLocal = true;
                enableCallForward(titleLocal, ForwardedTo.VoiceMail, "");
            }

            visibleProgressBar();
            dialog.cancel();
        });

        // Sends a disable request for the current service and blocks the screen until a callback
        // arrives; the label reads Disable only when the service is on.
        disable.setOnClickListener(view1 -> {
                disableCallForward(titleLocal);
                visibleProgressBar();
                dialog.cancel();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void  view(){
        vasManager.viewCallForward(this,this);
    }

    @Override
    public void callForwardDisableSuccessResponse(String response, String status, int statusCode) {
        // Only a "success" status with HTTP code 200 clears the flag of the service the dialog
        // targeted; any other result leaves the records unchanged. The progress bar is hidden in
        // every case, so the screen becomes touchable again.
        if(status.equals("success") && statusCode == 200){
            if(CFBLocal){
                CFB.setCFB(false);
            }
            else if(CFULocal){
                CFU.setCFU(false);
            }
            else if(CFNRLocal){
                CFNR.setCFNR(false);
            }
            simpleAdapter.notifyDataSetChanged();
        }
        invisibleProgressBar();
    }

    @Override
    public void callForwardEnableSuccessResponse(String response, String status, int statusCode) {
        // On success the targeted service is turned on with the destination saved by the dialog.
        // Enabling CFU also turns off CFB and CFNR in the local records, while enabling CFB or
        // CFNR turns off CFU. The number is kept only for the other-number destination, so a
        // voicemail choice stores "".
        if(status.equals("success") && statusCode == 200){
            if(CFBLocal){
                CFB.setCFB(true);
                CFU.setCFU(false);
                CFB.setVoiceMail(voiceMailLocal);
                CFB.setOtherNumbers(otherLocal);
                CFB.setPhoneNumbers(voiceMailLocal? "": numberLocal);
            }
            else if(CFULocal){
                CFU.setCFU(true);
                CFB.setCFB(false);
                CFNR.setCFNR(false);
                CFU.setVoiceMail(voiceMailLocal);
                CFU.setOtherNumbers(otherLocal);
                CFU.setPhoneNumbers(voiceMailLocal? "": numberLocal);
            }
            else if(CFNRLocal){
                CFNR.setCFNR(true);
                CFU.setCFU(false);
                CFNR.setVoiceMail(voiceMailLocal);
                CFNR.setOtherNumbers(otherLocal);
                CFNR.setPhoneNumbers(voiceMailLocal? "": numberLocal);
            }
            simpleAdapter.notifyDataSetChanged();
        }
        invisibleProgressBar();
    }

    @Override
    public void callForwardFailureResponse(String response, int statusCode, String errorMessage, CallForwardRequestType type) {
        // Each failure path only hides the progress bar and shows a toast; the records keep their
        // last known state.
        invisibleProgressBar();
        Toast.makeText(this, "" + errorMessage , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callForwardJsonException(JSONException e, CallForwardRequestType type) {
        invisibleProgressBar();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever \n Please can you use web portal", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callForwardRequestNetworkError(VolleyError error, CallForwardRequestType type) {
        invisibleProgressBar();
        Toast.makeText(this, "Unable to access data from server" , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callForwardViewSuccessResponse(VasSuccessRecordDetails response) {
        // The progress bar is hidden before the status check, so a response without "success" and
        // 200 leaves the list showing its previous values.
        invisibleProgressBar();
        int totalRecords = response.getTotalRecords();
        JSONArray records = response.getRecords();
        String status = response.getStatus();
        int statusCode = response.getStatusCode();
        if (status.equals("success") && statusCode == 200) {
            // Records are mapped by position: index 0 is CFU, 1 is CFB, and any later index is
            // CFNR. The JSON key holding the active flag is the service name itself. A record that
            // fails to parse is skipped and keeps its previous value, which is off on the first
            // load.
            for (int i = 0; i < totalRecords; i++) {
                try {
                    JSONObject jsonObject = records.getJSONObject(i);
                    // Records arrive in the order CFU, CFB, CFNR
                    String service;
                    if(i == 0){
                        service = "CFU";
                    }else if(i == 1){
                        service = "CFB";
                    }else {
                        service = "CFNR";
                    }
                    // getBoolean and getString throw JSONException when a key is missing, so one
                    // missing key skips the whole record. totalRecords comes from the response,
                    // not records.length(). If it is larger, getJSONObject throws for the extra
                    // indexes, which are skipped the same way.
                    boolean active = jsonObject.getBoolean(service);
                    String forwardTo = jsonObject.getString("ForwardedTo");
                    String serviceName = jsonObject.getString("service");
                    String phoneNumbers = jsonObject.getString("PhoneNumber");
                    boolean otherNumbers = jsonObject.getBoolean("OtherNumber");
                    boolean voiceMail = jsonObject.getBoolean("VoiceMail");
                    // Any text other than exactly "Other Numbers" maps to VoiceMail.
                    ForwardedTo to = forwardTo.equals("Other Numbers") ? ForwardedTo.OtherNumbers : ForwardedTo.VoiceMail;
                    switch (service) {
                        case "CFU":
                            // Each record is replaced by a new object. getView reads these fields
                            // at draw time, so the notifyDataSetChanged call below is enough to
                            // show them.
                            CFU = new CallForwardRecords(serviceName, active, false, false, otherNumbers, voiceMail, to, phoneNumbers);
                            break;
                        case "CFB":
                            CFB = new CallForwardRecords(serviceName, false, active, false, otherNumbers, voiceMail, to, phoneNumbers);
                            break;
                        case "CFNR":
                            CFNR = new CallForwardRecords(serviceName, false, false, active, otherNumbers, voiceMail, to, phoneNumbers);
                            break;
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            simpleAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns the name the contact helper finds for the number; getView treats the name "Unknown"
     * as no match and shows the number instead.
     */
    public String getContactDetails(String number) {
        return ContactInfoHelper.getInstance().getContactDetails(this, number).getName();
    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE undoes visibleProgressBar. Every response callback calls this so
     * the screen is usable again after a request ends.
     */
    public void invisibleProgressBar(){
        progressBarLoader.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    @SuppressLint("Recycle")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled pick does nothing.
            if (resultCode == RESULT_OK) {
                try {
                    // Any failure in this block, such as missing contacts permission, an empty
                    // cursor or a null number, is caught below and reported with the permission
                    // toast.
                    Uri uri = data.getData();

                    Cursor cursor = null;
                    if (uri != null) {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                    }
                    String number = null;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int numberindex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        try {
                            number = cursor.getString(numberindex);
                        } finally {
                            cursor.close();
                        }

                        // Spaces, hyphens and plus signs are removed, so "+91 98765-43210" becomes
                        // "919876543210" before it fills the dialog's number field.
                        number = number.replaceAll("\\s", "");
                        number = number.replaceAll("-", "");

                        number = number.replaceAll("\\+", "");
                        // titleLocal still names the service whose dialog launched the picker, so
                        // the same service's dialog reopens with the picked number.
                        showCustomDialogBox(titleLocal, number);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "You Have to give contact permission", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar is visible, so the activity cannot close while a
        // request is pending.
        if(progressBarLoader.getVisibility() == View.GONE) {
            super.onBackPressed();
        }else{
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The progress bar must be found before visibleProgressBar runs, and
        // the adapter must exist before view() so the response callback can notify it. A null
        // manager closes the activity before any request is made.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cf);
            vasManager = VasManager.getInstance();
            if(vasManager == null){
                finish();
            } else {
                progressBarLoader = findViewById(R.id.service_progress);
                changeNotificationBarColor();
                showHeaderView();
                cfServiceDetailListView = findViewById(R.id.service_list);
                setAdapter();
                visibleProgressBar();
                view();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "oncreate", e);
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vasManager stays null when onCreate finished early, so the manager is told about
        // teardown only when one was obtained.
        if (vasManager != null) vasManager.destoryCallForward();
    }

    public void setAdapter() {
        try {
            HashMap<String, String> map;
            cfServiceDetailListView = findViewById(R.id.services_list);
            String[] serviceNames = {"CFU", "CFB", "CFNR"};

            // Rows are added in the order CFU, CFB, CFNR. The item click listener passes the row's
            // name straight to showCustomDialogBox.
            for (int i = 0; i < serviceNames.length; i++) {
                map = new HashMap<>();
                map.put("service name", serviceNames[i]);
                map.put("service number", "off");
                arrayList.add(map);
            }

            String[] from = {"service name", "service number"};
            int[] to = {R.id.title, R.id.number};
            simpleAdapter = new SimpleAdapter(this, arrayList, R.layout.call_transfer_item, from, to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final String[] titles = {"Always forward", "Forward when busy", "Forward when unanswered"};
                    View view = super.getView(position, convertView, parent);
                    // The second text shows "off" when the service is disabled and "Voicemail"
                    // when it forwards to voicemail. Otherwise it shows the forwarding number, or
                    // the contact's name when the helper finds one. For example, an enabled CFB
                    // record with number "5550100" and no matching contact shows "5550100".
                    String serviceNumAPI = "off";
                    boolean isEnabled = false;
                    TextView title = view.findViewById(R.id.title);
                    TextView number = view.findViewById(R.id.number);
                    HashMap<String, String> map = arrayList.get(position);
                    String serviceName = map.get("service name");
                    CallForwardRecords callForwardRecords = null;
                    switch (serviceName) {
                        case "CFU":
                            AndroidLogger.log(5, "getView", "CFU Enabled View");
                            title.setText(titles[0]);
                            callForwardRecords = CFU;
                            if (CFU != null) {
                                if (CFU.isCFU()) {
                                    isEnabled = true;
                                }
                            }
                            break;
                        case "CFB":
                            AndroidLogger.log(5, "getView", "CFB Enabled View");
                            title.setText(titles[1]);
                            callForwardRecords = CFB;
                            if (CFB != null) {
                                if (CFB.isCFB()) {
                                    isEnabled = true;
                                }
                            }
                            break;
                        case "CFNR":
                            AndroidLogger.log(5, "getView", "CFNR Enabled View");
                            title.setText(titles[2]);
                            callForwardRecords = CFNR;
                            if (CFNR != null) {
                                if (CFNR.isCFNR()) {
                                    isEnabled = true;
                                }
                            }
                            break;
                    }
                    // The record's own service flag decides whether anything but "off" is shown,
                    // and voicemail takes precedence over any stored number.
                    if (callForwardRecords != null) {
                        if (isEnabled) {
                            if (callForwardRecords.isVoiceMail()) {
                                serviceNumAPI = "Voicemail";
                            } else {
                                serviceNumAPI = callForwardRecords.getPhoneNumbers();
                            }
                        }
                    }
                    String contactName = "";
                    if (serviceNumAPI.equals("off") || serviceNumAPI.equals("Voicemail")) {
                        contactName = "Unknown";
                    } else {
                        contactName = getContactDetails(serviceNumAPI);
                    }
                    if (contactName.equals("Unknown")) {
                        number.setText(serviceNumAPI);
                    } else {
                        number.setText(contactName);
                    }
                    return view;
                }
            };
            cfServiceDetailListView.setAdapter(simpleAdapter);
            cfServiceDetailListView.setOnItemClickListener((parent, view, i, id) -> showCustomDialogBox(arrayList.get(i).get("service name"), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setAdapter()", e);
            e.printStackTrace();
        }

    }

    public void showHeaderView() {
        ImageResize imageResize = new ImageResize(this);
        // Colours the shared header layout, sets its title to call forward and makes its back
        // arrow finish the activity.
        View view = findViewById(R.id.header);
        view.setBackgroundColor(this.getResources().getColor(R.color.other_pages_top_bar_color));
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.call_forward);
        ImageView back_button = view.findViewById(R.id.back_button);
        imageResize.setImage(back_button, R.drawable.back_button_header, 13);
        back_button.setOnClickListener(view12 -> {
            finish();
        });
    }
    /**
     * Paired with invisibleProgressBar; onBackPressed reads this bar's visibility to tell whether
     * a request is pending.
     */
    public void visibleProgressBar(){
        // block touches while loading
        CallForwardActivity.this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBarLoader.setVisibility(View.VISIBLE);
    }
    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21, and the colour shows only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

}
