/*
 * Binds each CallDetailsRecords entry of one number's history to a row showing its duration, a
 * Today, Yesterday or formatted date label, the formatted time and an icon with a status text
 * chosen from the record's call type. The list is the one owned by CallDetails, so entries it
 * removes disappear here after its notify calls. Row taps go to the InfoClickListener with a
 * number, and every getItemCount call made while the list is empty tells the CallDetailsListener.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.DateFormatter;

public class CallDetailsAdapter extends RecyclerView.Adapter<CallDetailsAdapter.CallLogInfoHolder> {
    private ArrayList<CallDetailRecords> callDetailRecords;
    private CallDetailRecords detailRecords;
    private InfoClickListener infoClickListener;
    private CallDetailsListener callDetailsListener;
    private String TAG = CallDetailsAdapter.class.getSimpleName();

    /**
     * Looks up the row's views once per inflated row and registers itself as the click handler for
     * the whole row.
     */
    public class CallLogInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView callStatus, minutes, day, time;
        public ImageView arrowType;

        CallLogInfoHolder(View view) {
            super(view);
            AndroidLogger.log(5,TAG,"CallDetailsAdapter CallLogInfoHolder start");
            arrowType = view.findViewById(R.id.moredetails_arrow);
            callStatus = view.findViewById(R.id.moredetails_callinfo);
            minutes = view.findViewById(R.id.moredetails_mins);
            time = view.findViewById(R.id.moredetails_time);
            day = view.findViewById(R.id.moredetails_day);
            itemView.setOnClickListener(this);

            settingFont(view);
        }

        private void settingFont(View view){
        }

        @Override
        public void onClick(View view) {
            // Sends the number held in detailRecords to the click listener; in CallDetails this
            // hands it back to the caller and closes the screen.
            infoClickListener.passingData(detailRecords.getNumber());
        }
    }

    /**
     * callDetails receives the empty-list callback and infoClickListener receives taps;
     * CallDetails passes itself for both.
     */
    CallDetailsAdapter(ArrayList<CallDetailRecords> callDetailRecords, CallDetails callDetails, InfoClickListener infoClickListener) {
        AndroidLogger.log(5,TAG,"CallDetailsAdapter constructor");
        this.callDetailRecords = callDetailRecords;
        this.infoClickListener = infoClickListener;
        this.callDetailsListener = callDetails;
    }

    /**
     * RecyclerView calls this often, and each call made while the list is empty fires
     * callLogIsEmpty; CallDetails answers by finishing.
     */
    public int getItemCount() {
        if (this.callDetailRecords.size() == 0) {
            this.callDetailsListener.callLogIsEmpty();
        }
        return this.callDetailRecords.size();
    }

    public void onBindViewHolder(CallLogInfoHolder logInfoHolder, int i) {
        AndroidLogger.log(5,TAG,"CallDetailsAdapter onBindViewHolder start");
        this.detailRecords = this.callDetailRecords.get(i);
        logInfoHolder.minutes.setText(this.detailRecords.getDuration());
        String dateLabel;

        // The record's date is compared with equals against DateFormatter's today and yesterday
        // values; a record from neither day gets the label built by getPreviousDate from its own
        // date.
        if (DateFormatter.getInstance().getTodayDate().equals(this.detailRecords.getDate())) {
            AndroidLogger.log(3, TAG,"Today Date");
            dateLabel = "Today";
        } else if (DateFormatter.getInstance().getYesterdayDate().equals(this.detailRecords.getDate())) {
            AndroidLogger.log(3, TAG," Yesterday Date");
            dateLabel = "Yesterday";
        } else {
            dateLabel = DateFormatter.getInstance().getPreviousDate(this.detailRecords.getDate());
            AndroidLogger.log(3, TAG," Previousday Date"+ dateLabel);
        }
        logInfoHolder.time.setText(DateFormatter.getInstance().getTimeFormat(this.detailRecords.getTime()));
        logInfoHolder.day.setText(dateLabel);
        // Three call type strings pick their own icon and text and return early; any other string
        // falls to the default and is shown as a missed call.
        switch (this.detailRecords.getCallType()) {
            case "setIncomingcallarrow":
                logInfoHolder.arrowType.setImageResource(R.drawable.callicon);
                logInfoHolder.callStatus.setText(R.string.incoming_call);
                return;
            case "setoutgoingcallArrow":
                logInfoHolder.arrowType.setImageResource(R.drawable.outgoingcall);
                logInfoHolder.callStatus.setText(R.string.outgoing_call);
                return;
            case "setoutgoingnotconnectedcallArrow":
                logInfoHolder.arrowType.setImageResource(R.drawable.notconnected);
                logInfoHolder.callStatus.setText(R.string.not_connected);
                return;
            default:
                logInfoHolder.arrowType.setImageResource(R.drawable.missedcallicon);
                logInfoHolder.callStatus.setText(R.string.missed_call);
        }
    }

    public CallLogInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        AndroidLogger.log(5,TAG,"CallDetailsAdapter onCreateViewHolder start");
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        return new CallLogInfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_details_recycleview, viewGroup, false));
    }
}
