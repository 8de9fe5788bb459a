/*
 * Feeds a list view from a CdrSuccessResponse. getCount and getItem read the one list taken from
 * the response at construction. getView fills the four text fields of cdr_list_item for each
 * position, and the position itself serves as the item id.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the call records (CDR) list: the called number, when the call started, how long it
 * lasted and what it cost. A reply without records gives an empty list.
 */
public class CdrRecordsAdapter extends BaseAdapter {
    private Context context;
    private List<CdrRecords> cdrRecordsList;

    public CdrRecordsAdapter(Context context, CdrSuccessResponse cdrSuccessResponse) {
        this.context = context;
        // A null records list is replaced by an empty one, so getCount returns 0 instead of
        // throwing. Otherwise the response's own list is held by reference.
        this.cdrRecordsList = cdrSuccessResponse.getRecords() == null ? new ArrayList<CdrRecords>() : cdrSuccessResponse.getRecords();
    }

    @Override
    public int getCount() {
        return cdrRecordsList.size();
    }

    @Override
    public CdrRecords getItem(int position) {
        return cdrRecordsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and only a missing one is inflated. Every field is overwritten
        // below, so no old values are left behind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cdr_list_item, parent, false);
        }
        // Each field goes through String.valueOf, so a field missing from the reply shows as the
        // text "null" instead of failing.
        CdrRecords cdrRecords = getItem(position);
        ((TextView) view.findViewById(R.id.cdr_called_number_text_view)).setText(String.valueOf(cdrRecords.getCalledNumber()));
        ((TextView) view.findViewById(R.id.cdr_start_time_text_view)).setText(String.valueOf(cdrRecords.getStartTime()));
        ((TextView) view.findViewById(R.id.cdr_duration_text_view)).setText(String.valueOf(cdrRecords.getDuration()));
        ((TextView) view.findViewById(R.id.cdr_charge_text_view)).setText(String.valueOf(cdrRecords.getCharge()));
        return view;
    }
}
