/*
 * Builds the billing screen's expandable list. Each group row shows a service name with an icon
 * and an arrow, and each child row holds two input fields and a save button. For a "Transfer Fund"
 * group the child collects a destination account and a whole-number amount, and for a "Recharge"
 * group it collects a pin. On save, the adapter checks connectivity and input, then hands the
 * values to a new CommunicationManager. What the user typed is kept in adapter fields shared by
 * every child row, so a re-created child view can show it again; key listeners on the fields keep
 * those values current.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Implements ApplicationServerListener itself so it can be passed as the CommunicationManager
 * constructor argument; the callbacks at the bottom of the class are empty.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter implements ApplicationServerListener {
    private String TAG = "ExpandableListView";
    private Context context;
    /**
     * Keyed by group title. Every title in parentDataSource needs an entry here, or getChild and
     * getChildrenCount throw a NullPointerException.
     */
    private HashMap<String, List<String>> childDataSource;

    private List<String> parentDataSource;
    private ApplicationServerListener applicationServerListener;
    private String username, password;
    private CommunicationManager communicationManager;
    private String otpapi, switchname, code;
    /**
     * One set of values for the whole adapter, not one per row. They carry typed text across
     * re-created child views and are reset to empty after a request is sent.
     */
    private String transferamount, totransfer, rechargepin;

    public ExpandableListViewAdapter(Context context, List<String> parentDataSource, HashMap<String, List<String>> childDataSource, ApplicationServerListener applicationServerListener) {
        this.context = context;
        this.parentDataSource = parentDataSource;
        this.childDataSource = childDataSource;
        this.applicationServerListener = applicationServerListener;
        // Preferences are read once, when the adapter is built, so later changes to them are not
        // seen. A missing key yields an empty string.
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        this.username = preferences.getString(context.getResources().getString(R.string.subscriber_id), "");
        this.password = preferences.getString(context.getResources().getString(R.string.password), "");
        this.otpapi = preferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
        this.switchname = preferences.getString(context.getResources().getString(R.string.switch_name), "");
        this.code = preferences.getString(context.getResources().getString(R.string.opcode), "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Goes from position to title to child list. For example, if group 0 is "Recharge", this
        // returns childDataSource.get("Recharge").get(childPosition).
        return childDataSource.get(parentDataSource.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // convertView is overwritten just below. Every call inflates a new child view, so the
        // listeners and text set here always apply to a fresh view.
        View view = convertView;
        try {
            AndroidLogger.log(5, TAG, " Check Child view started");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.child_item, parent, false);
            if (view != null) {
                // The view is inflated with attachToRoot false, so it normally has no parent. If
                // it does have one, it is detached here.
                ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(view);
                }
            }
            String chaildtext = (String) getChild(groupPosition, childPosition);

            final EditText accountid = (EditText) view.findViewById(R.id.edittransferid);
            final EditText option = (EditText) view.findViewById(R.id.editfieldoptions);
            // Focus is requested on the amount field first and the account field last, so the
            // account field ends up holding it.
            option.requestFocus();
            accountid.requestFocus();

            final String parentHeader = getGroup(groupPosition);


            // The group's row is found by its flat list position among the visible rows. A null
            // here is caught below, and the row is returned half set up.
            final View groupRow = parent.getChildAt(((ExpandableListView) parent).getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)) - ((ExpandableListView) parent).getFirstVisiblePosition());
            // Hides the group row's divider while the group is expanded. getGroupView makes it
            // visible again.
            groupRow.findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);
            ImageView servicearrow = (ImageView) groupRow.findViewById(R.id.service_right_arrow);


            // Handles delete and enter keys in the amount/pin field and mirrors the field into the
            // shared state.
            option.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    switch (keyCode) {
                        // Returning false lets the delete key still edit the text. For a transfer,
                        // the saved amount is cleared on any delete, but the "$" hint is set only
                        // once the field is already empty.
                        case KeyEvent.KEYCODE_DEL: {

                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {

                                String accountview = option.getText().toString();
                                if (accountview.isEmpty()) {
                                    option.setHint("$");
                                }
                                transferamount = "";
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = "";
                            }
                            return false;
                        }
                        // Enter copies both fields into the shared state, makes them unfocusable
                        // and closes the keyboard. Returning true consumes the key, so it is not
                        // passed on.
                        case KeyEvent.KEYCODE_ENTER: {
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                totransfer = accountid.getText().toString();
                                transferamount = option.getText().toString();

                                accountid.setFocusable(false);

                                option.setFocusable(false);

                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = option.getText().toString();

                                option.setFocusable(false);

                            }
                            hideKeyBoard();
                            return true;
                        }
                    }
                    return false;
                }
            });

            // The account field's delete clears totransfer only when the field is already empty.
            // Its enter stores the same values as the other listener but leaves focus and the
            // keyboard as they are.
            accountid.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL: {

                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {

                                String tofield = accountid.getText().toString();
                                if (tofield.isEmpty()) {
                                    accountid.setHint("To Account");
                                    totransfer = "";
                                }
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = "";
                            }
                            return false;
                        }

                        case KeyEvent.KEYCODE_ENTER: {
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                totransfer = accountid.getText().toString();
                                transferamount = option.getText().toString();

                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = option.getText().toString();

                            }
                            return true;
                        }
                    }
                    return false;

                }
            });


            ImageResize ir = new ImageResize(context);
            // Switches the group's arrow to the up arrow while the child is shown.
            ir.setImage(servicearrow, R.drawable.up_arrow_billing, 20);

            final ImageButton btn = (ImageButton) view.findViewById(R.id.enterbutton1);
            ir.setImage(btn, R.drawable.save, 10, 8);
            groupRow.findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);

            // Transfer setup runs only when the group title is exactly "Transfer Fund".
            if (parentHeader.equals("Transfer Fund")) {


                AndroidLogger.log(5, TAG, "set hint" + accountid.getText().toString());

                accountid.getVisibility();
                option.requestFocus();
                accountid.requestFocus();

                // With no saved amount, the fresh fields just get hints. Otherwise the saved text
                // is put back: after entering "1234" and "50" and pressing Enter, a rebuilt child
                // view shows "1234" and "50" again.
                if (transferamount == null || transferamount.length() == 0) {

                    accountid.setHint("To Account");
                    accountid.requestFocus();
                    option.setHint("$ ");
                } else {
                    accountid.setText(totransfer);
                    option.setText(transferamount);
                }


                // Save handler: closes the keyboard, stops with an alert when there is no network,
                // then re-reads both fields before validating.
                btn.setOnClickListener((v) -> {
                    hideKeyBoard();
                    if (!CheckInternetStatus.isNetworkAvailable(context)) {
                        AlertClass.alertMethod(context, "Enable wifi/mobile data", "", 0);
                    } else {
                        totransfer = accountid.getText().toString();
                        transferamount = option.getText().toString();

                        AndroidLogger.log(3, TAG, "Transfer id :" + totransfer);
                        AndroidLogger.log(3, TAG, "Transfer amount :" + transferamount);
                        // Checks run in this order: both fields empty, then the account empty,
                        // then the amount empty. For example, account "" with amount "20" shows
                        // "Enter Transfer Account Number".
                        if (totransfer.length() == 0 && transferamount.length() == 0) {
                            AlertClass.alertMethod(context, "Enter Transfer Account Number and Amount", "Oops", 0);

                        } else if (totransfer.length() == 0) {
                            AlertClass.alertMethod(context, "Enter Transfer Account Number ", "Oops", 0);
                        } else if (transferamount.length() == 0) {
                            AlertClass.alertMethod(context, "Enter Transfer Amount ", "Oops", 0);
                        } else {
                            if (transferamount.length() == 0) {
                            } else {
                                // Only a "." is rejected here, so "10" is sent and "10.5" raises
                                // the decimal alert.
                                if (!transferamount.contains(".")) {
                                    option.setText("");

                                    accountid.setText("");
                                    // The manager gets the account and amount before the shared
                                    // fields and the view are cleared. It is given this adapter in
                                    // its constructor, then the outer listener through
                                    // setApplicationServerListener, and then the request is
                                    // started with "TransferFundApi".
                                    communicationManager = new CommunicationManager(context, totransfer, transferamount, ExpandableListViewAdapter.this);
                                    transferamount = "";
                                    totransfer = "";
                                    accountid.setHint("To Account");
                                    option.setHint("$ ");
                                    communicationManager.setApplicationServerListener(applicationServerListener);
                                    communicationManager.sendTransferAmountAndToTransfer("TransferFundApi");

                                } else {
                                    AlertClass.alertMethod(context, "Decimal value not allowed ", "Oops", 0);
                                }
                            }
                        }
                    }
                });
            }

            // Recharge uses only the option field for the pin; the account field is removed from
            // the layout with GONE.
            if (parentHeader.equals("Recharge")) {
                AndroidLogger.log(3, TAG, " Check Child view groupposition==0 :" + groupPosition);
                AndroidLogger.log(3, TAG, " Check Child view groupposition==0 get childposition :" + childPosition);
                AndroidLogger.log(5, TAG, "check RechargePin ::Started");

                accountid.setVisibility(View.GONE);

                option.requestFocus();


                // With no saved pin, the new field's text is read back into rechargepin; on a
                // freshly inflated view that text is empty. Otherwise the saved pin is put back
                // into the field.
                if (rechargepin == null || rechargepin.equals("")) {
                    AndroidLogger.log(5, TAG, "getting recharge pin" + rechargepin);
                    rechargepin = option.getText().toString();
                } else {

                    AndroidLogger.log(5, TAG, "setting recharge pin" + rechargepin);

                    option.setText(rechargepin);
                }
                AndroidLogger.log(3, TAG, "check RechargePin ==" + rechargepin);
                btn.setOnClickListener((v) -> {
                    hideKeyBoard();
                    if (!CheckInternetStatus.isNetworkAvailable(context)) {
                        AlertClass.alertMethod(context, "Enable wifi/mobile data", "", 0);
                    } else {


                        // The pin is only checked for being empty before it is sent.
                        rechargepin = option.getText().toString();
                        if (rechargepin.length() == 0) {
                            AlertClass.alertMethod(context, "Enter RechargePin Number", "Oops", 0);
                        } else {
                            option.setText("");
                            // Same order as the transfer: construct with the pin, clear the shared
                            // pin, set the outer listener, then call validateRechargePinNumber.
                            communicationManager = new CommunicationManager(context, rechargepin, ExpandableListViewAdapter.this);
                            rechargepin = "";
                            communicationManager.setApplicationServerListener(applicationServerListener);
                            communicationManager.validateRechargePinNumber("RechargePinApi");


                        }
                    }
                });
                AndroidLogger.log(5, TAG, "check RechargePin ::Started");

            }
            // Runs for every group title, including ones that match neither branch above.
            view.findViewById(R.id.account1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.about_layout).setVisibility(View.GONE);

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ExpandableListViewAdapter ChildView() block", e);
        }
        AndroidLogger.log(5, TAG, " Check Child view ended");
        return view;
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, so it hides the keyboard only when the
     * keyboard is showing at the time of the call.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same title lookup as getChild. A missing key throws, and an empty list gives a
        // group with no children.
        return childDataSource.get(parentDataSource.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return parentDataSource.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parentDataSource.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Unlike getChildView, this reuses convertView when one is given. That is why every field
        // below is set on every call.
        View view = convertView;
        try {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_view_item, parent, false);
            }
            String groupName = getGroup(groupPosition);
            final TextView textView = (TextView) view.findViewById(R.id.service_name);
            ImageView serviceImage = (ImageView) view.findViewById(R.id.service_image);

            textView.setText(groupName);

            ImageResize ir = new ImageResize(context);
            final ImageView dropdown = (ImageView) view.findViewById(R.id.service_right_arrow);


            // The defaults are a down arrow and the billing image. "CDR" gets a right arrow and
            // the call image, while "Transfer Fund" and "Recharge" keep the down arrow and get
            // their own icons.
            int drawable = R.drawable.down_arrow_billing;
            int image = R.drawable.billing;

            if (groupName.equals("CDR")) {
                drawable = R.drawable.right;
                image = R.drawable.cdr_call;
            }

            if (groupName.equals("Transfer Fund")) {
                image = R.drawable.fundtrans;

            }else if(groupName.equals("Recharge")){
                image = R.drawable.recharge;
            }
            ir.setImage(dropdown, drawable, 20);
            ir.setImage(serviceImage, image, 14);
            view.findViewById(R.id.service_switch).setVisibility(View.INVISIBLE);
            // Makes the divider visible again, undoing what getChildView hides for an expanded
            // group.
            view.findViewById(R.id.group_item_line).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ExpandableListViewAdapter getGroupView() block", e);
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Transfer and recharge results are not handled in this adapter; the outer listener is also
     * set on each CommunicationManager.
     */
    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject transferfundSuccessObject) {

    }

    @Override
    public void getTranserFundJsonException(JSONException jsonException) {

    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {

    }

    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject rechargePinSuccessObject) {

    }

    @Override
    public void getRechargePinJsonException(JSONException jsonException) {

    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {

    }

    /**
     * Network errors reported to this method are ignored.
     */
    @Override
    public void errorListener(String TAG, VolleyError volleyError) {

    }
}
