/*
 * Binds recorded-call entries to rows of a RecyclerView and lets a tap expand a row into an inline
 * player. currentExpandedPosition decides at bind time which row shows its player.
 * previousExpandedPosition and openedViewHolder remember the last opened row, so the click handler
 * can collapse it and stop its player when another row opens. deleteCallRecordDetail, reached from
 * the swipe controller, removes the file and the list entry, shifts both stored positions and asks
 * the host view to show its empty state when nothing is left. Each change is followed by notify
 * calls that rebind rows through onBindViewHolder.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import java.io.File;
import java.util.ArrayList;

import utility.AndroidLogger;

public class CallRecordingRecycleViewAdapter extends RecyclerView.Adapter<CallRecordingViewHolder>{

    private Context context;
    private static String TAG = "CallRecordingViewAdapter";
    private CallRecordingFileDetails callRecordingFileDetails;
    private UserCallRecordingDetailsRecyclerView userCallRecordingDetailsRecyclerView;
    private ArrayList<CallRecordingFileDetails> callRecordingFileDetailsArrayList;
    /**
     * Position whose player is visible after binding; -1 when no row is expanded.
     */
    private int currentExpandedPosition = -1;
    /**
     * Position of the row opened last, -1 before any; set on open and when the expanded row is
     * bound.
     */
    private int previousExpandedPosition = -1;
    private RecyclerView recyclerView;
    // The row whose player was last opened, found even when it has scrolled off screen.
    private CallRecordingViewHolder openedViewHolder;

    public CallRecordingRecycleViewAdapter(ArrayList<CallRecordingFileDetails> callRecordingFileDetailsArrayList, UserCallRecordingDetailsRecyclerView userCallRecordingDetailsRecyclerView, Context context) {
        this.callRecordingFileDetailsArrayList = callRecordingFileDetailsArrayList;
        this.userCallRecordingDetailsRecyclerView = userCallRecordingDetailsRecyclerView;
        this.context = context;
    }

    @NonNull
    @Override
    public CallRecordingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // This is where we need to inflate our view and also where we pass our view into viewholder
         View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_call_recording_item, viewGroup, false);

        return new CallRecordingViewHolder(view,this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so a click can look up the holder of another position; stays null until the adapter
        // is attached.
        this.recyclerView = recyclerView;
    }


    @Override
    public void onBindViewHolder(@NonNull CallRecordingViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        AndroidLogger.log(Log.WARN, TAG, "onBindViewHolder executed position: " + position);


            // Recomputed on every bind, so rebinding through notifyItemChanged is what makes a row
            // show or hide its player after a tap.
            final boolean isExpanded = position == currentExpandedPosition;

        CallRecordingFileDetails callRecordingFileDetails = callRecordingFileDetailsArrayList.get(position);

        String contactCallerName = callRecordingFileDetails.getCallerName();
        String finalContactCallerName = contactCallerName;

        // Long names are cut to fit the row: a 20-character name becomes its first 12 characters
        // plus "..." (15 in all), while a 13-character name is shown whole.
        if(contactCallerName.length() > 13 ){
         finalContactCallerName = contactCallerName.substring(0, 12) + "...";
        }

        holder.getContactName().setText(finalContactCallerName);
        holder.getContactNumber().setText(callRecordingFileDetails.getCallerNumber());

        String callerPhotoUri = callRecordingFileDetails.getCallerPhotoURI();
        // setImage falls back to the default contact picture for an empty, placeholder or
        // unreadable URI.
        setImage(callerPhotoUri, holder.getCallerContactPicture());

        holder.getCallRecordingFileSizeWithRecordTime().setText(callRecordingFileDetails.getFileRecordedTime());
        holder.setItemPosition(position);
        holder.getCallRecordingFileRecordedDate().setText(callRecordingFileDetails.getFileRecordedDate());

        holder.getRelativeLayoutCallRecordingPlayer().setVisibility(isExpanded ? View.VISIBLE : View.GONE);


        // Binding the expanded row keeps previousExpandedPosition equal to it.
        if (isExpanded)
            previousExpandedPosition = position;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap toggles: a hidden player opens, a shown one closes.
                boolean isRelativeLayoutCallRecordingPlayerVisible = holder.getRelativeLayoutCallRecordingPlayer().getVisibility() == View.VISIBLE;
                if (!isRelativeLayoutCallRecordingPlayerVisible) {

                    // An activated row is skipped by the swipe controller's drawing, and a visible
                    // player makes its movement flags zero, so an open row cannot be swiped away.
                    holder.itemView.setActivated(true);
                    AndroidLogger.log(Log.WARN, "onClick", "itemView isActivated executed!!");
                    holder.getRelativeLayoutCallRecordingPlayer().setVisibility(View.VISIBLE);

                    // The player is loaded with this entry's file path each time the row is
                    // opened.
                    holder.initializeMediaPlayer(context, callRecordingFileDetails.getAbsoluteFilePath());

                    // Only one player stays open: the old row is collapsed directly if it is on
                    // screen (unless it is this row, closed and opened again), then rebound below;
                    // its player stops even when it is off screen.
                    if (previousExpandedPosition != -1 ){
                        // The previously expanded row may be scrolled off screen and have no view holder
                        RecyclerView.ViewHolder previousViewHolder = recyclerView.findViewHolderForLayoutPosition(previousExpandedPosition);
                        if (previousViewHolder != null && previousViewHolder != holder) {
                            previousViewHolder.itemView.setActivated(false);
                            ((CallRecordingViewHolder) previousViewHolder).deInitializeMediaPlayer();

                            previousViewHolder.itemView
                                    .findViewById(R.id.call_recording_player_layout)
                                    .setVisibility(View.GONE);
                        }
                    }
                    if (openedViewHolder != null && openedViewHolder != holder) {
                        openedViewHolder.deInitializeMediaPlayer();
                    }
                    // Remembered so the next opened row can stop this player and find this
                    // position.
                    openedViewHolder = holder;
                    previousExpandedPosition = position;


                } else {
                    // Closing releases the player before hiding its layout; clearing the activated
                    // flag lets the row be swiped again.
                    holder.itemView.setActivated(false);

                    holder.deInitializeMediaPlayer();
                    holder.getRelativeLayoutCallRecordingPlayer().setVisibility(View.GONE);
                }

                // Taken from the player just shown or hidden: isExpanded was captured at bind time
                // and goes stale once another row has opened in between.
                currentExpandedPosition = holder.getRelativeLayoutCallRecordingPlayer().getVisibility() == View.VISIBLE ? position : -1;

                    // Rebinds the last opened row when it differs from this one; the open branch
                    // has just made the two equal, so only a close can reach this call.
                    if(previousExpandedPosition != position) {
                        notifyItemChanged(previousExpandedPosition);
                    }

                // Rebinding this row applies currentExpandedPosition, which matches the visibility
                // just set.
                notifyItemChanged(position);
            }


        });

        AndroidLogger.log(Log.INFO, "onbind", "onbind finished!!");
    }


    @Override
    public int getItemCount() {
        return callRecordingFileDetailsArrayList.size();
    }

    /**
     * Returns true only when an entry was removed; a null or empty list or a negative index leaves
     * the list as is, and an index at or past the size makes ArrayList throw, so callers check the
     * upper bound first, as deleteCallRecordDetail does.
     */
    public boolean removeCallRecordFromList(int deletedItemPosition){

        boolean status = false;
        if(callRecordingFileDetailsArrayList != null && callRecordingFileDetailsArrayList.size() > 0 && deletedItemPosition > -1 ){
            callRecordingFileDetailsArrayList.remove(deletedItemPosition);
            status = true;
        }
        return status;
    }

    /**
     * Deletes the recording from storage when it exists and logs whether the delete succeeded; a
     * missing file is passed over without a log.
     */
    private void deleteCallRecordingFileFromLocalSystem(String fileAbsoluteFilePath) {
        File callRecordingFile = new File(fileAbsoluteFilePath);

        if (callRecordingFile.exists()) {
            String message = callRecordingFile.delete() ? "CallRecordingFile  Deleted: " + fileAbsoluteFilePath : "CallRecordingFile  Not Available: " + fileAbsoluteFilePath;

            AndroidLogger.log(Log.WARN, "removeCallRecordingFileInServer", message);
        }
    }

    /**
     * Removes one entry by adapter position: the file is deleted only if the entry reports that it
     * exists, the list entry is removed once the index is in range, and any exception is printed
     * rather than thrown.
     */
    public void deleteCallRecordDetail(int deletedItemPosition){
        AndroidLogger.log(Log.WARN, TAG, "deleteCallRecordDetail executed");

        // Negative positions, such as the -1 RecyclerView.NO_POSITION a swipe can report, are
        // ignored.
        if(deletedItemPosition < 0 ) return;

        int totalCallRecordings = 0;
        String callRecordingFileName;
        boolean isCallRecordingFileExist ;
        String callRecordingFileAbsoluteFilePath;

        try {
            if (callRecordingFileDetailsArrayList != null && callRecordingFileDetailsArrayList.size() > 0) {
                totalCallRecordings = callRecordingFileDetailsArrayList.size();
                AndroidLogger.log(Log.WARN, TAG, "totalCallRecordings: " + totalCallRecordings);

                AndroidLogger.log(Log.WARN, TAG, "deletedItemPosition: " + deletedItemPosition);

                if (deletedItemPosition < totalCallRecordings) {

                    CallRecordingFileDetails callRecordingFileDetails = callRecordingFileDetailsArrayList.get(deletedItemPosition);

                    callRecordingFileName = callRecordingFileDetails.getFileName();
                    callRecordingFileAbsoluteFilePath = callRecordingFileDetails.getAbsoluteFilePath();

                    AndroidLogger.log(Log.WARN, TAG, "callRecordingFileDetails.getFileName: " + callRecordingFileName);
                    AndroidLogger.log(Log.WARN, TAG, "callRecordingFileDetails AbsoluteFilePath: " + callRecordingFileAbsoluteFilePath);

                    isCallRecordingFileExist = callRecordingFileDetails.isFileExist();
                    if(isCallRecordingFileExist) {
                        deleteCallRecordingFileFromLocalSystem(callRecordingFileAbsoluteFilePath);
                    }
                    removeCallRecordFromList(deletedItemPosition);
                    // The expanded row moves up with the rows after the removed one.
                    if (currentExpandedPosition > deletedItemPosition) currentExpandedPosition--;
                    // Example: with row 5 expanded and row 2 deleted, both positions become 4, so
                    // the same recording stays open; a row at or before the deleted one keeps its
                    // index.
                    if (previousExpandedPosition > deletedItemPosition) previousExpandedPosition--;
                    this.notifyItemRemoved(deletedItemPosition);

                    // Rows from the deleted index on are rebound, so each holder's stored position
                    // and click listener pick up their new positions.
                    this.notifyItemRangeChanged(deletedItemPosition, getItemCount());

                    // When the last entry is gone, the host view switches to its no-recordings
                    // state.
                    if(callRecordingFileDetailsArrayList.size() == 0){
                        userCallRecordingDetailsRecyclerView.showNoCallRecording();
                    }

                }
            }else if(callRecordingFileDetailsArrayList.isEmpty()){
                AndroidLogger.log(Log.WARN, TAG, "CallRecordingFile empty");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Shows the contact photo from the URI, or the unknown_contact drawable when the URI is empty
     * or the literal noPhotoURI; a null URI or a failure while setting the image is caught and
     * also gives the drawable. The same ImageView is returned.
     */
    public ImageView setImage(String uri, ImageView imageView) {

        try {
            if (!uri.isEmpty() && !uri.equals("noPhotoURI")) {
                imageView.setImageURI(Uri.parse(uri));

            }else if(uri.isEmpty() || uri.equals("noPhotoURI")){
                imageView.setImageResource(R.drawable.unknown_contact);
            }
        }catch (Exception e){
            imageView.setImageResource(R.drawable.unknown_contact);
            e.printStackTrace();
        }

        return imageView;

    }

}
