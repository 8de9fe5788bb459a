/*
 * A fragment that loads the account's transaction history when its view is created: it shows a
 * progress layout, asks CommunicationManager for the data and fills its views in whichever
 * AccountActivityListener callback arrives. A success with records installs a TransactionsAdapter
 * on the list; an empty success or a server failure writes text into the no-records view; a
 * network failure shows an alert. The request gets the application context, while the adapter and
 * the alert use the fragment's own context.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AccountActivityListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AccountActivityDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AccountActivityResponse;

import java.util.List;

import utility.AndroidLogger;

/*  Description        : This class(Fragment) does the UI screen design in the java way of the Transaction Tab Screen.
*/

public class TransactionsTabActivity extends Fragment implements AccountActivityListener {

    private String TAG = TransactionsTabActivity.class.getSimpleName();
    private LinearLayout progressLayout;
    private ListView listView;
    /**
     * Holds "No Records" or the server's failure message; it is not cleared when records arrive.
     */
    private TextView noRecordsTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_transactions, container, false);
        progressLayout = (LinearLayout) view.findViewById(R.id.transactions_progress_layout);
        listView = (ListView) view.findViewById(R.id.transactions_list_view);
        noRecordsTextView = (TextView) view.findViewById(R.id.transactions_no_record_text_view);

        // Hidden again by each of the three callbacks.
        progressLayout.setVisibility(View.VISIBLE);
        // The result comes back through the AccountActivityListener methods of this fragment.
        new CommunicationManager(getActivity().getApplicationContext(), this).getAccountDetails("Account Activity");
        return view;
    }

    @Override
    public void getAccountActivitySuccessResponse(AccountActivityResponse accountActivityResponse) {
        progressLayout.setVisibility(View.GONE);
        List<AccountActivityDetailsResponse> records = accountActivityResponse.getRecords();
        // getContext is null once the fragment is detached, so a late reply is shown as "No
        // Records" instead of building an adapter with no context.
        if (records == null || records.isEmpty() || getContext() == null) {
            noRecordsTextView.setText("No Records");
            return;
        }
        AndroidLogger.log(5, TAG, "transactions " + records.size());
        // A new adapter replaces any earlier one each time a reply with records arrives.
        listView.setAdapter(new TransactionsAdapter(getContext(), records));
    }

    @Override
    public void getAccountActivityFailureResponse(String status, String message) {
        progressLayout.setVisibility(View.GONE);
        AndroidLogger.log(1, TAG, "getAccountActivityFailureResponse:- " + status + " " + message);
        // The server's message is shown in place of the list; the status goes only to the log.
        noRecordsTextView.setText(message);
    }

    @Override
    public void getAccountActivityNetworkFailureResponse(String status, String message) {
        progressLayout.setVisibility(View.GONE);
        // A network failure shows an alert and leaves the no-records text unchanged.
        AlertClass.alertMethod(getContext(), message, "Failure Response", 0);
    }

    /**
     * One row per transaction: what it was, the amount, when it was made and the balance after it.
     */
    class TransactionsAdapter extends ArrayAdapter<AccountActivityDetailsResponse> {

        TransactionsAdapter(Context context, List<AccountActivityDetailsResponse> records) {
            // The record list is handed to ArrayAdapter, which supplies getItem and the row count
            // from it.
            super(context, R.layout.transactions_list_item, records);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused and only inflated when none is offered, so every field
            // below must be set again for each row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.transactions_list_item, parent, false);
            }
            // The transaction at this position in the list given to the constructor.
            AccountActivityDetailsResponse record = getItem(position);
            ((TextView) convertView.findViewById(R.id.transaction_description_text_view)).setText(record.getDescription());
            ((TextView) convertView.findViewById(R.id.transaction_amount_text_view)).setText(record.getAddedAmountWithFormat());
            ((TextView) convertView.findViewById(R.id.transaction_time_text_view)).setText(record.getFundAddedTime());
            ((TextView) convertView.findViewById(R.id.transaction_balance_text_view)).setText(record.getBalanceAfterPayment());
            return convertView;
        }
    }
}
