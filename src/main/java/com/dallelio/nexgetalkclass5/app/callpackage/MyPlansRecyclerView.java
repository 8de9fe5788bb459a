/*
 * Activity showing the plans the user has bought. onCreate finds views, styles the header and
 * blocks touches behind a progress bar. It starts the "MyPlansApi" request through
 * CommunicationManager with itself as MyPlansListener and attaches an empty MyPlansAdapter, so the
 * list has an adapter before data comes. The success callback either shows "No Packages Purchased"
 * or replaces the adapter with one holding the returned plans. Each callback hides the progress
 * bar and restores touch input.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.MyPlansListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;

public class MyPlansRecyclerView extends AppCompatActivity implements MyPlansListener {
    String TAG = MyPlansRecyclerView.class.getSimpleName();
    TextView packageNameTextView;
    private RelativeLayout relativeLayout;
    TextView noRecordsTextView;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    MyPlansAdapter myPlansAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_plans_recycler_view);
        // Views must be looked up before settingTitleAndColor, which sets relativeLayout's
        // background, and before any callback writes to noRecordsTextView.
        initializeView();
        changeNotificationBarColor();
        settingTitleAndColor();
        // progressBar is assigned before showProgressBar, which makes it visible.
        progressBar=(ProgressBar)findViewById(R.id.progress_bar_my_package);
        showProgressBar();
        CommunicationManager communicationManager=new CommunicationManager(getApplicationContext(),this);
        communicationManager.getMyPackageDetail("MyPlansApi");
        recyclerView=(RecyclerView)findViewById(R.id.my_package_recycler_view);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Placeholder adapter with zero items, replaced in getMyPlansSuccessResponse when plans
        // arrive.
        myPlansAdapter=new MyPlansAdapter(getApplicationContext());
        recyclerView.setAdapter(myPlansAdapter);

    }
    @Override
    public void getMyPlansSuccessResponse(ArrayList<RecordResponse> arrayList) {
        // Null and empty lists show the same message and keep the placeholder adapter; the empty
        // case looks the views up again first.
        if(arrayList==null){
            AndroidLogger.log(5,TAG,"entered response null case");
            hideProgressBar();
            noRecordsTextView.setText("No Packages Purchased ");
        }else if(arrayList.size()==0){
            initializeView();
            hideProgressBar();
            noRecordsTextView.setText("No Packages Purchased ");
        }else{
            hideProgressBar();
            // A new adapter replaces the placeholder rather than updating it, and the header and
            // status bar styling are applied again.
            myPlansAdapter=new MyPlansAdapter(arrayList);
            recyclerView.setAdapter(myPlansAdapter);
            changeNotificationBarColor();
            settingTitleAndColor();
            AndroidLogger.log(5,TAG,"Size of reponse on succesfull"+arrayList.size());
        }
    }

    @Override
    public void getMyPlansFailureResponse(String message, int code) {
        AndroidLogger.log(5,TAG,"failure response entered");
        hideProgressBar();
        // Message and code are joined with padding, e.g. "Timeout" with 408 becomes "Timeout
        // status    408".
        AlertClass.alertMethod(this,message+"  status    "+code,"Failed",0);
    }

    @Override
    public void getMyPlansFailureException(String message, int code) {
        hideProgressBar();
        // Exceptions are reported in the same dialog format as server failures.
        AlertClass.alertMethod(this,message+"  status    "+code,"Failed",0);

    }
    private void initializeView(){
        packageNameTextView=(TextView)findViewById(R.id.package_name_text_view);
        noRecordsTextView=(TextView)findViewById(R.id.no_records_my_plans_text_view);
        relativeLayout=(RelativeLayout)findViewById(R.id.my_plans_relative_layout);

    }
    private void changeNotificationBarColor(){
        // setStatusBarColor needs API 21; drawing system bar backgrounds and clearing translucent
        // status let the colour show.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.other_pages_top_bar_color_dark));
        }
    }
    private void settingTitleAndColor(){
        // A failure here is logged, and the steps after it, including the background, are skipped.
        try{
            View headerLayout=findViewById(R.id.header);
            ImageResize imageResize=new ImageResize(this);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView titleToolbar= (TextView) headerLayout.findViewById(R.id.title);
            titleToolbar.setText(getResources().getString(R.string.my_plans));
            ImageView backView=(ImageView)headerLayout.findViewById(R.id.back_button);
            imageResize.setImage(backView,R.drawable.back_button_header,13);
            backView.setOnClickListener((v)->{
                finish();
            });

            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        }catch (Exception e){
            AndroidLogger.error(1, TAG,"settingTitleAndColor",e);
            e.printStackTrace();
        }
    }
    /**
     * Must follow every showProgressBar; otherwise FLAG_NOT_TOUCHABLE stays set and the screen
     * ignores touches.
     */
    public void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // Blocks touches on the window while loading
    public void showProgressBar(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

}
