/*
 * Shows the voicemail records of a UserVoiceMailDetails as list rows, downloads each audio file
 * into the app-private voiceMail directory, plays a downloaded file in an expandable row, and
 * sends read-status changes and removals to the server through a CommunicationManager. The Context
 * given to the constructor must also implement UserVoiceMailDetailsRecyclerView, which shows the
 * progress dialog and storage figures, and DownloadUserVoiceMailDetailsListener, which is told
 * when the list empties. A download runs in DownloadVoiceMailAsyncTask, which writes the file,
 * records its path and rebinds the row. For server calls the adapter itself is the listener: it
 * hides the progress dialog and changes local records only when the callback reports "success".
 * Rows, holders and callbacks find a record by its list index, so removals shift the expanded-row
 * positions and rebind the rows that follow.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.DownloadUserVoiceMailDetailsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.RemoveVoiceMailMessageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoiceMailStatusListener;

import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import utility.AndroidLogger;

/**
 * Holders, click handlers and server callbacks all address a record by its index in
 * voiceMailFileDetailsArrayList. Any change in row order must therefore be followed by a rebind of
 * the rows after it, as deleteVoiceMail does.
 */
public class VoiceMailRecycleViewAdapter extends RecyclerView.Adapter<VoiceMailViewHolder> implements VoiceMailStatusListener , RemoveVoiceMailMessageListener{
    private static String TAG = "VMRecycleViewAdapter";
    private Context context;
    /**
     * The records shown, taken from userVoiceMailDetails. getItemCount returns its size, so it
     * must not be null.
     */
    private ArrayList<VoiceMailFileDetails> voiceMailFileDetailsArrayList;
    /**
     * Also holds the inbox space figures. The removal callback overwrites them with the server's
     * values before they are shown.
     */
    private UserVoiceMailDetails userVoiceMailDetails;

    /**
     * Set in onAttachedToRecyclerView. The row click handler uses it to find the holder of the
     * previously expanded row.
     */
    private RecyclerView recyclerView;
    /**
     * This field and voiceMailRecyclerView both hold the constructor's Context, cast to an
     * interface.
     */
    private DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener;
    private UserVoiceMailDetailsRecyclerView voiceMailRecyclerView;
    /**
     * Position of the single row whose player layout onBindViewHolder shows; -1 means no row is
     * expanded.
     */
    private int currentExpandedPosition = -1;
    /**
     * Last row bound or opened as expanded, -1 at start. An item click uses it to close that row's
     * player before opening another one.
     */
    private int previousExpandedPosition = -1;
    // The row whose player was last opened, found even when it has scrolled off screen.
    private VoiceMailViewHolder openedViewHolder;

    /**
     * Created once in the constructor with this adapter passed to it. Read-status and removal
     * requests both go through it.
     */
    private CommunicationManager communicationManager;


    /**
     * The cast to UserVoiceMailDetailsRecyclerView runs before the null check, so a Context that
     * does not implement it throws ClassCastException. With a null Context the listener and
     * communicationManager stay null, so the server calls need a non-null Context.
     */
    public VoiceMailRecycleViewAdapter( UserVoiceMailDetails userVoiceMailDetails,Context context){
        this.userVoiceMailDetails = userVoiceMailDetails;
        voiceMailFileDetailsArrayList = userVoiceMailDetails.getVmFileRecordsList();
        this.context = context;
        voiceMailRecyclerView = (UserVoiceMailDetailsRecyclerView) context;
        if( context != null){
            downloadUserVoiceMailDetailsListener = (DownloadUserVoiceMailDetailsListener) context;
            if(communicationManager == null){
                communicationManager = new CommunicationManager(context,downloadUserVoiceMailDetailsListener, this);
            }

        }
    }


    /**
     * Takes a full path as built by generateFileName, not the server's file name.
     */
    private boolean checkVoiceMailFileExists(String fileName){
        AndroidLogger.log(5, TAG, "checkVoiceMailFileExists: "+ fileName);
        File file = new File(fileName);
       return file.exists();


    }


    /**
     * A missing file is a silent no-op, and a failed delete is only logged. Used for removed
     * records and for partial files left by a failed or cancelled download.
     */
    private void deleteVoiceMailFileFromLocalSystem(String fileName){
        File file = new File(fileName);
        if(file.exists()){
            if(file.delete()){
                AndroidLogger.log(5, "removeVoiceMailFileInServer", "VoiceMail File Deleted: " + fileName);
            }else {
                AndroidLogger.log(5, "removeVoiceMailFileInServer", "VoiceMail File Not Available: "+ fileName);
            }
        }
    }


    /**
     * Maps the server's file name to a path inside the app-private voiceMail directory. The first
     * character is dropped, so "/vm1.wav" becomes "<dir>/vm1.wav". The name must be non-empty, or
     * substring throws.
     */
    private String generateFileName(String serverFileName){
        AndroidLogger.log(5, "generateFileName", "generateFileName Executed!!");
        File voiceMailDirectory = context.getDir("voiceMail", Context.MODE_PRIVATE);
        String fileName;
        if (!voiceMailDirectory.exists()){
            voiceMailDirectory.mkdirs();
        }
        serverFileName = serverFileName.substring(1);
        fileName = voiceMailDirectory+"/"+serverFileName;
        // A name that resolves outside the directory falls back to its last segment. For example,
        // "/../other/a.wav" gives "<dir>/a.wav". A last segment of "." or ".." becomes "_" or
        // "__", so it cannot name the directory or its parent.
        if (!isInsideDirectory(voiceMailDirectory, fileName)) {
            String baseName = new File(serverFileName).getName();
            if (baseName.equals(".") || baseName.equals("..")) {
                baseName = baseName.replace('.', '_');
            }
            fileName = voiceMailDirectory+"/"+baseName;
        }
        AndroidLogger.log(3, "generateFileName", "FileName  is created with :"+fileName);
        return fileName;
    }

    /**
     * Canonical paths resolve ".." before the compare. The appended separator stops a sibling such
     * as "voiceMailX", or the directory itself, from matching. An IOException counts as outside,
     * which sends generateFileName to its base-name fallback.
     */
    private boolean isInsideDirectory(File directory, String path) {
        try {
            String basePath = directory.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            AndroidLogger.error(5, TAG, "IOException while resolving VoiceMail file path", e);
            return false;
        }
    }


   /**
    * Treats size as bytes and scales it to the largest unit not above it, keeping at most one
    * decimal. For 1536, log1024 is about 1.06, so the group is 1 and 1536/1024 gives "1.5 KB". For
    * 500 the group is 0, giving "500 B". Zero or negative input returns "0" with no unit.
    * Locale.US keeps '.' as the decimal mark, which Double.parseDouble in the download task needs
    * once the unit is split off.
    */
   public static String getDynamicSpace( double size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size/ Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Returns the text before the first space, so "12 KB" gives "12". Null or empty input returns
     * null. Non-empty input must contain a space, because indexOf returns -1 otherwise and
     * substring throws.
     */
    private String getStringBeforeSpace(String s){
        String stringBeforeSpace = null;
        AndroidLogger.log(1, TAG, "getStringBeforeSpace input string is: "+ s);
        if(s != null && s.length() > 0){
            stringBeforeSpace = s.substring(0, s.indexOf(" "));
        }
        AndroidLogger.log(1, TAG, "getStringBeforeSpace result string is: "+ stringBeforeSpace);
        return stringBeforeSpace;
    }

    /**
     * Records where a finished download was written. Negative positions and null or empty paths
     * are ignored, but the position must still be below the list size.
     */
    private void updateVoiceMailFilePath(int downloadedFilePosition, String absoluteFilePath){
        if(downloadedFilePosition >=0 && absoluteFilePath != null  && !absoluteFilePath.isEmpty()){
            voiceMailFileDetailsArrayList.get(downloadedFilePosition).setAbsoluteFilePath(absoluteFilePath);
        }
    }

    /**
     * The arguments are, in order: the download URL, the output path, the file size in kilobytes
     * as a number string, and the row position. The result is "success" or null. As an inner class
     * it calls the adapter's file and rebind methods from onPostExecute, which runs on the UI
     * thread.
     */
    private class DownloadVoiceMailAsyncTask extends AsyncTask<String, Integer, String> {

        private String TAG = "DownloadVoiceMailAsyncTask";
        private Context context;
        private CircularProgressBar circularProgressBar;
        /**
         * Set by a tap on the progress bar on the UI thread. The copy loop checks it after each
         * read and before writing that chunk.
         */
        boolean cancelDownload = false;
        String vmDownloadFilePath = "";
        int downloadFilePosition;


        /**
         * Replaces any click listener on the bar, so tapping the bar while this task runs requests
         * cancellation. The bar becomes determinate with a 0 to 100 range, matching the
         * percentages published by doInBackground.
         */
        public DownloadVoiceMailAsyncTask(Context context, CircularProgressBar circularProgressBar) {
            this.context = context;
            this.circularProgressBar = circularProgressBar;
            circularProgressBar.setIndeterminate(false);
            circularProgressBar.setMax(100);
            circularProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidLogger.log(5, "onClick", "circularProgressBar onClick executed!!");
                    Toast.makeText(context, "cancel clicked", Toast.LENGTH_LONG).show();
                    cancelDownload = true;
                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                // values[0] is the percentage published by doInBackground. This runs on the UI
                // thread, where the bar may be touched.
                circularProgressBar.setProgress(values[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            int count;
            try {
                URL url = new URL(strings[0]);
                vmDownloadFilePath = strings[1];
                // The position arrives as the string the caller built from an int and is parsed
                // back here for onPostExecute.
                downloadFilePosition = Integer.parseInt(strings[3]);

                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                // query string carries the subscriber credentials, so only the path is logged
                AndroidLogger.log(1, TAG, "Voice mail download url is: " + url.getProtocol() + "://" + url.getHost() + url.getPath());

                // strings[2] is rounded to a whole number and read as kilobytes. "1.5" formats as
                // "2", giving fileSize 2048 bytes. A value that rounds to 0 leaves fileSize at 0,
                // and then no progress is published.
                String roundedFileSize = String.format("%.0f", Double.parseDouble( strings[2]));

                long bytesPerKB = 1024;
                long fileSize = bytesPerKB * Long. parseLong(roundedFileSize);


                // input stream to read file - with 8k buffer; output stream to write file. Both
                // are closed on every path, an exception in the transfer included.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(vmDownloadFilePath)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    // read returns -1 at the end of the stream. Each chunk of up to 1024 bytes is
                    // written before the progress for it is computed.
                    while ((count = input.read(data)) != -1) {
                        // A cancel closes both streams and returns null, so onPostExecute deletes
                        // the partly written file.
                        if(cancelDownload){
                            input.close();
                            output.close();
                            return null;
                        }else {
                            total += count;
                            // writing data to file
                            output.write(data, 0, count);

                            if(fileSize > 0) {
                                // For example, 512 of 2048 bytes gives 25. total is a long, so 100
                                // * total is computed in long arithmetic.
                                int progress = (int) (100 * total / fileSize);
                                publishProgress(progress);
                            }
                        }
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
                AndroidLogger.error(5, TAG, "FileNotFoundException while downloading VoiceMail", e);
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                AndroidLogger.error(5, TAG, "MalformedURLException while downloading VoiceMail", e);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                AndroidLogger.error(5, TAG, "IOException while downloading VoiceMail", e);
                return null;
            }

            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null result covers both failure and cancel. Either way the row is rebound. On
            // success updateVoiceMailFilePath sets the path first, and the rebind then finds the
            // file on disk and shows the read-state icon.
            if(s == null) {
                Toast.makeText(context, "Download error: " + s, Toast.LENGTH_SHORT).show();
                deleteVoiceMailFileFromLocalSystem(vmDownloadFilePath);
            }else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                updateVoiceMailFilePath(downloadFilePosition, vmDownloadFilePath);
            }
            updateViews(downloadFilePosition);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }


    }

    public void downloadVoiceMailFromServer(int downloadFilePosition, VoiceMailFileDetails voiceMailFileDetails , CircularProgressBar circularProgressBar){
        String vmFileName = voiceMailFileDetails.getFileName();
        String fileOutput = generateFileName(vmFileName);
        if(checkVoiceMailFileExists(fileOutput)){
            voiceMailFileDetails.setFileExist(true);
        }else {

                AndroidLogger.log(5, TAG, "VoiceMailApi onButtonClickListner " + downloadFilePosition + " value :: " + "fileName ::" + vmFileName);

                SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString( R.string.app_preferences), Context.MODE_PRIVATE);
                String subscriberID = preferences.getString(context.getResources().getString(R.string.subscriber_id), "");
                String password = preferences.getString(context.getResources().getString(R.string.password), "");
                String address = preferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
                String code = preferences.getString(context.getResources().getString(R.string.opcode), "");

                String otpIPAddress;
                if (!address.startsWith("https://")) {
                    otpIPAddress = "https://" + address;
                } else {
                    otpIPAddress = address;
                }
                String downloadVoiceMailUrl;

                downloadVoiceMailUrl = otpIPAddress + "/api/download-voice-messages?" + "subscriberId=" + Uri.encode(subscriberID) + "&" + "password=" + Uri.encode(password) + "&" + "code=" + Uri.encode(code) + "&" + "VMFileName=" + Uri.encode(vmFileName);

        String vmFileSizeWithoutSpace;
            // getFileSize is expected as a number, a space and a unit. Only the number part of the
            // rescaled figure is handed to the task, which reads it as kilobytes.
            String vmFileSize = getDynamicSpace( Double.parseDouble(getStringBeforeSpace( voiceMailFileDetails.getFileSize()))) ;
            AndroidLogger.log(5, TAG, "vmFileSize is: "+ vmFileSize);

        vmFileSizeWithoutSpace = getStringBeforeSpace( vmFileSize );

        if(circularProgressBar.getVisibility() == View.VISIBLE){
            AndroidLogger.log(5, "circularProgressBar", "circularProgressBar is Visible!!");
        }



                    // execute queues the task on AsyncTask's default serial executor, so several
                    // downloads run one after another rather than in parallel.
                    new DownloadVoiceMailAsyncTask(context,circularProgressBar).execute(downloadVoiceMailUrl, fileOutput, vmFileSizeWithoutSpace, ""+ downloadFilePosition);

        }
    }



    /**
     * Called after the server has confirmed the removal. It drops the local copy (only when marked
     * as existing), removes the row, and shows the updated storage figures. Positions outside
     * 0..size-1 are ignored.
     */
    public void deleteVoiceMail(int deleteFilePosition){
        AndroidLogger.log(5, TAG, "deleteVoiceMail executed");
        if(deleteFilePosition < 0)
            return;
        try {
            if (voiceMailFileDetailsArrayList != null && voiceMailFileDetailsArrayList.size() > 0) {
                int totalVoiceMailRecords = voiceMailFileDetailsArrayList.size();
                AndroidLogger.log(5, TAG, "totalVoiceMailRecords: " + totalVoiceMailRecords);
                AndroidLogger.log(5, TAG, "deleteFilePosition: " + deleteFilePosition);

                if(deleteFilePosition < totalVoiceMailRecords) {
                    VoiceMailFileDetails vmFileDetails = voiceMailFileDetailsArrayList.get(deleteFilePosition);
                    String vmFileName = vmFileDetails.getFileName();
                    String tempFileName = vmFileDetails.getAbsoluteFilePath();

                    AndroidLogger.log(5, TAG, "userVoiceMailDetails.getFileName: " + vmFileName);
                    AndroidLogger.log(5, TAG, "tempFileName AbsoluteFilePath: " + tempFileName);

                    if (vmFileDetails.isFileExist()) {
                        deleteVoiceMailFileFromLocalSystem(tempFileName);
                    }
                        // The list entry is removed before RecyclerView is notified, because
                        // RecyclerView expects the data change to come first.
                        removeItem(deleteFilePosition);
                        // The expanded row moves up with the rows after the removed one.
                        if (currentExpandedPosition > deleteFilePosition) currentExpandedPosition--;
                        // For example, with row 5 expanded, deleting row 2 makes it row 4, while
                        // deleting row 7 leaves it at 5.
                        if (previousExpandedPosition > deleteFilePosition) previousExpandedPosition--;
                        notifyItemRemoved(deleteFilePosition);
                        // Rebinds the rows from the removed index onward. Their click handlers
                        // hold positions captured at bind time, and those positions are now one
                        // too high.
                        notifyItemRangeChanged(deleteFilePosition, getItemCount());

                        // The rows stay with this adapter and its swipes; only an emptied list goes
                        // back to the listener, which then shows the no-voicemail text.
                        if (getItemCount() > 0) {
                            voiceMailRecyclerView.updateVoiceMailStorageDetails(userVoiceMailDetails.getAvailableVMInboxSpace(), userVoiceMailDetails.getUsedVMInboxSpace(), userVoiceMailDetails.getTotalVMInboxSpace());
                        } else {
                            downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsSuccessResponse(userVoiceMailDetails);
                        }

                    }


            } else if (voiceMailFileDetailsArrayList.isEmpty()) {
                AndroidLogger.log(5, TAG, "VoiceMail empty");
                downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsSuccessResponse(userVoiceMailDetails);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only drops the entry. Callers must notify RecyclerView and keep the position below the size.
     * Returns false for a null or empty list or a negative position.
     */
    public boolean removeItem(int position) {
        if(voiceMailFileDetailsArrayList != null && voiceMailFileDetailsArrayList.size() > 0 && position > -1) {
            voiceMailFileDetailsArrayList.remove(position);
            return true;
        }else {
            return false;
        }

    }


    /**
     * Rebinds one row after a download finishes or fails, so the button, progress bar and read
     * icon match the file on disk.
     */
    private void updateViews(int downloadViewPosition){
        AndroidLogger.log(5,"updateViews", "downloadFilePosition is: "+downloadViewPosition);
        notifyItemChanged(downloadViewPosition);

    }

    /**
     * An empty URI or "noPhotoURI" shows the unknown-contact image. A null URI, or any failure
     * while parsing or loading, also falls back to it. The same ImageView is returned.
     */
    public ImageView setImage(String contactPhotoURI, ImageView imageView){
        try {
            if(!(contactPhotoURI.isEmpty()) && (!(contactPhotoURI.equals("noPhotoURI")))) {
                imageView.setImageURI(Uri.parse(contactPhotoURI));
            }else if (contactPhotoURI.isEmpty() || contactPhotoURI.equals("noPhotoURI")){
                imageView.setImageResource(R.drawable.unknown_contact);
            }
        }catch (Exception e){
            imageView.setImageResource(R.drawable.unknown_contact);
            e.printStackTrace();
        }

        return imageView;
    }

    /**
     * Flips the record's local status after the server has confirmed the change: "Read" becomes
     * "Unread" and anything else becomes "Read". Does nothing when the flag is false or the
     * position is outside the list. Errors are logged, not thrown.
     */
    private void updateFileReadStatus(boolean updateStatusInFileDetails, int readFilePosition){
        if(readFilePosition < 0)
            return;
        try {

            if (updateStatusInFileDetails) {
                if(voiceMailFileDetailsArrayList != null && voiceMailFileDetailsArrayList.size() > 0) {
                    int totalVoiceMailRecords = voiceMailFileDetailsArrayList.size();
                    AndroidLogger.log(5, TAG, "totalVoiceMailRecords: " + totalVoiceMailRecords);
                    AndroidLogger.log(5, TAG, "readFilePosition: " + readFilePosition);
                    if(readFilePosition < totalVoiceMailRecords) {
                        VoiceMailFileDetails vmFileDetails = voiceMailFileDetailsArrayList.get(readFilePosition);
                        String fileReadStatus = vmFileDetails.getFileReadStatus();
                        if (fileReadStatus.equals("Read")) {
                            vmFileDetails.setFileReadStatus("Unread");
                            AndroidLogger.log(5, TAG, "VoiceMail Unread!!");
                        } else {
                            vmFileDetails.setFileReadStatus("Read");
                            AndroidLogger.log(5, TAG, "VoiceMail Read!!");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AndroidLogger.error(1, TAG, "Exception while changeVoiceMailFileReadStatus", e);
        }
    }

    /**
     * Asks the server for the opposite of the current status. The record itself changes only in
     * voiceMailStatusSuccessResponse. The position must be below the list size.
     */
    public void changeVoiceMailFileReadStatus(int position){
        AndroidLogger.log(5, TAG, "changeVoiceMailFileReadStatus executed");
        if(position < 0)
            return;
        VoiceMailFileDetails vmFileDetails = voiceMailFileDetailsArrayList.get(position);
        String fileReadStatus = vmFileDetails.getFileReadStatus();
        String fileReadStatusToChange;
        if (fileReadStatus.equals("Read")) {
             fileReadStatusToChange = "Unread";
        } else {
            fileReadStatusToChange = "Read";
        }

        changeVoiceMailFileReadStatusInServer(vmFileDetails.getFileName(),fileReadStatusToChange, position);

    }

    /**
     * Shows the progress dialog before the request, and the status callbacks hide it. The position
     * travels with the request and comes back in the success callback to find the record again.
     */
    public void changeVoiceMailFileReadStatusInServer(String fileNameToRead, String fileNewReadStatus, int fileReadPosition){
        AndroidLogger.log(5, "changeVoiceMailFileReadStatusInServer", "changeVoiceMailFileReadStatusInServer executed");

            voiceMailRecyclerView.showProgressDialog();
            communicationManager.changeVoiceMailFileReadStatus(fileNameToRead, fileNewReadStatus, this, fileReadPosition);
        AndroidLogger.log(5, "changeVoiceMailFileReadStatusInServer", "Waiting for response!!");

    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Returns null for a null or empty list. Otherwise the position must be a valid index.
     */
    public String getFileReadStatus(int readStatusAtPosition){
        if(readStatusAtPosition < -1){
            return null;
        }else {

            if (voiceMailFileDetailsArrayList != null && voiceMailFileDetailsArrayList.size() > 0) {

                VoiceMailFileDetails vmFileDetails = voiceMailFileDetailsArrayList.get(readStatusAtPosition);
                return vmFileDetails.getFileReadStatus();
            }
        }
        return null;
    }

    @Override
    public VoiceMailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves attaching the inflated row to RecyclerView, while still using the
        // parent's layout parameters.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_voicemail_item,viewGroup,false);

        return new VoiceMailViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(VoiceMailViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(VoiceMailViewHolder holder, int i) {
        AndroidLogger.log(5, TAG, "onBindViewHolder executed position: "+ i);
        final int position = i;
        boolean isExpanded = position == currentExpandedPosition;


        final VoiceMailFileDetails voiceMailFileDetail = voiceMailFileDetailsArrayList.get(i);
        String vmCallerName = voiceMailFileDetail.getCallerName();

        // Names longer than 13 characters keep their first 12 and get "...". A 14-character name
        // shows 12 characters plus the dots, while a 13-character name is shown whole.
        if(vmCallerName.length() > 13){
            vmCallerName = vmCallerName.substring(0,12)+"...";
        }


        holder.getContactName().setText(vmCallerName);
        holder.getContactNumber().setText(voiceMailFileDetail.getCallerNumber());
        String vmCallerPhotoURI = voiceMailFileDetail.getCallerPhotoURI();
        setImage(vmCallerPhotoURI, holder.getCallerContactPicture());
        holder.getVmFileSizeWithRecordTime().setText(voiceMailFileDetail.getFileSize()+", "+voiceMailFileDetail.getFileRecordedTime());
        holder.setItemPosition(position);
        holder.getVmFileRecordedDate().setText(voiceMailFileDetail.getFileRecordedDate());
        boolean isVmDownloaded = false;
        // Checked on each bind, so the record's fileExist flag and path follow the disk even when
        // the file appeared or vanished outside this row.
        String filename = generateFileName(voiceMailFileDetail.getFileName());
        if(checkVoiceMailFileExists(filename)){
            voiceMailFileDetail.setFileExist(true);
            voiceMailFileDetail.setAbsoluteFilePath(filename);
            isVmDownloaded = true;
            AndroidLogger.log(5, TAG, "voiceMailFileDetail AbsoluteFilePath: "+ filename);
            AndroidLogger.log(5, TAG, "VoiceMailFile exits!!");


        }else {
            voiceMailFileDetail.setFileExist(false);
            isVmDownloaded =false;
            // A recycled holder may still show another row's progress or icon, so the
            // not-downloaded state is reset in full here.
            holder.getVmFileDownloadBtn().setVisibility(View.VISIBLE);
            holder.getVmFileDownloadBtn().setImageResource(R.drawable.voicemail_download);
            holder.getVmFileDownloadProgressBar().setVisibility(View.GONE);
            holder.getVmFileDownloadProgressBar().setProgress(0);

        }

        // The listener uses the position captured at this bind, which the rebinds after removals
        // keep current. Only a record without a local file starts a download. The button becomes
        // INVISIBLE, so the row keeps its space while the bar shows.
        holder.getVmFileDownloadBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!voiceMailFileDetail.isFileExist()) {
                    holder.getVmFileDownloadBtn().setVisibility(View.INVISIBLE);
                    holder.getVmFileDownloadProgressBar().setVisibility(View.VISIBLE);
                    downloadVoiceMailFromServer(position, voiceMailFileDetail, holder.getVmFileDownloadProgressBar());
                }
            }
        });

        if(voiceMailFileDetail.isFileExist()) {
            AndroidLogger.log(5, TAG, "true");
            holder.getVmFileDownloadProgressBar().setVisibility(View.GONE);
            holder.getVmFileDownloadBtn().setVisibility(View.VISIBLE);
            // This must come after setOnClickListener above, which makes a view clickable again.
            // For a downloaded file the button only shows the read state.
            holder.getVmFileDownloadBtn().setClickable(false);
            String vmFileStatus = voiceMailFileDetail.getFileReadStatus();
            AndroidLogger.log(5, TAG, "getStatus: "+ vmFileStatus);

            if(vmFileStatus.equals("Read")) {
                AndroidLogger.log(5, TAG, "true");
                holder.getVmFileDownloadBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.voicemail_read));
            }else {
                AndroidLogger.log(5, TAG, "voicemail_unread");
                holder.getVmFileDownloadBtn().setImageDrawable(context.getResources().getDrawable(R.drawable.voicemail_unread));

            }

        }


        // Only currentExpandedPosition shows its player layout. An expanded row that gets bound
        // also becomes previousExpandedPosition, so the next row opened can close it.
        holder.getRelativeLayoutVmPlayer().setVisibility(isExpanded? View.VISIBLE : View.GONE);
        if(isExpanded){
            previousExpandedPosition = position;
        }
        AndroidLogger.log(5, "viewHolder", "file downloaded " +isVmDownloaded);

        // Captured at bind time. A row rebinds after download or collapse, so this value stays
        // current for its listener.
        boolean finalIsVmDownloaded = isVmDownloaded;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rows without a local file at bind time do not expand.
                if(!finalIsVmDownloaded){
                    return;
                }else {
                    // When the player is already visible, a click releases the player and hides
                    // the layout.
                    if (holder.getRelativeLayoutVmPlayer().getVisibility() == View.VISIBLE) {
                        holder.itemView.setActivated(false);
                        holder.deInitializeMediaPlayer();
                        holder.getRelativeLayoutVmPlayer().setVisibility(View.GONE);


                    } else {

                        holder.itemView.setActivated(true);
                        AndroidLogger.log(5, "onClick", "itemView isActivated executed!!");

                        holder.getRelativeLayoutVmPlayer().setVisibility(View.VISIBLE);
                        // Plays from the path that onBindViewHolder or the finished download set
                        // on the record.
                        holder.initializeMediaPlayer(context, voiceMailFileDetail.getAbsoluteFilePath());


                        if (previousExpandedPosition != -1) {
                            // the previously expanded row may be scrolled off screen and have no holder,
                            // or be this row, closed and opened again
                            RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForLayoutPosition(previousExpandedPosition);
                            // The compare with holder stops a row that was closed and reopened
                            // from shutting down its own new player.
                            if (previousHolder != null && previousHolder != holder) {
                                previousHolder.itemView.setActivated(false);
                                ((VoiceMailViewHolder) previousHolder).deInitializeMediaPlayer();
                                previousHolder.itemView.findViewById(R.id.voicemail_player_layout).setVisibility(View.GONE);
                            }
                        }
                        // The previous row's player stops even when that row is off screen.
                        if (openedViewHolder != null && openedViewHolder != holder) {
                            openedViewHolder.deInitializeMediaPlayer();
                        }
                        openedViewHolder = holder;

                        previousExpandedPosition = position;


                    }


                    int finalPosition;
                    // A row whose player this click hid collapses. Any other row becomes the
                    // single expanded one (isExpanded, taken at bind time, goes stale once
                    // another row has opened in between).
                    if (holder.getRelativeLayoutVmPlayer().getVisibility() != View.VISIBLE) {
                        finalPosition = -1;
                    } else {
                        finalPosition = position;
                    }
                    // For example, opening row 3 sets this to 3. Clicking row 3 again hides its
                    // player and sets -1, so after the rebind no row shows a player.
                    currentExpandedPosition = finalPosition;
                    // Rebinding lets onBindViewHolder apply currentExpandedPosition to each row.
                    // The previous row is skipped when it is this same row.
                    if (previousExpandedPosition != position) {
                        notifyItemChanged(previousExpandedPosition);
                    }
                    notifyItemChanged(position);
                }
            }
        });

        AndroidLogger.log(4, "onbind", "onbind finished!!");

    }
    @Override
    public int getItemCount() {
        // The list must be non-null, because RecyclerView calls this often.
        return voiceMailFileDetailsArrayList.size();
    }

    /**
     * Only a "success" response flips the local status; any other string leaves it as it was.
     * notifyDataSetChanged then redraws the read icons of all rows.
     */
    @Override
    public void voiceMailStatusSuccessResponse(String responseString, int httpsResponseCode, String voiceMailStatus, int fileReadPosition) {
        AndroidLogger.log(5, TAG, "voiceMailStatusSuccessResponse is success with fileReadPosition: "+ fileReadPosition);
        if(fileReadPosition < 0)
            return;
        if (responseString.equals("success")) {
            updateFileReadStatus(true, fileReadPosition);
        }
        voiceMailRecyclerView.hideProgressDialog();
        notifyDataSetChanged();
        AndroidLogger.log(5, TAG, "voiceMailStatusSuccessResponse finished!!!");

    }

    /**
     * The record is left unchanged, so rebinding all rows shows the read icon as it was before the
     * request.
     */
    @Override
    public void voiceMailStatusIsInvalidResponse(String responseString, int httpsResponseCode, String responseStatus, String errorMessage) {
        AndroidLogger.log(5, TAG, "voiceMailStatusIsInvalidResponse executed!!");
        voiceMailRecyclerView.hideProgressDialog();
        notifyDataSetChanged();
    }

    /**
     * A failed request is handled like an invalid response: the dialog is hidden and all rows are
     * redrawn with the old status.
     */
    @Override
    public void voiceMailStatusFailureResponse(String responseString, String errorMessage) {
        AndroidLogger.log(5,TAG, "voiceMailStatusFailureResponse executed!!");
        voiceMailRecyclerView.hideProgressDialog();
        notifyDataSetChanged();
    }

    /**
     * A response that could not be parsed changes no record. The dialog is hidden and the rows
     * redrawn.
     */
    @Override
    public void voiceMailStatusJsonException(JSONException jsonException) {
        AndroidLogger.log(5,TAG, "voiceMailStatusJsonException executed!!");
        voiceMailRecyclerView.hideProgressDialog();
        notifyDataSetChanged();
    }

    /**
     * A network error changes no record. The dialog is hidden and the rows redrawn.
     */
    @Override
    public void voiceMailStatusRequestNetworkError(String networkErrorMessage, VolleyError volleyError) {
        AndroidLogger.log(5,TAG, "voiceMailStatusRequestNetworkError executed!!");
        voiceMailRecyclerView.hideProgressDialog();
        notifyDataSetChanged();
    }

    // Delete VM


    public void removeVoiceMailMessage(int deleteFilePosition){

        AndroidLogger.log(5, TAG, "deleteVoiceMail executed");

        // Sends the removal to the server. The row stays until
        // removeVoiceMailMessageSuccessResponse confirms it. The position must be below the list
        // size.
        if(deleteFilePosition < 0)
            return;
        VoiceMailFileDetails vmFileDetails = voiceMailFileDetailsArrayList.get(deleteFilePosition);
        String vmFileName = vmFileDetails.getFileName();
        removeVoiceMailMessageInServer(vmFileName, deleteFilePosition );

    }

    /**
     * The position travels with the request and comes back in the success callback, where
     * deleteVoiceMail uses it to find the row. The row must still be at that index when the
     * response arrives.
     */
    public void removeVoiceMailMessageInServer(String fileNameToDelete, int fileDeletePosition){
        AndroidLogger.log(5, "removeVoiceMailMessageInServer", "removeVoiceMailMessageInServer executed");

        voiceMailRecyclerView.showProgressDialog();
        communicationManager.removeVoiceMailFileInServer(fileNameToDelete,this, fileDeletePosition);

    }


    /**
     * The server's new space figures are stored before deleteVoiceMail, which then shows them or
     * hands the details to the listener. Any other response string leaves the list and the figures
     * unchanged.
     */
    @Override
    public void removeVoiceMailMessageSuccessResponse(String responseString, int httpsResponseCode, String avaialbeVMSpace, String usedVMSpace, String totalVMSpace ,String fileNameToDelete,int fileDeletePosition) {

        if (responseString.equals("success")) {
            userVoiceMailDetails.setAvailableVMInboxSpace(avaialbeVMSpace);
            userVoiceMailDetails.setUsedVMInboxSpace(usedVMSpace);
            userVoiceMailDetails.setTotalVMInboxSpace(totalVMSpace);

        deleteVoiceMail(fileDeletePosition);


        }
        voiceMailRecyclerView.hideProgressDialog();

    }

    /**
     * Rebinds every row, so the row whose removal was rejected is drawn again with its data
     * unchanged.
     */
    @Override
    public void removeVoiceMailMessagesIsInvalidResponse(String responseString, int httpsResponseCode, String avaialbeVMSpace, String usedVMSpace, String totalVMSpace, String errorMessage, String failedFiles) {
        notifyDataSetChanged();
        voiceMailRecyclerView.hideProgressDialog();

    }

    /**
     * A failed removal leaves the list as it was. The rows are redrawn and the dialog hidden.
     */
    @Override
    public void removeVoiceMailMessageFailureResponse(String responseString, String errorMessage) {
        notifyDataSetChanged();
        voiceMailRecyclerView.hideProgressDialog();

    }

    /**
     * A removal response that could not be parsed removes nothing. The rows are redrawn and the
     * dialog hidden.
     */
    @Override
    public void removeVoiceMailMessageJsonExceptionResponse(JSONException jsonException) {
        notifyDataSetChanged();
        voiceMailRecyclerView.hideProgressDialog();

    }

    /**
     * A network error during removal removes nothing. The rows are redrawn and the dialog hidden.
     */
    @Override
    public void removeVoiceMailMessageRequestNetworkError(String networkErrorMessage, VolleyError volleyError) {
        notifyDataSetChanged();
        voiceMailRecyclerView.hideProgressDialog();

    }
}
