/*
 * Binds each AddressRuleDetail to one inflated row, the category in one text view and the rate in
 * the other. The heading row is bound exactly like the data rows, since there is only one view
 * type. The list is kept by reference, so the code that changes it must also notify the adapter.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddressRuleDetail;

import java.util.List;

/**
 * Rate table of the International Calling footer: one row per destination category with its rate
 * per minute. Row 0 is the "Destination / Rate/min" heading that the server communicator puts in
 * front of the list.
 */
public class RateCategoryRecyclerViewAdapter extends RecyclerView.Adapter<RateCategoryRecyclerViewAdapter.ViewHolder> {
    private List<AddressRuleDetail> addressRuleDetailList;

    public RateCategoryRecyclerViewAdapter(List<AddressRuleDetail> addressRuleDetailList) {
        this.addressRuleDetailList = addressRuleDetailList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AddressRuleDetail addressRuleDetail = addressRuleDetailList.get(position);
        viewHolder.categoryTextView.setText(addressRuleDetail.getCategory());
        viewHolder.rateTextView.setText(addressRuleDetail.getRate());
    }

    @Override
    public int getItemCount() {
        // The list size is the row count, heading included.
        return addressRuleDetailList.size();
    }

    /**
     * Looks up both text views once per created row, so binding only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTextView;
        TextView rateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryTextView = (TextView) itemView.findViewById(R.id.rate_category_text_view);
            rateTextView = (TextView) itemView.findViewById(R.id.rate_text_view);
        }
    }
}
