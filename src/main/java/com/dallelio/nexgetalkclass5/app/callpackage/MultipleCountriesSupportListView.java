/*
 * Activity that lists the countries covered by a package. It reads the package name and a
 * serialized ArrayList of Country from the intent, then styles the header and status bar. It then
 * binds the list to a MultipleCountriesSupportAdapter using the global_countries row layout. The
 * header's back button closes the screen.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;

public class MultipleCountriesSupportListView extends Activity {
    private RelativeLayout relativeLayout;
    MultipleCountriesSupportAdapter adapter=null;
    String TAG=MultipleCountriesSupportListView.class.getSimpleName();
    String packageName=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_countries_list_view);
        // packageName must be read before settingTitleAndColor, which uses it as the header title.
        packageName = getIntent().getStringExtra("package name");
        // relativeLayout must be assigned before settingTitleAndColor sets its background.
        relativeLayout=(RelativeLayout)findViewById(R.id.multiple_countries_relative_layout);
        settingTitleAndColor();
        changeNotificationBarColor();
        ListView listView=(ListView)findViewById(R.id.multiple_countries_list_view);
        // The "array" extra is cast to ArrayList<Country>, so the sender must put an ArrayList;
        // another Serializable list type would throw ClassCastException here.
        ArrayList<Country> arrayList=(ArrayList<Country>)getIntent().getSerializableExtra("array");
        adapter=new MultipleCountriesSupportAdapter(this,R.layout.global_countries,arrayList);
        AndroidLogger.log(5,TAG,"list view"+getIntent().getStringExtra("package name"));
        listView.setAdapter(adapter);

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
        // Any failure in the header setup is logged, and the steps after it, such as the
        // background, are skipped.
        try{
            View headerLayout=findViewById(R.id.header);
            ImageResize imageResize=new ImageResize(this);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView titleToolbar= (TextView) headerLayout.findViewById(R.id.title);
            titleToolbar.setText(packageName);
            ImageView backView=(ImageView)headerLayout.findViewById(R.id.back_button);
            imageResize.setImage(backView,R.drawable.back_button_header,20);
            backView.setOnClickListener((v)->{
                finish();
            });

            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        }catch (Exception e){
            AndroidLogger.error(1, TAG,"settingTitleAndColor",e);
            e.printStackTrace();
        }
    }

}
