/*
 * Shows a user's voicemail records in a list together with a circular gauge of how much voicemail
 * storage is in use. onCreate binds the views, shows a loading overlay, sets up the header, and
 * then asks CommunicationManager for the details, passing this activity as the listener. Exactly
 * one of the four listener callbacks then either builds the adapter, swipe handling and storage
 * gauge, or hides the list and shows the empty-state text. Storage values arrive as strings whose
 * leading number is cut off at the first space and turned into a whole percentage.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.DownloadUserVoiceMailDetailsListener;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

public class UserVoiceMailDetailsRecyclerView extends Activity implements DownloadUserVoiceMailDetailsListener{
    /* Tag */
    private static final String TAG = UserVoiceMailDetailsRecyclerView.class.getSimpleName();

    private RecyclerView voiceMailRecyclerView;
    /**
     * Overlay shown during the first download; it is hidden by every path that ends the initial
     * load.
     */
    private RelativeLayout voiceMailAVIRelativeLayout;
    /**
     * Second overlay used by showProgressDialog and hideProgressDialog, which swap it with the
     * list.
     */
    private RelativeLayout progressAVIRelativeLayout;
    private AVLoadingIndicatorView voiceMailAVLoadingIndicatorView;
    private AVLoadingIndicatorView progressAVLoadingIndicatorView;
    private TextView usedSpaceTextView;
    private TextView usedTextView;
    private TextView totalSpaceTextView;
    private TextView availableSpaceTextView;
    private TextView noVoiceMailTextView;
    private CircularProgressBar voiceMailUsedSpaceCircularProgressBar;

    /**
     * Stays null until a success response carries at least one record, and the swipe controller is
     * built from it.
     */
    private VoiceMailRecycleViewAdapter voiceMailRecycleViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicemail_recyclerview);

        // Called before setContentView returns control to the user, so the status bar is already
        // colored on first draw.
        changeNotificationBarColor();

        // Must run before showAviProgressDialog and getVoiceMailDetails, because both use fields
        // that are only assigned here.
        initializeUI();
        showAviProgressDialog();

        setButtonImages();

        // Issued last so that any callback finds every view already bound and the loading overlay
        // already showing.
        getVoiceMailDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void changeNotificationBarColor() {
        /**
         * Setting background color of notification bar
         */
        // only for lollipop and newer versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the translucent status flag is cleared, hence both flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    private void settingFont() {
    }

    private void getVoiceMailDetails(){
        AndroidLogger.log(Log.WARN,"getVoiceMailDetails", "getVoiceMailDetails Executed!!");
        try {
            // Exceptions thrown while building or sending the request are only logged here;
            // results come back through the listener methods below.
            CommunicationManager communicationManager= new CommunicationManager(getApplicationContext());
            communicationManager.getVoiceMailDetailsFromApplicationServer("VoiceMailApi", this);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while getting VoiceMail details from Application Server!!", e);
            e.printStackTrace();
        }
    }

    /**
     * Takes the three raw storage strings, shows two of them as text, and updates the gauge only
     * when all three yield a leading number.
     */
    private void setupStorageDetails(String availableVMInboxSpace,String usedVMInboxSpace,
                                     String totalVMInboxSpace) {
        AndroidLogger.log(Log.WARN, TAG, "setupStorageDetails executed!!");
        String trimmedAvailableVMInboxSpace=getStringBeforeSpace(availableVMInboxSpace);

        if(trimmedAvailableVMInboxSpace!=null) availableSpaceTextView.setText(totalVMInboxSpace);

        String trimmedUsedVMInboxSpace=getStringBeforeSpace(usedVMInboxSpace);

        if(trimmedUsedVMInboxSpace!=null) usedSpaceTextView.setText(usedVMInboxSpace);

        String trimmedTotalVMInboxSpace=totalVMInboxSpace;

        // trimmedTotalVMInboxSpace ends up null for a null or empty total, which then skips the
        // gauge update below.
        if(totalVMInboxSpace!=null) trimmedTotalVMInboxSpace=getStringBeforeSpace(totalVMInboxSpace);

        if(trimmedAvailableVMInboxSpace!=null && trimmedUsedVMInboxSpace!=null && trimmedTotalVMInboxSpace!=null) {

            // These parses run only when all three strings had a leading token; a token that is
            // not a number makes parseDouble throw NumberFormatException.
            double availableSpaceDouble = Double.parseDouble(trimmedAvailableVMInboxSpace);
            double usedInboxSpaceDouble = Double.parseDouble(trimmedUsedVMInboxSpace);
            double totalVMSpaceDouble = Double.parseDouble(trimmedTotalVMInboxSpace);

            /* Calculate % of Inbox space used */
            int spaceUsed = (int) ((usedInboxSpaceDouble * 100) / totalVMSpaceDouble);

            // Integer truncation can hide small usage: used 3 of 400 gives 300 / 400 = 0.75, cast
            // to 0, so any nonzero usage is raised to 1 percent. Used 50 of 200 gives 25
            // unchanged.
            if (usedInboxSpaceDouble > 0 && spaceUsed == 0) {
                spaceUsed = 1;
            }

            AndroidLogger.log(Log.WARN, TAG, "availableSpaceDouble: " + availableSpaceDouble);
            AndroidLogger.log(Log.WARN, TAG, "usedInboxSpaceDouble: " + usedInboxSpaceDouble);
            AndroidLogger.log(Log.WARN, TAG, "spaceUsed: " + spaceUsed);

            /* Update ProgressBar */
            voiceMailUsedSpaceCircularProgressBar.setTitle(Integer.toString(spaceUsed));
            // The same integer is both the gauge title and its progress value.
            voiceMailUsedSpaceCircularProgressBar.setProgress(spaceUsed);
        }
    }

    /**
     * Runs only after the adapter has been assigned, because SwipeController receives
     * voiceMailRecycleViewAdapter and would otherwise get null.
     */
    private void setupRecyclerView() {
        AndroidLogger.log(Log.WARN, TAG, "setupRecyclerView executed!!");

        hideAviProgressDialog();
        SwipeController swipeController = new SwipeController(getApplicationContext(),voiceMailRecycleViewAdapter);
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        // Attaching the ItemTouchHelper wires the swipe callbacks of SwipeController to the list
        // rows.
        itemTouchhelper.attachToRecyclerView(voiceMailRecyclerView);
        voiceMailRecyclerView.addItemDecoration(new LineDividerItemDecoration(this, LinearLayoutManager.VERTICAL,20));
        // A null item animator turns off the default add, remove and change animations for rows.
        voiceMailRecyclerView.setItemAnimator(null);
    }

    /**
     * Returns the text before the first space, for example "40 free" gives "40", and null for null
     * or empty input. A non-empty input must contain a space, since indexOf then returns -1 and
     * substring throws.
     */
    private String getStringBeforeSpace(String inputString) {
        AndroidLogger.log(Log.WARN, TAG, "getStringBeforeSpace input string is: " + inputString);
        String resultString=null;
        if(inputString!=null && inputString.length()>0) {
            resultString= inputString.substring(0, inputString.indexOf(" "));
        }
        AndroidLogger.log(Log.WARN,TAG,"getStringBeforeSpace result string is: "+ resultString);
        return resultString;
    }

    @Override
    public void downloadUserVoiceMailDetailsSuccessResponse(UserVoiceMailDetails userVoiceMailDetails) {
        AndroidLogger.log(Log.WARN, TAG, "downloadUserVoiceMailDetailsSuccessResponse executed!!");
        // Only a non-null response with a non-zero record count gets a layout manager and adapter.
        // The order then matters: the adapter is created, storage is filled in, and
        // setupRecyclerView runs last.
        if(userVoiceMailDetails!=null && userVoiceMailDetails.getVMFileRecordsListSize()!=0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            voiceMailRecyclerView.setLayoutManager(linearLayoutManager);
            voiceMailRecycleViewAdapter = new VoiceMailRecycleViewAdapter(userVoiceMailDetails,this);
            voiceMailRecyclerView.setAdapter(voiceMailRecycleViewAdapter);
            setupStorageDetails(userVoiceMailDetails.getAvailableVMInboxSpace(),userVoiceMailDetails.getUsedVMInboxSpace(),
                    userVoiceMailDetails.getTotalVMInboxSpace());
            setupRecyclerView();
        }else{
            // A response with no records still updates the storage gauge before switching to the
            // empty state.
            if(userVoiceMailDetails!=null) {
                setupStorageDetails(userVoiceMailDetails.getAvailableVMInboxSpace(),userVoiceMailDetails.getUsedVMInboxSpace(),
                        userVoiceMailDetails.getTotalVMInboxSpace());
            }
            // An empty message keeps whatever text the empty-state view already has.
            hideRecyclerView("");
        }
    }

    @Override
    public void downloadUserVoiceMailDetailsFailureResponse(String responseCode, String responseMessage) {
        AndroidLogger.log(Log.DEBUG, "VoiceMailFailResponse", "Failure Response from Server!!");
        // The server's message is appended so it appears in the empty-state text.
        hideRecyclerView("VoiceMailFailureResponse from Server!! "+responseMessage);
    }

    @Override
    public void downloadUserVoiceMailDetailsRequestNetworkError(String failureType, VolleyError volleyError) {
        AndroidLogger.log(Log.DEBUG, "NetworkError", "NetworkError Response from Server!!");
        hideRecyclerView("NetworkError Response from Server!!");
    }

    @Override
    public void downloadUserVoiceMailDetailsJsonExceptionResponse(JSONException jsonException) {
        AndroidLogger.log(Log.DEBUG, "JsonException", "JsonException Response from Server!!");
        hideRecyclerView("JsonException Response from Server!!");
    }

    public void hideAviProgressDialog() {
        AndroidLogger.log(Log.WARN, TAG, "hideAviProgressDialog executed!!");
        // GONE removes the overlay from layout rather than just making it transparent.
        voiceMailAVIRelativeLayout.setVisibility(View.GONE);
        voiceMailAVLoadingIndicatorView.hide();
    }

    public void showAviProgressDialog() {
        AndroidLogger.log(Log.WARN, TAG, "showAviProgressDialog executed!!");
        voiceMailAVIRelativeLayout.setVisibility(View.VISIBLE);
        voiceMailAVLoadingIndicatorView.show();
    }

    public void hideProgressDialog() {
        AndroidLogger.log(Log.WARN, TAG, "hideProgressDialog executed!!");
        // Restores the list that showProgressDialog made invisible.
        voiceMailRecyclerView.setVisibility(View.VISIBLE);
        progressAVIRelativeLayout.setVisibility(View.GONE);
        progressAVLoadingIndicatorView.hide();
    }

    public void showProgressDialog() {
        AndroidLogger.log(Log.WARN, TAG, "showProgressDialog executed!!");
        progressAVIRelativeLayout.setVisibility(View.VISIBLE);
        progressAVLoadingIndicatorView.show();
        // INVISIBLE keeps the list's layout space, so the overlay does not make the screen jump.
        voiceMailRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds every view field by id from the layout set in onCreate; the other methods assume these
     * fields are non-null.
     */
    public void initializeUI() {
        AndroidLogger.log(Log.WARN,TAG,"initializeUI executed!!");
        voiceMailRecyclerView = (RecyclerView) findViewById(R.id.voicemail_recycler_view);
        voiceMailAVIRelativeLayout =(RelativeLayout)findViewById(R.id.voicemail_avi_layout);
        voiceMailAVLoadingIndicatorView =(AVLoadingIndicatorView) findViewById(R.id.voicemail_avi);
        usedSpaceTextView=(TextView) findViewById(R.id.voicemailusedvalue);
        availableSpaceTextView=(TextView) findViewById(R.id.voicemailtotalavailablespace);
        noVoiceMailTextView=findViewById(R.id.voicemail_no_record_txt_view);
        voiceMailUsedSpaceCircularProgressBar = (CircularProgressBar)findViewById(R.id.voiceProgress);
        progressAVIRelativeLayout = (RelativeLayout) findViewById(R.id.progress_avi_layout);
        progressAVLoadingIndicatorView = findViewById(R.id.progress_voicemail_avi);
        usedTextView=(TextView)findViewById(R.id.used);
        totalSpaceTextView=(TextView)findViewById(R.id.total);
        settingFont();
        voiceMailUsedSpaceCircularProgressBar.setProgressColor(R.color.dallelio_blue);
    }

    /**
     * Updates the gauge and then shows the empty-state view with its existing text, hiding the
     * list entirely.
     */
    public void setVoiceMailStorageDetails(String availableVMInboxSpace,String usedVMInboxSpace,String totalVMInboxSpace){
        setupStorageDetails(availableVMInboxSpace,usedVMInboxSpace,totalVMInboxSpace);
        hideAviProgressDialog();
        voiceMailRecyclerView.setVisibility(View.GONE);
        noVoiceMailTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setVoiceMailStorageDetails, only the storage values and gauge change here; visibility
     * is left as it is.
     */
    public void updateVoiceMailStorageDetails(String availableVMInboxSpace,String usedVMInboxSpace,
                                              String totalVMInboxSpace) {
        AndroidLogger.log(Log.WARN, "update", "updateVoiceMailStorageDetails executed!!");
        setupStorageDetails(availableVMInboxSpace,usedVMInboxSpace,totalVMInboxSpace);
    }

    /**
     * Shared end state for empty results and for all three failure callbacks; it also hides the
     * loading overlay so the spinner never stays on.
     */
    public void hideRecyclerView(String message){
        hideAviProgressDialog();
        // The INVISIBLE call is immediately overridden, so the list ends up GONE.
        voiceMailRecyclerView.setVisibility(View.INVISIBLE);
        voiceMailRecyclerView.setVisibility(View.GONE);
        noVoiceMailTextView.setVisibility(View.VISIBLE);
        if(message!=null && !message.equals("")){
            settingFont();
            noVoiceMailTextView.setText(message);
        }

    }

    public void setButtonImages() {

        ImageResize resizeImage = new ImageResize(this);

        View header = findViewById(R.id.header);
        // The header is an included layout, so its title and back button are looked up inside it
        // rather than on the activity root.
        header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        TextView voicemailrecordsHistoryText = (TextView) header.findViewById(R.id.title);
        voicemailrecordsHistoryText.setText(getResources().getString(R.string.voice_mail_history_title));

        ImageView back = (ImageView) header.findViewById(R.id.back_button);
        resizeImage.setImage(back, R.drawable.back_button_header, 13);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the back button's only action; no result is returned to
                // the caller.
                finish();
            }
        });

    }

}
