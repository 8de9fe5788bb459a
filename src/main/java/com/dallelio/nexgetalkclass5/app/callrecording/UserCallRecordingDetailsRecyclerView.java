/*
 * Lists saved call-recording .wav files from the app's private "callrecording" directory in a
 * swipeable vertical list, or shows a no-recordings message when none are found. onCreate drives
 * one synchronous pass: it inflates the layout, binds the views and creates the empty list, shows
 * the loading indicator, fills the header, scans the directory into the list, then builds the list
 * UI. findOtherDetails parses each .wav name into a CallRecordingFileDetails holding number, date,
 * time and, if the file is present, its absolute path. The scan and setupRecyclerView share the
 * list field, so initializeUI must run before either of them.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.voicemail.LineDividerItemDecoration;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;

public class UserCallRecordingDetailsRecyclerView extends Activity {

    private static final String TAG = UserCallRecordingDetailsRecyclerView.class.getSimpleName();
    private RecyclerView callRecordingDetailRecyclerView;
    private CallRecordingRecycleViewAdapter callRecordingRecycleViewAdapter;
    /**
     * Filled by getCallRecordingFiles and handed to the adapter; it is created in initializeUI, so
     * it is null until onCreate has called that.
     */
    private ArrayList<CallRecordingFileDetails> callRecordingFileDetailsArrayList;
    private AVLoadingIndicatorView callRecordingDetailAVLoadingIndicatorView;
    private RelativeLayout callRecordingDetailAVIRelativeLayout;
    private TextView noCallRecordingTextView;

    /**
     * On API 21 and later, paints the status bar with the dark top-bar color. Clearing the
     * translucent flag and requesting system bar backgrounds are both needed for setStatusBarColor
     * to take effect. Older devices keep their default bar.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Checks the given path on disk; findOtherDetails uses the result to decide whether to store
     * the path and mark the entry as existing.
     */
    private boolean checkCallRecordingFileExists(String callRecordingPath) {
        AndroidLogger.log(5, TAG, "checkCallRecordingFileExists: " + callRecordingPath);

        File file = new File(callRecordingPath);
        return file.exists();
    }

    /**
     * Builds one entry from a recording's file name by splitting on underscores and reading fixed
     * positions. The method never returns null.
     */
    private CallRecordingFileDetails findOtherDetails(String fileName, String filePath) {
        AndroidLogger.log(5, TAG, "findOtherDetails :: start ");

        String numberCalled, date, time;
        // expect string only in the format , CIS_number_year_month_day_hours_min_sec_AM/PM.wav
        String[] fileNameParts = fileName.split("_");
        // Index 0 is skipped and index 1 is taken as the number. A name with fewer than nine parts
        // throws ArrayIndexOutOfBoundsException, which propagates out of onCreate.
        numberCalled = fileNameParts[1];
        // For a name shaped X_N_a_b_c_h_m_s_P.wav, date becomes "a b,c" and time becomes "h:m:s
        // P.wav", and the next line strips the extension to give "h:m:s P".
        date = fileNameParts[2] + " " + fileNameParts[3] + "," + fileNameParts[4];
        time = fileNameParts[5] + ":" + fileNameParts[6] + ":" + fileNameParts[7] + " " + fileNameParts[8];
        // The last part still carries the extension. The replace removes every ".wav" found
        // anywhere in the time string.
        time = time.replace(".wav", "");

        AndroidLogger.log(5, TAG, "numberCalled: " + numberCalled);
        AndroidLogger.log(5, TAG, "date: " + date);
        AndroidLogger.log(5, TAG, "time: " + time);

        CallRecordingFileDetails callRecordingFileDetails = new CallRecordingFileDetails();
        callRecordingFileDetails.setCallerNumber(numberCalled);
        // The contact lookup runs once per file during the scan, on the calling thread, using the
        // application context.
        callRecordingFileDetails.getContactDetails(getApplicationContext());
        callRecordingFileDetails.setFileRecordedDate(date);
        callRecordingFileDetails.setFileRecordedTime(time);
        // When the file is missing, the absolute path and the exist flag keep the
        // CallRecordingFileDetails defaults, but the entry is still returned and listed.
        if (checkCallRecordingFileExists(filePath)) {
            callRecordingFileDetails.setAbsoluteFilePath(filePath);
            callRecordingFileDetails.setFileExist(true);
        } else {
            AndroidLogger.log(5, TAG, "callRecording not exists!!!");
        }
        AndroidLogger.log(5, TAG, "callRecordingFileDetails AbsoluteFilePath: " + filePath);
        AndroidLogger.log(5, TAG, "findOtherDetails :: end");

        return callRecordingFileDetails;
    }

    /**
     * Lists the private "callrecording" directory, which getDir creates when it is absent, and
     * adds an entry for every name ending in ".wav". Other files are only logged. Entries are
     * appended in listFiles order, which File does not guarantee to be sorted.
     */
    private void getCallRecordingFiles() {
        File systemDir = new File(getApplicationContext().getFilesDir().toString() + "/");
        File directory = new File(getApplicationContext().getDir("callrecording", Context.MODE_PRIVATE).toString() + "/");
        File[] files = directory.listFiles();

        AndroidLogger.log(1, TAG, "Number of files in directory: " + files.length);

        for (File file : files) {
            String givenFileName = file.getName();
            AndroidLogger.log(1, TAG, "Current filename : " + givenFileName);

            if (givenFileName.endsWith(".wav")) {
                AndroidLogger.log(1, "Files", "wav file  " + givenFileName + "   " + file.getAbsolutePath());
                AndroidLogger.log(1, "Files", "wav file  permission canExecute" + givenFileName + "   " + file.canExecute());
                // Sets the executable bit on each recording and logs canExecute before and after
                // the change.
                file.setExecutable(true);
                AndroidLogger.log(1, "Files", "wav file  permission canExecute" + givenFileName + "   " + file.canExecute());
                AndroidLogger.log(1, "Files", "wav file  permission canWrite" + givenFileName + "   " + file.canWrite());
                AndroidLogger.log(1, "Files", "wav file  permission canRead" + givenFileName + "   " + file.canRead());
                CallRecordingFileDetails callRecordingFileDetails = findOtherDetails(givenFileName, file.getAbsolutePath());
                if (callRecordingFileDetails != null) {
                    callRecordingFileDetailsArrayList.add(callRecordingFileDetails);
                }
            }
            AndroidLogger.log(1, "Files", "Finished looking after this FileName:" + file.getName());
        }

    }

    /**
     * Hides the indicator first, then shows either the empty message or the list. Any exception
     * while wiring the list is logged and swallowed, which leaves the activity on screen with the
     * indicator already hidden.
     */
    private void setupRecyclerView() {
        try {
            AndroidLogger.log(5, TAG, "setup callRecording RecyclerView executed!!");
            hideAviProgressDialog();

            // No files, or no .wav files: the list view is hidden, the message is shown and no
            // adapter is attached.
            if (callRecordingFileDetailsArrayList.size() == 0) {
                showNoCallRecording();
            } else {
                AndroidLogger.log(5, TAG, "CallRecording files present!!");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                callRecordingDetailRecyclerView.setLayoutManager(linearLayoutManager);
                callRecordingRecycleViewAdapter = new CallRecordingRecycleViewAdapter(callRecordingFileDetailsArrayList, this, this);
                callRecordingDetailRecyclerView.setAdapter(callRecordingRecycleViewAdapter);

                // Swipe gestures go through CallRecordingSwipeController, which works on the same
                // adapter, attached via ItemTouchHelper.
                CallRecordingSwipeController callRecordingSwipeController = new CallRecordingSwipeController(getApplicationContext(), callRecordingRecycleViewAdapter);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callRecordingSwipeController);
                itemTouchHelper.attachToRecyclerView(callRecordingDetailRecyclerView);

                // Adds a divider between rows; 20 is passed straight through to
                // LineDividerItemDecoration.
                callRecordingDetailRecyclerView.addItemDecoration(new LineDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 20));
                callRecordingDetailRecyclerView.setItemAnimator(null);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while setting recycler view");
        }
    }

    /**
     * Counterpart of showAviProgressDialog. Both assume initializeUI has already bound the views.
     */
    public void hideAviProgressDialog() {
        AndroidLogger.log(5, TAG, "CallRecording hideAviProgressDialog executed!!");
        callRecordingDetailAVIRelativeLayout.setVisibility(View.GONE);
        callRecordingDetailAVLoadingIndicatorView.hide();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * It must also run before any method that touches these fields.
     */
    public void initializeUI() {
        AndroidLogger.log(5, TAG, "initializeUI executed!!");
        callRecordingDetailRecyclerView = (RecyclerView) findViewById(R.id.call_recording_recycler_view);
        callRecordingDetailAVIRelativeLayout = (RelativeLayout) findViewById(R.id.call_recording_avi_layout);
        callRecordingDetailAVLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.call_recording_avi);
        noCallRecordingTextView = (TextView) findViewById(R.id.call_recording_no_record_txt_view);
        callRecordingFileDetailsArrayList = new ArrayList<CallRecordingFileDetails>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_recording_recylerview);
        changeNotificationBarColor();
        initializeUI();
        showAviProgressDialog();
        setHeaderBarDetails();
        // The scan and its contact lookups run on the main thread inside onCreate. The indicator
        // shown above is therefore hidden again by setupRecyclerView within this same call.
        getCallRecordingFiles();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Colors the header view, sets its title and wires its back arrow to finish the activity. The
     * value 13 is passed to ImageResize for the arrow image.
     */
    public void setHeaderBarDetails() {
        ImageResize imageResize = new ImageResize(this);
        View callRecordingHeaderLayout = findViewById(R.id.header);
        callRecordingHeaderLayout.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        //Set the title for call recording
        TextView title = (TextView) callRecordingHeaderLayout.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.call_recording_title));

        //Set the back button for call recording page
        ImageView backButton = (ImageView) callRecordingHeaderLayout.findViewById(R.id.back_button);
        imageResize.setImage(backButton, R.drawable.back_button_header, 13);
        backButton.setOnClickListener(view -> finish());
    }

    public void showAviProgressDialog() {
        AndroidLogger.log(5, TAG, "noCallRecording showAviProgressDialog executed!!");
        callRecordingDetailAVIRelativeLayout.setVisibility(View.VISIBLE);
        callRecordingDetailAVLoadingIndicatorView.show();
    }

    /**
     * Leaves the indicator untouched; setupRecyclerView hides it before calling this.
     */
    public void showNoCallRecording() {
        AndroidLogger.log(5, TAG, "noCallRecording files!!");
        callRecordingDetailRecyclerView.setVisibility(View.GONE);
        noCallRecordingTextView.setVisibility(View.VISIBLE);
    }
}
