/*
 * Shows the user's call detail records in a list on the calls page of the account screen.
 * onCreateView blocks touches behind a progress indicator and requests the records through
 * CommunicationManager, with this fragment as listener. Every listener callback hides the
 * indicator and then fills the list, sets a no-records text, shows an alert, or does nothing more.
 * onRefresh repeats the request, and each success builds a fresh CdrRecordsAdapter from the
 * response.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.billing.CdrRecords;
import com.dallelio.nexgetalkclass5.app.billing.CdrRecordsAdapter;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallDetailRecordsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;

import utility.AndroidLogger;

/*  Description        : This class(Fragment) does the UI screen design in the java way of the Call Tab Screen.
*/

public class CallsTabActivity extends Fragment implements CallDetailRecordsListener,
        SwipeRefreshLayout.OnRefreshListener
{
	private ListView listView;
	private TextView noRecordsTextView;
	private int TIMER_TIME_OUT_CDR = 30000;
	private ArrayList<CdrRecords> reference;
	private CdrRecordsAdapter adapter ;
	private CallDetailRecordsListener callDetailRecordsListener;
	private CommunicationManager communicationManager ;
    private LinearLayout linlaHeaderProgress;
    private String TAG = CallsTabActivity.class.getSimpleName();
	private NetworkChangeReceiver receiver ;
	public static Handler handler_ ;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_cdr, container, false);

        linlaHeaderProgress = (LinearLayout)view.findViewById(R.id.linlaHeaderProgress);

        showProgressBar();
		// The request is sent before listView and noRecordsTextView are looked up, so the
		// callbacks, which use those views, rely on the response arriving after this method
		// returns.
		getDataFromServer();
		listView = (ListView)view.findViewById(R.id.listcdr);
		noRecordsTextView = (TextView)view.findViewById(R.id.no);

		reference = new ArrayList<CdrRecords>();

        return view;
    }


	public void showProgressBar(){
    	// Unlike hideProgressBar, this does not check getActivity(), so it must only run while the
    	// fragment is attached, as it is during onCreateView.
    	getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        linlaHeaderProgress.setVisibility(View.VISIBLE);// To Show ProgressBar

    }

    public void hideProgressBar(){
        // The response can arrive after the fragment has left its activity, when getActivity()
        // returns null, hence the check before clearing the touch block.
        if (getActivity() != null) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        linlaHeaderProgress.setVisibility(View.GONE);// To Hide ProgressBar
    }


	private void getDataFromServer()
	{
		// The application context is passed rather than the activity, and a new manager is made
		// for each request.
		communicationManager = new CommunicationManager(getActivity().getApplicationContext(),CallsTabActivity.this);
		communicationManager.getCdrDetails();
	}



	//----------------------------------ERROR LISTENER-------------------------------------------------------------------
	@Override
	public void errorListener(String errorType, VolleyError error) {
		hideProgressBar();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		// The dialog can only be closed with OK, and the message is the same for every error type.
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Server Error code : 1003");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.create().show();

	}

	@Override
	public void getCDRSuccess(CdrSuccessResponse cdrSuccessResponse)
	{
		// Any exception here, such as a null activity once the fragment is detached, is printed
		// and the list keeps its previous adapter.
		try
		{
			hideProgressBar();
			adapter = new CdrRecordsAdapter(getActivity().getApplicationContext(),cdrSuccessResponse);
			AndroidLogger.log(5, TAG, "getCDRSuccessResponse():-" + "Start ");
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void getCDRFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass)
	{
        hideProgressBar();
		// A failure response is reported to the user as a login failure; the list is left
		// unchanged.
		AlertClass.alertMethod(getContext(), "Login Failed", "", 5);
		AndroidLogger.log(1, TAG, "getCDRFailureResponse:- " + "CDRACTIVITY_STATE_INVALID_USER");
	}

	@Override
	public void getNoRecords(DefaultFailureResponseClass defaultFailureResponseClass)
	{
        hideProgressBar();
		// Only the text is set; an adapter from an earlier success stays in the list.
		noRecordsTextView.setText("No Records");
		AndroidLogger.log(1, TAG, "getCDRFailureResponse:- " + "NO_RECORDS");
	}

	@Override
	public void getCdrJsonException(JSONException jsonException)
	{
        // A parse failure only ends the wait; no message is shown and the list is unchanged.
        hideProgressBar();
	}

	@Override
	public void onRefresh()
	{
		// A refresh sends a new request without showing the progress indicator or blocking
		// touches; a success replaces the list's adapter.
		getDataFromServer();
	}
}
