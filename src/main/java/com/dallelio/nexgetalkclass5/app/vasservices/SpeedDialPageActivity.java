/*
 * Shows 99 speed-dial slots (1 to 99) in a grid, loads their numbers from VasManager, and lets the
 * user add, replace or delete a slot's number and turn the service on or off. onCreate seeds empty
 * SpeedDialRecords and requests the stored entries; updateServiceDetails parses each "slot-number"
 * string into its record, and CustomGridViewAdapter draws each slot as either a filled cell or an
 * add icon. Edits go through the dialog in setPhoneNumberForSpeedDialNumber, which the contact
 * picker can pre-fill through goToContact and onActivityResult, and are sent as the whole list of
 * slot entries built by changePhoneNumberToServerFormat. The fields speedNumber,
 * oldPhoneNumberSaved and modifyNumber carry the chosen slot and its previous number from the tap
 * to the save, so they must be set before the dialog or picker opens. Each request shows a
 * progress bar that also blocks touches, and the speed-dial and subscribe callbacks hide it again.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.speeddial.SpeedDialApiResponseListener;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * Acts as its own listener for both the speed-dial requests and the subscribe and basic-service
 * requests, so every VasManager call below passes this activity.
 */
public class SpeedDialPageActivity extends AppCompatActivity implements SpeedDialApiResponseListener, VasBasicApiResponseListener {

    private String serviceID;
    private String serviceName;
    private String serviceDisplayName;
    /**
     * Current on/off state of the service. It gates every tap on a grid cell, photo or delete
     * button, and is replaced by the server's value after each subscribe response.
     */
    private boolean enable;
    private boolean adminEnable;
    GridView androidGridView;
    private CustomGridViewAdapter adapterViewAndroid;
    /**
     * Visible only while a request is pending; onBackPressed reads its visibility to ignore back
     * presses during that time.
     */
    private ProgressBar serviceProgressBar;

    private AVLoadingIndicatorView loadingIndicatorView;
    private RelativeLayout loadingViewHolderLayout;
    /**
     * Slot number (1-based) that the next save or contact pick targets; -1 until a slot is chosen.
     */
    private int speedNumber = -1;
    private VasManager vasManager;
    /**
     * Index 0 holds slot 1. The list is rebuilt with 99 empty records on each load, so a slot's
     * index is always its number minus one.
     */
    private List<SpeedDialRecords> speedDialRecords = new ArrayList<>();
    private int index = -1;
    private String TAG = SpeedDialPageActivity.class.getSimpleName();
    private View contactRequestView;
    /**
     * True when the targeted slot already has a number, so that changePhoneNumberToServerFormat
     * leaves out oldPhoneNumberSaved when it builds the list for a save.
     */
    boolean modifyNumber = true;
    private String oldPhoneNumberSaved = "";
    /**
     * Created in setButtonImages and used by the contact dialog, so setButtonImages must run
     * before any dialog opens.
     */
    private ImageResize imageResize;

    /**
     * Reads the service extras, builds the header and grid, seeds 99 empty slots, blocks touches
     * and requests the stored entries. Any exception is logged instead of closing the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_speed_dial_page);
            Intent intent = getIntent();
            vasManager = VasManager.getInstance();

            // With no VasManager no request can be made, so the screen closes straight away.
            if (vasManager == null) {
                finish();
            } else {
                serviceID = intent.getStringExtra("Service ID");
                serviceName = intent.getStringExtra("Service Name");
                serviceDisplayName = intent.getStringExtra("Service Display Name");
                enable = intent.getBooleanExtra("Service Enabled", false);
                adminEnable = intent.getBooleanExtra("Service Admin Enabled", false);

                serviceProgressBar = (ProgressBar) findViewById(R.id.service_progress);

                changeNotificationBarColor();

                // Runs after the extras are read, because the header title uses serviceDisplayName
                // and the switch's initial state uses enable.
                setButtonImages();

                adapterViewAndroid = new CustomGridViewAdapter();
                androidGridView = (GridView) findViewById(R.id.speed_dial_grid);

                androidGridView.setAdapter(adapterViewAndroid);
                androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Grid position 0 is speed dial 1. Taps do nothing while the service is
                        // disabled. A tap on a filled slot replaces its number, as the contact-image
                        // tap does; a tap on an empty slot adds.
                        if(enable) {
                            // An empty slot gets an empty previous number and modifyNumber false,
                            // so the save only appends the new entry and removes nothing.
                            oldPhoneNumberSaved = speedDialRecords.get(position).isContactNumberAvailable() ? speedDialRecords.get(position).getContactNumber() : "";
                            modifyNumber = !oldPhoneNumberSaved.isEmpty();
                            // position + 1 turns the grid index into the slot number: tapping the
                            // tenth cell (position 9) opens the dialog titled SpeedDial 10 with an
                            // empty entry box.
                            setPhoneNumberForSpeedDialNumber(position + 1, "");
                        }
                    }
                });

                // The loop stops before 100, giving 99 records at indexes 0 to 98 for slots 1 to
                // 99.
                for (int i = 1; i < 100; i++) {
                    SpeedDialRecords record = new SpeedDialRecords(i);
                    speedDialRecords.add(record);
                }

                adapterViewAndroid.notifyDataSetChanged();

                // Touches stay blocked until the first load answers through one of the speed-dial
                // callbacks.
                visibleProgressBar();

                view();
            }

        } catch (Exception exception) {
            AndroidLogger.error(1, TAG, "oncreate()", exception);
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a request is pending, so the activity cannot close before
        // its result is set.
        if (serviceProgressBar.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Hides the progress bar first so the window accepts touches again, whatever the outcome.
     */
    @Override
    public void onSubscribeOrUnSubscribeResponseListener(String enable, String message, String serviceId, String requestType, String status, int statusCode) {
        invisibleProgressBar();

        if (status.equals("success") && statusCode == 200) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Service ID", serviceId);
            // this.enable still holds the state from before the toggle here, so negating it
            // reports the new state. The overwrite at the end of the method must stay after this
            // block.
            returnIntent.putExtra("Service Enabled", !this.enable);
            setResult(RESULT_OK, returnIntent);
        }

        if (status.equals("failure")) {
            Snackbar.make(findViewById(R.id.service_details_coordinatorylayout), "" + message, Snackbar.LENGTH_SHORT).show();
        }

        // Any value other than the string "true" turns the service off on this screen and disables
        // all taps.
        this.enable = (enable.equals("true")) ? true : false;
    }

    @Override
    public void getAllServicesSuccessResponse(int totalRecords, final JSONArray records, String status, int statusCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On request code 101 a grant opens the picker straight away, so the tap that asked for
        // permission still completes.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContactUsingContactPicker();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The denial is recorded in the shared SystemPermission flag only when the system
                // says no rationale should be shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SpeedDialPageActivity.this, permissions[0])) {
                    SystemPermission.PERMISSION_NAA_DENY_CONTACT = true;
                    // contactRequestView is the Select Contact button or the slot's photo that asked, set in
                    // their click handlers, used here as the Snackbar anchor.
                    Snackbar.make(contactRequestView, "Contact Permission Denied!!Unable to show contact Name", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches, so no second request can start while one
     * is pending. invisibleProgressBar must clear it, or the screen stays unresponsive.
     */
    public void visibleProgressBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        serviceProgressBar.setVisibility(View.VISIBLE);
    }

    public void invisibleProgressBar() {
        serviceProgressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    /**
     * Every error path hides the progress bar before the toast, so the screen becomes usable again
     * after a failure.
     */
    @Override
    public void vasBasicApiRequestJsonException(JSONException exceptionObj, String serviceId, VasBasicApiRequestType requestType) {
        invisibleProgressBar();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever \n Please can you use web portal", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void vasBasicApiRequestNetworkError(VolleyError error, String serviceId, VasBasicApiRequestType requestType) {
        invisibleProgressBar();
        Toast.makeText(this, "Unable to connect server", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void speedDialSuccessResponse(final VasSuccessRecordDetails vasSuccessRecordDetails, final VasRequestType requestType) {
        // Parsing and the status check happen in processSpeedDialResponse, which also hides the
        // progress bar.
        processSpeedDialResponse(vasSuccessRecordDetails, requestType);
    }

    @Override
    public void speedDialFailureResponse(String status, int statusCode, String errorMessage, VasRequestType requestType) {
        invisibleProgressBar();
        Toast.makeText(this, "" + errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void speedDialJsonException(JSONException exceptionObj, VasRequestType requestType) {
        invisibleProgressBar();
        Toast.makeText(this, "OOPS !! Sorry, we are unable to work with sever \n Please can you use web portal", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void speedDialRequestNetworkError(VolleyError error, VasRequestType requestType) {
        invisibleProgressBar();
        Toast.makeText(this, "Unable to connect server", Toast.LENGTH_SHORT).show();
    }

    private void view() {
        // Passes this activity as both the context and the listener; the result comes back through
        // the speed-dial callbacks above.
        vasManager.viewSpeedDial(this, this);
    }

    private void deleteObject() {
        if (vasManager != null) {
            vasManager.destorySpeedDial();
        }
    }

    /**
     * Holds one slot: its fixed number and, once a number is set, the contact name and photo URI
     * looked up for that number. contactNumberAvailable decides which of the two cell layouts the
     * adapter draws.
     */
    class SpeedDialRecords {
        private String contactName;
        private String contactNumber;
        private String contactImageUri;
        private int speedDialNumber;
        private boolean contactNumberAvailable = false;

        SpeedDialRecords(int speedNumber) {
            this.speedDialNumber = speedNumber;
            this.contactNumberAvailable = false;
        }

        public String getContactImageUri() {
            return contactImageUri;
        }

        public void setContactImageUri(String contactImageUri) {
            this.contactImageUri = contactImageUri;
        }

        public void getContactDetails() {
            AndroidLogger.log(Log.DEBUG, "getContactDetails", "getContactDetails executed!!");

            // Looks the number up through ContactInfoHelper on the calling thread, and copies the
            // name and photo URI from the result.
            ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(SpeedDialPageActivity.this, this.contactNumber);

            contactName = contactInfo.getName();
            contactImageUri = contactInfo.getPhotoUri();

        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        /**
         * Marks the slot as filled and looks up the contact straight away, so the name and photo
         * are ready before the adapter next draws the cell. updateServiceDetails calls it for each
         * stored entry.
         */
        public void setContactNumber(String contactNumber) {
            AndroidLogger.log(1, "setContactNumber", "setContactNumber executed!!");
            this.contactNumber = contactNumber;
            this.contactNumberAvailable = true;
            getContactDetails();
        }

        public int getSpeedDialNumber() {
            return speedDialNumber;
        }

        public void setSpeedDialNumber(int speedNumber) {
            this.speedDialNumber = speedNumber;
        }

        public boolean isContactNumberAvailable() {
            return contactNumberAvailable;
        }

        public void setContactNumberAvailable(boolean contactNumberAvailable) {
            this.contactNumberAvailable = contactNumberAvailable;
        }
    }

    /**
     * Reads speedDialRecords directly, so notifyDataSetChanged must follow every change to that
     * list.
     */
    public class CustomGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return speedDialRecords.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // The cell position is the record index, so cell 0 shows slot 1.
            final SpeedDialRecords speedDial = speedDialRecords.get(position);
            final ImageResize imageResize = new ImageResize(SpeedDialPageActivity.this);

            // A recycled cell keeps both sub-layouts, so each branch below sets the visibility of
            // both of them.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.gridview_layout, null);
            }

            if (speedDial.isContactNumberAvailable()) {

                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.android_custom_gridview_layout);
                linearLayout.setVisibility(View.GONE);
                final RelativeLayout valuesss = (RelativeLayout) view.findViewById(R.id.valuesss);

                valuesss.setVisibility(View.VISIBLE);

                TextView speedDialNumberTextView = (TextView) view.findViewById(R.id.speed_dial_number);
                speedDialNumberTextView.setText(speedDial.getSpeedDialNumber() + "");

                final Button deleteNumber = (Button) view.findViewById(R.id.delete_number);

                final TextView speedDialNumberOrName = (TextView) view.findViewById(R.id.speed_dial_number_or_name);
                // A contact name of "Unknown" shows the raw number instead.
                if (speedDial.getContactName().equals("Unknown")) {
                    speedDialNumberOrName.setText("" + speedDial.getContactNumber());
                } else {
                    String contactName = speedDial.getContactName();
                    // Names over 13 characters keep their first 12 plus "...": a 20-character name
                    // shows as 15 characters, and a name of exactly 13 is left unchanged.
                    if (contactName.length() > 13) {
                        contactName = contactName.substring(0, 12) + "...";
                    }
                    speedDialNumberOrName.setText(contactName);
                }

                deleteNumber.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(enable) {
                                                            // Sends the single "slot-number" entry to delete:
                                                            // slot 5 holding 12345 gives "5-12345".
                                                            deleteNumber(new String[]{speedDial.getSpeedDialNumber()+"-"+speedDial.getContactNumber()}, speedDial.getSpeedDialNumber());
                                                        }
                                                    }
                                                }
                );

                final ImageView indicationImage = (ImageView) view.findViewById(R.id.contact_image);

                // The photo is only set when a URI string exists; setImage then chooses between
                // the photo and the placeholder.
                if (!speedDial.contactImageUri.isEmpty()) {
                    setImage(speedDial, indicationImage);
                }
                indicationImage.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           if(enable) {
                                                               // Records the slot and its number before the picker
                                                               // opens, because onActivityResult reads speedNumber
                                                               // to reopen the dialog for the same slot.
                                                               speedNumber = speedDial.getSpeedDialNumber();
                                                               if (!speedDial.getContactNumber().isEmpty()) {
                                                                   oldPhoneNumberSaved = speedDial.getContactNumber();
                                                                   modifyNumber = true;
                                                               } else {
                                                                   modifyNumber = false;
                                                                   oldPhoneNumberSaved = "";
                                                               }

                                                               // Kept as the Snackbar anchor in case the permission
                                                               // request is denied.
                                                               contactRequestView = v;
                                                               goToContact(true);
                                                           }
                                                       }
                                                   }

                );

            } else {

                // An empty slot shows only its number and the add icon; tapping it is handled by
                // the grid's item listener.
                view.findViewById(R.id.android_custom_gridview_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.valuesss).setVisibility(View.GONE);

                final TextView speedDialNumberTextView = (TextView) view.findViewById(R.id.speed_dial_numbe);
                speedDialNumberTextView.setText(speedDial.getSpeedDialNumber() + "");
                final ImageView addNumberImage = (ImageView) view.findViewById(R.id.speed_dial_add_number);
                imageResize.setImage(addNumberImage, R.drawable.plus, 13, "");
            }

            return view;
        }
    }

    /**
     * Shows the contact photo from its URI. An empty string or the "noPhotoURI" marker shows the
     * unknown_contact drawable, and so does any exception while loading.
     */
    public void setImage(SpeedDialPageActivity.SpeedDialRecords speedDial, ImageView imageView) {
        try {
            String imageUri = speedDial.contactImageUri;
            if (!imageUri.isEmpty() && !imageUri.equals("noPhotoURI")) {
                imageView.setImageURI(Uri.parse(imageUri));
            } else if (imageUri.isEmpty() || imageUri.equals("noPhotoURI")) {
                imageView.setImageResource(R.drawable.unknown_contact);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.unknown_contact);
            e.printStackTrace();
        }
    }

    private void processSpeedDialResponse(final VasSuccessRecordDetails vasSuccessRecordDetails, final VasRequestType requestType) {
        final String status = vasSuccessRecordDetails.getStatus();
        final int statusCode = vasSuccessRecordDetails.getStatusCode();
        final int totalRecords = vasSuccessRecordDetails.getTotalRecords();
        final JSONArray records = vasSuccessRecordDetails.getRecords();
        // Only a "success" status with code 200 replaces the slots. Otherwise the grid stays as it
        // was, but the progress bar is hidden either way.
        if (status.equals("success") && statusCode == 200) {
            updateServiceDetails(totalRecords, records);
        }

        invisibleProgressBar();
    }

    /**
     * Resets all 99 slots to empty, then fills them from the records. Each record's PhoneNumbers
     * value is "slot-number": "7-5551234" gives slot 7 (index 6) the number 5551234.
     */
    public void updateServiceDetails(final int totalRecords, final JSONArray records) {
        speedDialRecords.clear();

        for (int i = 1; i < 100; i++) {
            SpeedDialRecords record = new SpeedDialRecords(i);
            speedDialRecords.add(record);
        }
        adapterViewAndroid.notifyDataSetChanged();

        if (totalRecords != 0) {
            // Iterates over totalRecords, not records.length. A JSONException on one record is
            // logged and only that record is skipped.
            for (int i = 0; i < totalRecords; i++) {
                try {
                    final JSONObject vasServicesDetails = records.getJSONObject(i);
                    final String phoneNumbers = vasServicesDetails.getString("PhoneNumbers");
                    if (!phoneNumbers.equals("")) {
                        // Only the first two parts of the split are used, so the stored number
                        // itself must contain no hyphen. onActivityResult strips hyphens for that
                        // reason.
                        String[] slotAndNumber = phoneNumbers.split("-");

                        int speedNumber = Integer.parseInt(slotAndNumber[0]);

                        speedDialRecords.get(speedNumber - 1).setContactNumber(slotAndNumber[1]);
                        adapterViewAndroid.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the current list of all filled slots together with the entry to remove; lastDelete
     * keeps the slot number.
     */
    private void deleteNumber(final String[] phoneNumberArray, final int lastDelete) {
        this.lastDelete = lastDelete;
        // With an empty number and isModify false, every filled slot is included, the slot being
        // deleted among them.
        final String[] speedDialPhoneNumbers = changePhoneNumberToServerFormat("", "", false);
        AndroidLogger.log(Log.DEBUG, "Speed Dial", "Delete Number " + phoneNumberArray[0]);
        vasManager.deleteSpeedDial(this,this, speedDialPhoneNumbers, phoneNumberArray);
        visibleProgressBar();
    }

    /**
     * Builds and shows the add or replace dialog for one slot. The grid tap calls it with an empty
     * number; onActivityResult calls it with the number picked from contacts to pre-fill the box.
     */
    private void setPhoneNumberForSpeedDialNumber(final int speedNumber, final String phoneNumberReceivedFromContactBook) {
        AndroidLogger.log(1,"setPhoneNumber", "SpeedDial Number received is: " + speedNumber +
                " PhoneNumber from ContactBook: " + phoneNumberReceivedFromContactBook);

        // Stored so the save button and a later contact pick both target this slot.
        this.speedNumber = speedNumber;

        AndroidLogger.log(1,"setPhoneNumber", "speedNumber Number received is: " + this.speedNumber);

        final Dialog dialog = new Dialog(SpeedDialPageActivity.this, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(SpeedDialPageActivity.this);
        View view = inflater.inflate(R.layout.get_contact_dialog, null);

        CheckBox voiceMailCheckBox = (CheckBox) view.findViewById(R.id.voice_mail);
        voiceMailCheckBox.setVisibility(View.GONE);

        CheckBox otherNumberCheckBox = (CheckBox) view.findViewById(R.id.other_number);
        // INVISIBLE rather than GONE, so the checkbox still takes its place in the layout.
        otherNumberCheckBox.setVisibility(View.INVISIBLE);

        final Button selectContact = (Button) view.findViewById(R.id.select_contact);
        selectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The picker result reopens this dialog through onActivityResult for the same
                    // speedNumber, so this one is dismissed.
                    contactRequestView = v;
                    goToContact(true);

                dialog.dismiss();
            }
        });

        imageResize.setImage(selectContact, R.drawable.contacts_green, 12.0f, 10.0f);

        final EditText number_text = (EditText) view.findViewById(R.id.number_contact);
        number_text.setText(phoneNumberReceivedFromContactBook);
        // Puts the cursor after any pre-filled number.
        number_text.setSelection(phoneNumberReceivedFromContactBook.length());

        final Button saveButton = (Button) view.findViewById(R.id.save);
        saveButton.setText("Add");
        saveButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        saveButton.setTextColor(getResources().getColor(R.color.green));

        Button cancel_button = (Button) view.findViewById(R.id.cancel);
        cancel_button.setText("Cancel");
        saveButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        cancel_button.setTextColor(getResources().getColor(R.color.green));

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    String number_string = number_text.getText().toString();
                    AndroidLogger.log(1,TAG, "save onClick executed!!");
                    AndroidLogger.log(1,TAG, "number_string input is: " + number_string);


                    // An empty box does nothing and leaves the dialog open. Otherwise the entry
                    // replaces the number of a filled slot, or is added to an empty one.
                    if (!number_string.equals("")) {
                        // Sends the entry as slot, hyphen, number: slot 3 with 98765 typed gives
                        // "3-98765".
                        savePhoneNumberToSpeedDialNumber(speedNumber + "-" + number_string, oldPhoneNumberSaved, modifyNumber);
                        visibleProgressBar();
                        dialog.cancel();
                    }

            }
        });

        TextView TitleTextView = (TextView) view.findViewById(R.id.get_contact_service_title);
        TitleTextView.setText("SpeedDial " + speedNumber);

        dialog.setContentView(view);
        dialog.show();

        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Dialog width is 80% of the visible frame and the height is kept: a 1080 px wide frame
        // gives 864 px.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.8f), dialog.getWindow().getAttributes().height);
        window.setGravity(Gravity.CENTER);
        AndroidLogger.log(Log.WARN, TAG, "show dialog box!!");
    }

    /**
     * Builds the full list the server receives. Filled slots are packed from index 0, then number
     * is appended at the next free index. The array has 100 entries for 99 slots, so one number
     * can always be added, and the entries left over stay null.
     */
    private String[] changePhoneNumberToServerFormat(String number, String oldNumber, boolean isModify) {
        AndroidLogger.log(1,"changePhoneNumber", "changePhoneNumberToServerFormat executed!!");

        String[] phoneNumberArray = new String[this.speedDialRecords.size() + 1];
        int i = 0;

        for (SpeedDialRecords speedDialRecords : this.speedDialRecords) {
            if (speedDialRecords.isContactNumberAvailable()) {
                // When replacing, every filled slot whose number equals oldNumber is left out.
                // Example: slots 2="111" and 5="222", oldNumber "222" and number "5-333" give
                // ["2-111", "5-333", null, ...].
                if (isModify) {
                    if (!speedDialRecords.getContactNumber().equals(oldNumber)) {
                        phoneNumberArray[i++] = speedDialRecords.getSpeedDialNumber() + "-" + speedDialRecords.getContactNumber();

                        AndroidLogger.log(1,"changePhoneNumber", "getSpeedDialNumber: " + speedDialRecords.getSpeedDialNumber());
                        AndroidLogger.log(1,"changePhoneNumber", "getContactNumber: " + speedDialRecords.getContactNumber());
                        AndroidLogger.log(1,"changePhoneNumber", "oldPhoneNumber: " + oldNumber);
                    }
                } else {
                    phoneNumberArray[i++] = speedDialRecords.getSpeedDialNumber() + "-" + speedDialRecords.getContactNumber();

                    AndroidLogger.log(1,"changePhoneNumber", "getSpeedDialNumber: " + speedDialRecords.getSpeedDialNumber());
                    AndroidLogger.log(1,"changePhoneNumber", "getContactNumber: " + speedDialRecords.getContactNumber());
                    AndroidLogger.log(1,"changePhoneNumber", "oldPhoneNumber: " + oldNumber);
                }
            }
            AndroidLogger.log(1,"changePhoneNumber", "numbers[i]: " + phoneNumberArray[i]);
        }

        // Delete calls pass an empty number, so nothing is appended.
        if (!number.equals("")) {
            phoneNumberArray[i] = number;
        }
        AndroidLogger.log(1,"changePhoneNumber", "numbers array: " + Arrays.toString(phoneNumberArray));
        return phoneNumberArray;
    }

    private void savePhoneNumberToSpeedDialNumber(String number, String oldNumber, boolean isModify) {
        AndroidLogger.log(1,"savePhoneNumber", "savePhoneNumberToSpeedDialNumber executed!!");

        AndroidLogger.log(1,"savePhoneNumber", "number input is: " + number);
        AndroidLogger.log(1,"savePhoneNumber", "oldNumber input is: " + oldNumber);
        AndroidLogger.log(1,"savePhoneNumber", "isModify input is: " + isModify);

        // The list includes the new "slot-number" entry, and leaves out the old number when
        // isModify is true.
        String[] phoneNumberArray = changePhoneNumberToServerFormat(number, oldNumber, isModify);
        AndroidLogger.log(1, "number", number);
        AndroidLogger.log(1, "oldNumber", oldNumber);
        AndroidLogger.log(1, "isModify", "" + isModify);
        vasManager.updateSpeedDial(this, this, phoneNumberArray);
        visibleProgressBar();
    }

    private int lastDelete = -1;

    /**
     * Picking from Phone.CONTENT_URI returns a single phone row; request code 1 is matched in
     * onActivityResult.
     */
    private void getContactUsingContactPicker() {
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactIntent, 1);
    }

    /**
     * Without contact permission it only asks for it, and onRequestPermissionsResult opens the
     * picker if it is granted. When permission is held, false does nothing.
     */
    private void goToContact(boolean isSelected) {
        SystemPermission permission = SystemPermission.newInstance(this);
        if (!permission.checkContactPermission(this)) {
            permission.requestForContactPermissions(this);
        } else {
            if (isSelected) {
                getContactUsingContactPicker();
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 1 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            try {
                contactData = data.getData();

                // Reads the NUMBER column of the first row of the picked URI. The cursor is closed
                // even if reading the column fails.
                Cursor phones = getContentResolver().query(contactData, null, null, null, null);
                phones.moveToFirst();

                String phoneNumberReceivedFromContactBook;
                try {
                    phoneNumberReceivedFromContactBook = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } finally {
                    phones.close();
                }

                // Removes whitespace, hyphens and plus signs: "+1 555-0100" becomes "15550100". A
                // hyphen left in would break the "slot-number" split in updateServiceDetails.
                phoneNumberReceivedFromContactBook = phoneNumberReceivedFromContactBook
                        .replaceAll("\\s", "")
                        .replaceAll("-", "")
                        .replaceAll("\\+", "");


                AndroidLogger.log(1,"onActivityResult", "onActivityResult speedNumber is: " + speedNumber);

                // Reopens the dialog for the slot chosen before the picker opened, with the
                // cleaned number in the box.
                setPhoneNumberForSpeedDialNumber(speedNumber, phoneNumberReceivedFromContactBook);

            } catch (Exception e) {
                Toast.makeText(this, "You Have to give contact permission", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the header: the title, a back arrow that finishes the activity, and the service
     * switch.
     */
    private void setButtonImages() {

        //LAYOUT : HEADER:
        imageResize = new ImageResize(SpeedDialPageActivity.this);
        View header = findViewById(R.id.header);
        header.setBackgroundColor(this.getResources().getColor(R.color.other_pages_top_bar_color));
        TextView title = (TextView) header.findViewById(R.id.title);
        title.setText(serviceDisplayName);

        ImageView back_button = (ImageView) header.findViewById(R.id.back_button);
        imageResize.setImage(back_button, R.drawable.back_button_header, 13);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Switch service_switch = (Switch) header.findViewById(R.id.service_switch);
        service_switch.setVisibility(View.VISIBLE);
        // Set before the listener is attached, so the initial state sends no request.
        service_switch.setChecked(enable);
        service_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends a subscribe request with the new state and blocks touches;
                // onSubscribeOrUnSubscribeResponseListener handles the result.
                vasManager.subscribService(serviceID, isChecked, SpeedDialPageActivity.this, SpeedDialPageActivity.this);
                visibleProgressBar();
            }
        });
    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // and the translucent status flag cleared for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }
}
