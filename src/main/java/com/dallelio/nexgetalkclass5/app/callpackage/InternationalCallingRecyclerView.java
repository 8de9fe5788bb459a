/*
 * Activity that shows the call packages or tariff for one country. onCreate reads the country
 * name, dial code and flag resource from the intent, blocks touches behind a progress bar, and
 * asks CommunicationManager for "CallPackage" details with itself as listener. A listener callback
 * then unblocks the window and styles the status bar and header. It either writes a no-record
 * message or attaches an InternationalCallingAdapter built from the records, charges and tariff.
 * The adapter reports package activation through setProgress and the activatePackage callbacks,
 * which dim and then restore the list, while a connectivity receiver is registered in onResume and
 * removed in onPause.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageDetailsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ChargeDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDetails;

import java.util.List;

import utility.AndroidLogger;
import utility.ImageResize;

public class InternationalCallingRecyclerView extends Activity implements CallPackageDetailsListener, ActivatePackageListener {
    String TAG= InternationalCallingRecyclerView.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout parentLayout;
    String countryName=null;
    /**
     * Drawable resource id of the country flag from the "flag" extra; 0 when the extra is missing.
     */
    int countryFlag;
    private View progressBarBg;
    ProgressBar progressBar=null;
    String countryCode=null;
    /**
     * Records last handed to the adapter; only the list branch of the success callback sets it.
     */
    List<RecordResponse> recordResponseList=null;
    InternationalCallingAdapter internationalCallingAdapter;
    NetworkChangeReceiver networkChangeReceiver;
    TextView noRecordFoundTextView;
    /**
     * Set only when the tariff-only callback builds an adapter.
     */
    TariffPlanDetails tariffPlanDetails=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_international_calling_recycler_view);
        Intent intent=getIntent();
        // The progress bar must be found before showProgressBar, which makes it visible.
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        parentLayout=(RelativeLayout)findViewById(R.id.show_offer_details_relative_layout);
        showProgressBar();
        countryName=intent.getStringExtra("country name");
        countryCode=intent.getStringExtra("country code");
        AndroidLogger.log(5,TAG,"country name in recycler view"+countryName);
        // substring(1) drops the first character of the dial code, so "+44" is sent as "44"; a
        // missing "country code" extra leaves countryCode null and this throws a
        // NullPointerException.
        CommunicationManager communicationManager=new CommunicationManager(getApplicationContext(),countryCode.substring(1),countryName,this);
        communicationManager.getCallPackageDetails("CallPackage");
        countryFlag=getIntent().getIntExtra("flag",0);
        recyclerView=(RecyclerView)findViewById(R.id.international_calling_recycler_view);

    }
    @Override
    public void getCallPackageDetailsSuccessResponse(List<ChargeDetail> chargeDetailList, List<RecordResponse> recordResponseList, TariffPlanDetails tariffPlanDetailsTemp) {
        // Each response callback hides the bar, which also clears FLAG_NOT_TOUCHABLE; without that
        // the window would keep ignoring touches.
        hideProgressBar();
        changeNotificationBarColor();
        noRecordFoundTextView=(TextView)findViewById(R.id.international_calling_no_record_text_view);
        settingTitleAndColor();
        if(recordResponseList!=null && !recordResponseList.isEmpty())
           countryName= recordResponseList.get(0).getAddressRuleCode().get(0).getCountryName();
        AndroidLogger.log(5,TAG,"entered record response successfull response"+(recordResponseList==null?0:recordResponseList.size()));
        // No list and no tariff gives "No Record Found". A null or empty list with a tariff shows
        // "No Tariff Found" only when that tariff lacks both denomination and description, and
        // otherwise shows nothing. Every other case, a non-empty list or an empty list with no
        // tariff, builds the adapter.
        if(recordResponseList==null & tariffPlanDetailsTemp==null) {
            noRecordFoundTextView.setText("No Record Found");
            AndroidLogger.log(5,TAG,"entered else case in international calling");
        }else if((recordResponseList==null || recordResponseList.size()==0) & tariffPlanDetailsTemp!=null){
            AndroidLogger.log(5,TAG,"entered record size 0& tariff plan details not null");
            if(tariffPlanDetailsTemp.getTariffPlanDenomination()==null &tariffPlanDetailsTemp.getTariffPlanDescription()==null){
                noRecordFoundTextView.setText("No Tariff Found");
            }
        }
        else{
            AndroidLogger.log(5,TAG,"entered else case in international calling");
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A single record turns nested scrolling off; longer lists keep the default.
        if(recordResponseList.size()==1){
            AndroidLogger.log(5,TAG,"entered international calling size 1");
            recyclerView.setNestedScrollingEnabled(false);
        }
        internationalCallingAdapter= new InternationalCallingAdapter(this,countryFlag,countryName,countryCode,chargeDetailList, recordResponseList,tariffPlanDetailsTemp);

        recyclerView.setAdapter(internationalCallingAdapter);

        this.recordResponseList=recordResponseList;

        }
    }

    @Override
    public void getCallPackageDetailsFailureResponse(String message, String status) {
        hideProgressBar();
        // The server message is shown in a dialog titled "Failed".
        AlertClass.alertMethod(this,message,"Failed",0);
    }

    @Override
    public void getCallPackageDetailsFailureException(Throwable throwable) {
        hideProgressBar();
        // Concatenating with an empty string shows the throwable's toString text as the message.
        AlertClass.alertMethod(this,throwable+"","Failed",0);

    }



    @Override
    public void getCallPackageDetailsTariffPlanDetails(TariffPlanDetails tariffPlanDetails) {
        noRecordFoundTextView=(TextView)findViewById(R.id.international_calling_no_record_text_view);
        hideProgressBar();
        changeNotificationBarColor();
        settingTitleAndColor();
        // A null tariffPlanDetails, or one without descriptions and denominations, shows "No Tariff Found".
        if(tariffPlanDetails==null||tariffPlanDetails.getTariffPlanDescription()==null&&tariffPlanDetails.getTariffPlanDenomination()==null){
            noRecordFoundTextView.setText("No Tariff Found");
        }else{
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // This adapter constructor takes only the tariff, with no record or charge lists.
            internationalCallingAdapter= new InternationalCallingAdapter(getApplicationContext(),countryFlag,countryName,countryCode,tariffPlanDetails);
            recyclerView.setAdapter(internationalCallingAdapter);
            this.tariffPlanDetails=tariffPlanDetails;
        }
    }
    @Override
    public void onBackPressed() {
        // Back only leaves while no request is running; while the bar is visible the press is
        // ignored and just logged.
        if(progressBar.getVisibility()==View.GONE){
            super.onBackPressed();
        }
        AndroidLogger.log(5,TAG,"back in onback");
    }
    @Override
    protected void onResume() {
        super.onResume();

        AndroidLogger.log(5,TAG,"Checking Wifi or Mobile data start:activity resume call network receiver!!");
        // A fresh receiver is made on each resume, and onPause unregisters that same instance, so
        // the two calls must stay paired.
        networkChangeReceiver=new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidLogger.log(5,TAG,"Checking Wifi or Mobile data start:activity pause");
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void setProgress(ProgressBar progressBar, View view) {
        this.progressBar=progressBar;
        recyclerView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        this.progressBar.setVisibility(View.VISIBLE);
    }

    // Blocks touches on the window while loading
    public void showProgressBar(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);

    }
    /**
     * Clearing FLAG_NOT_TOUCHABLE undoes showProgressBar so the screen takes touches again.
     */
    public void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes here directly, without the progress check in onBackPressed;
        // returning true reports every key-down event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AndroidLogger.log(5,TAG,"back view");
            finish();
        }
        return true;
    }
    @Override
    public void activatePackageSuccessResponse(String message) {
        // Transparent removes the overlay colour set in setProgress.
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
        AlertClass.alertMethod(this,message,"",0);
    }

    @Override
    public void activatePackageFailureResponse(String failureStatus, String failureMessage, int responseCode) {
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
        AlertClass.alertMethod(this,failureStatus,"",0);
    }
    private void changeNotificationBarColor(){
        // setStatusBarColor needs API 21, and the colour only shows when the window draws system
        // bar backgrounds and the translucent status flag is cleared.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.other_pages_top_bar_color_dark));
        }
    }
    @SuppressLint("NewApi")
    private void settingTitleAndColor(){
        // Any failure, such as getDrawable throwing for a countryFlag of 0, is logged, and the
        // remaining steps, including the parent background, are skipped.
        try{
            View headerLayout=findViewById(R.id.header);
            ImageResize imageResize=new ImageResize(this);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView titleToolbar= (TextView) headerLayout.findViewById(R.id.title);
            titleToolbar.setText(countryName);
            ImageView backView=(ImageView)headerLayout.findViewById(R.id.back_button);
            imageResize.setImage(backView,R.drawable.back_button_header,13);
            backView.setOnClickListener((v)->{
                finish();
            });
            Drawable dr = getApplicationContext().getResources().getDrawable(countryFlag);
            Drawable newdrawable = imageResize.scaleDrawable(dr,90,90);
            titleToolbar.setCompoundDrawables(newdrawable,null,null,null);
            parentLayout.setBackgroundResource(R.drawable.bg_dialpad);
        }catch (Exception e){
            AndroidLogger.error(1,"show package details", "setButtonImage", e);
            e.printStackTrace();
        }
    }

}
