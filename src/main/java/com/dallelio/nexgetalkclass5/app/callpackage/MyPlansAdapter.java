/*
 * RecyclerView adapter that shows purchased plans, one row per RecordResponse with the package id,
 * remaining days and remaining free minutes. MyPlansRecyclerView first attaches an instance made
 * with the Context constructor, which keeps the empty list so no rows show. Once the server list
 * arrives, it swaps in an instance built from that list. Each ViewHolder looks up its text views
 * and applies the font once, when created, and onBindViewHolder only fills in text.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.FontConverter;

class MyPlansAdapter extends RecyclerView.Adapter<MyPlansAdapter.ViewHolder>{
    /**
     * Starts empty, so an adapter made through the Context constructor reports zero items.
     */
    ArrayList<RecordResponse> recordResponseArrayList=new ArrayList<>();
    String TAG=MyPlansAdapter.class.getSimpleName();
    public MyPlansAdapter(ArrayList<RecordResponse> recordResponseArrayList){
        // The caller's list is held by reference, not copied, so changes to it appear at the next
        // rebind.
        this.recordResponseArrayList=recordResponseArrayList;
        AndroidLogger.log(5,TAG,"size of response in adapter"+this.recordResponseArrayList.size());
        AndroidLogger.log(5,TAG,"size of response in constructor"+recordResponseArrayList.size());
    }
    /**
     * Takes no data and does not store the context, leaving the empty default list.
     */
    public MyPlansAdapter(Context context){

    }
    @Override
    public MyPlansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_your_plans_recycler_view_item,parent,false);
        return new ViewHolder(view);
    }





    @Override
    public void onBindViewHolder(MyPlansAdapter.ViewHolder viewHolder, int position) {
        RecordResponse recordResponse=recordResponseArrayList.get(position);
        viewHolder.packageNameTextView.setText((recordResponse.getPackageId()));
        // Exactly 1 gives "1 Day"; any other value, 0 included, gets the plural, e.g. 5 gives "5
        // Days".
        if(recordResponse.getRemainingDays()==1)
            viewHolder.remainingDaysTextView.setText((recordResponse.getRemainingDays())+" Day");
        else
            viewHolder.remainingDaysTextView.setText((recordResponse.getRemainingDays())+" Days");
        // -1 free minutes means the plan has no minute limit
        if(recordResponse.getRemainingFreeMins()==-1){
            viewHolder.remainingFreeMinsTextView.setText("Unlimited");
        }else{
            // Minutes follow the same rule: 1 gives "1 Minute", 30 gives "30 Minutes".
            if(recordResponse.getRemainingFreeMins()==1)
                viewHolder.remainingFreeMinsTextView.setText((recordResponse.getRemainingFreeMins())+" Minute");
            else
                viewHolder.remainingFreeMinsTextView.setText((recordResponse.getRemainingFreeMins())+" Minutes");
        }

        // The fixed labels are set again on each bind.
        viewHolder.remainingMinutesLabel.setText("Minutes Left  ");
        viewHolder.remainingDaysLabel.setText("Days Left ");
    }

    @Override
    public int getItemCount() {
        return recordResponseArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView packageNameTextView;
        TextView remainingMinutesLabel;
        TextView remainingDaysLabel;
        TextView remainingDaysTextView;
        TextView remainingFreeMinsTextView;
        public ViewHolder(View itemView) {
            super(itemView);
            // initializeView must run first because changeFont uses the fields it fills; in the
            // other order the font calls would get null views.
            initializeView();
            changeFont();

        }
        private void changeFont(){
            FontConverter.convertFontForSSH(itemView.getContext(),packageNameTextView);
            FontConverter.convertFontForSSH(itemView.getContext(),remainingDaysTextView);
            FontConverter.convertFontForSSH(itemView.getContext(),remainingFreeMinsTextView);
            FontConverter.convertFontForSSH(itemView.getContext(),remainingDaysLabel);
            FontConverter.convertFontForSSH(itemView.getContext(),remainingMinutesLabel);
        }
        private void initializeView(){
            packageNameTextView=(TextView)itemView.findViewById(R.id.package_name_text_view);
            remainingDaysTextView=(TextView)itemView.findViewById(R.id.remaining_days_text_view);
            remainingFreeMinsTextView=(TextView)itemView.findViewById(R.id.remaining_mins_text_view);
            remainingDaysLabel=(TextView)itemView.findViewById(R.id.remaining_days_label);
            remainingMinutesLabel=(TextView)itemView.findViewById(R.id.remaining_mins_label);
        }

    }
}
