/*
 * Fragment listing the whole call history from DatabaseHelper. onCreateView inflates the layout,
 * styles the status bar and header, asks for contact permission if it is missing, and calls
 * setFunctionality. setFunctionality fills a list shared with CallLogsAdapter and attaches a
 * left-swipe controller. Swipes come back through removeItem, which deletes the matching rows in
 * the database and the list entry at the same index. Taps come through passingData, which opens
 * CallDetails for that number, and callLogIsEmpty reveals the hint view.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.voicemail.LineDividerItemDecoration;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import utility.AndroidLogger;
import utility.SystemPermission;

public class CallLogs extends Fragment implements CallDetailsListener, InfoClickListener {
    private RecyclerView callHistoryView;
    private View view;
    private String TAG=CallLogs.class.getSimpleName();
    private TextView hint;
    private DatabaseHelper db;
    /**
     * Created in onCreateView and shared by reference with the adapter and the swipe controller,
     * so it is cleared and refilled in place instead of being replaced.
     */
    private ArrayList<CallLoggerRecords> list;
    public CallLogsAdapter callLogsAdapter;

    //Used to change the status bar color.
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // requireNonNull throws if the fragment has no activity; view must already be inflated
            // because its context supplies the color.
            Window window = Objects.requireNonNull(getActivity()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(view.getContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    public static CallLogs newInstance() {
        return new CallLogs();
    }

    /**
     * Needs view, callHistoryView and list set first, which onCreateView does; clearing before
     * adding makes the list match the database contents.
     */
    private void setFunctionality() {
        list.clear();
        AndroidLogger.log(5,TAG,"setFunctionality start  !!");
        db = new DatabaseHelper(view.getContext());
        list.addAll(db.getAllDatasFromDB());
        callLogsAdapter = new CallLogsAdapter(list,view,this,this.getContext(), this);
        LinearLayoutManager llm= new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        callHistoryView.setLayoutManager(llm);
        callHistoryView.setAdapter(callLogsAdapter);
        CallLogsSwipeController swipeController = new CallLogsSwipeController(this, callLogsAdapter, "Recent_Calls", list);
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(callHistoryView);
        callHistoryView.addItemDecoration(new LineDividerItemDecoration(view.getContext(), LinearLayout.VERTICAL,15));
        AndroidLogger.log(5,TAG,"setFunctionality end  !!");

    }

    private void settingFont(){
    }

    @Override
    public void callLogIsEmpty() {
        settingFont();
        hint.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AndroidLogger.log(5,TAG,"OnCreate start !!");
        // view must exist before the status bar and header calls that follow, since both read from
        // it.
        view = inflater.inflate(R.layout.calllogsclass, container, false);
        changeNotificationBarColor();
        setButtonImages();
        hint = view.findViewById(R.id.hint);
        callHistoryView = view.findViewById(R.id.callhistory_id);
        SystemPermission systemPermission = SystemPermission.newInstance(view.getContext());
        list = new ArrayList<>();
        // The permission request is answered later in onRequestPermissionsResult, so
        // setFunctionality runs right away whether or not permission is held.
        if (!systemPermission.checkContactPermission(view.getContext()))
        {
            systemPermission.requestForContactPermissions(this);
        }
        setFunctionality();
        AndroidLogger.log(5,TAG,"OnCreate end !!");
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            AndroidLogger.log(3, TAG,"onRequestPermissionsResult():- requestCode: "+requestCode);
            AndroidLogger.log(3, TAG,"onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
            AndroidLogger.log(3, TAG,"onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));
            switch (requestCode) {
                // contact permission request
                case 101:
                    AndroidLogger.log(5, TAG,"CONTACT_REQUEST_PERMISSIONS result!!");
                    // A cancelled request delivers an empty grantResults array, so indexing it
                    // throws; the catch below logs that case.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission granted to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                        // Rebinds every row so the list is redrawn after the grant.
                        callLogsAdapter.notifyDataSetChanged();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again, so the static flag in SystemPermission
                        // records that lasting denial.
                        boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
                        if (!showRationale) {
                            SystemPermission.PERMISSION_NAA_DENY_CONTACT = true;
                        }
                        Toast.makeText(getContext(), "Permission denied to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult",e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidLogger.log(5,TAG,"onResume start !!");
    }

    @Override
    public void passingData(String num)
    {
        Intent intent = new Intent(getContext(), CallDetails.class);
        intent.putExtra("number", num);
        // Started through the hosting activity with request code 3099, so the result from
        // CallDetails.passingData reaches the activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 3099);
    }

    /**
     * Reads the record before removing it, so id, number and date belong to the row at position;
     * unlike CallDetails.removeItem, a bad position throws to the caller.
     */
    public void removeItem(int position)
    {
        CallLoggerRecords loggerRecords = list.get(position);
        db.deleteCallLogRecords(loggerRecords.getId(),loggerRecords.getNumber(),loggerRecords.getDate());
        list.remove(position);
        callLogsAdapter.notifyItemRemoved(position);
        callLogsAdapter.notifyDataSetChanged();
    }

    public void setButtonImages() {
        // A missing header or title view is logged here instead of stopping onCreateView.
        try {
            View headerView = view.findViewById(R.id.header);
            headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView title = headerView.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.call_history_tile_hint));

        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Call History Activity setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
