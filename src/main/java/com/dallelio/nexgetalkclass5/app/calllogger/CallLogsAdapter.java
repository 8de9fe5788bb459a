package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.DateFormatter;

/**
 * Binds the recent-call rows: one row per number and day, with the contact name (or the number),
 * how many calls that day, a Today/Yesterday/date label, the time and the call-type icon.
 * Tapping a row or its info icon hands the number on to open its call details.
 */
public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.CallLogsHolder> {
    private ArrayList<CallLoggerRecords> callLoggerRecords;
    private View view;
    private CallDetailsListener callDetailsListener;
    private Context context;
    private InfoClickListener infoClickListener;
    private String TAG = CallLogsAdapter.class.getSimpleName();

    public class CallLogsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, number, day, time;
        public ImageView callType, info;

        CallLogsHolder(View view) {
            super(view);
            callType = view.findViewById(R.id.calllogs_calltype);
            name = view.findViewById(R.id.calllogs_name);
            number = view.findViewById(R.id.calllogs_number);
            day = view.findViewById(R.id.calllogs_day);
            time = view.findViewById(R.id.calllogs_time);
            info = view.findViewById(R.id.calllogs_info);
            itemView.setOnClickListener(this);
            info.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // -1 when the row has just been removed.
            if (position > -1) {
                infoClickListener.passingData(callLoggerRecords.get(position).getNumber());
            }
        }
    }

    /**
     * The list is held by reference, so removals made by CallLogs show up in getItemCount.
     */
    public CallLogsAdapter(ArrayList<CallLoggerRecords> callLoggerRecords, View view, CallDetailsListener callDetailsListener, Context context, InfoClickListener infoClickListener) {
        AndroidLogger.log(5, TAG, "CallLogsAdapter constructor");
        this.callLoggerRecords = callLoggerRecords;
        this.view = view;
        this.callDetailsListener = callDetailsListener;
        this.context = context;
        this.infoClickListener = infoClickListener;
    }

    /**
     * Like CallDetailsAdapter, every read of the count on an empty list tells the listener, which
     * shows the hint.
     */
    @Override
    public int getItemCount() {
        if (this.callLoggerRecords.size() == 0) {
            this.callDetailsListener.callLogIsEmpty();
        }
        return this.callLoggerRecords.size();
    }

    @Override
    public CallLogsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CallLogsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calllogs_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CallLogsHolder holder, int i) {
        CallLoggerRecords records = this.callLoggerRecords.get(i);
        String number = records.getNumber();
        AndroidLogger.log(5, TAG, "onBindViewHolder position " + i + " number " + number);

        // The helper returns "Unknown" when there is no contact or no contact permission.
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, number);
        holder.name.setText(contactInfo.getName().equals("Unknown") ? number : contactInfo.getName());

        // More than one call to the number that day shows the count after the number.
        int count = new DatabaseHelper(view.getContext()).getParticularCallerCount(number, records.getDate());
        holder.number.setText(count > 0 ? number + " (" + count + ")" : number);

        String dateLabel;
        if (DateFormatter.getInstance().getTodayDate().equals(records.getDate())) {
            dateLabel = "Today";
        } else if (DateFormatter.getInstance().getYesterdayDate().equals(records.getDate())) {
            dateLabel = "Yesterday";
        } else {
            dateLabel = DateFormatter.getInstance().getPreviousDate(records.getDate());
        }
        holder.day.setText(dateLabel);
        holder.time.setText(DateFormatter.getInstance().getTimeFormat(records.getTime()));

        // The stored call types are the ones CallDetailsAdapter knows; anything else is a missed call.
        switch (records.getCalltype()) {
            case "setIncomingcallarrow":
                holder.callType.setImageResource(R.drawable.callicon);
                break;
            case "setoutgoingcallArrow":
                holder.callType.setImageResource(R.drawable.outgoingcall);
                break;
            case "setoutgoingnotconnectedcallArrow":
                holder.callType.setImageResource(R.drawable.notconnected);
                break;
            default:
                holder.callType.setImageResource(R.drawable.missedcallicon);
        }
    }
}
