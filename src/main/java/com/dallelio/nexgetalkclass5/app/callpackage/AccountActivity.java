/*
 * Builds the account screen as two swipeable pages, transactions first and calls second, under a
 * matching tab strip. onCreate creates the tabs and sizes the inner PagerAdapter from the tab
 * count. It wires listeners both ways, so a swipe moves the selected tab and a tab tap moves the
 * pager. It then styles the shared header, whose back arrow closes the activity, and tints the
 * status bar.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallelio.eldhosegold.R;

import androidx.core.content.ContextCompat;

import utility.AndroidLogger;
import utility.ImageResize;

/*  Description        : This class extends AppCompateActivity class does the UI screen design in the java way of the ACCOUNT Screen.
*/

public class AccountActivity extends AppCompatActivity {

    /**
     * Log tag, also read by the inner PagerAdapter.
     */
    private String TAG = AccountActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity);

        TabLayout tabLayout = findViewById(R.id.account_activity_tab_layout);

        // Tabs are added in the order the adapter serves pages, so tab position 0 is the
        // transactions page and position 1 is the calls page.
        final TabLayout.Tab transactionTab = tabLayout.newTab();
        transactionTab.setText(getResources().getString(R.string.transaction_tab));
        tabLayout.addTab(transactionTab);

        final TabLayout.Tab callTab = tabLayout.newTab();
        callTab.setText(getResources().getString(R.string.call_tab));
        tabLayout.addTab(callTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.account_activity_view_pager);
        // The page count is taken from the tab count, 2 here, which matches the two cases getItem
        // handles.
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator when the user swipes; the tab listener below does
        // the reverse, and both are needed to keep tab and page in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        settingTitleAndColor();
        changeNotificationBarColor();

    }

    private void changeNotificationBarColor()
    {
        // setStatusBarColor exists only from API 21. It takes effect only while system bar
        // backgrounds are drawn and the translucent status flag is off, hence the two flag changes
        // before the color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }


    private void settingTitleAndColor()
    {
        // Any exception, such as a missing header view in the layout, is logged and the remaining
        // styling steps are skipped; the activity still opens.
        try
        {
            View view = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);

            view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

            TextView title = view.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.account_activity));

            ImageView backButtonImage = view.findViewById(R.id.back_button);
            imageResize.setImage(backButtonImage, R.drawable.back_button_header, 13);


            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            LinearLayout linearLayout = findViewById(R.id.account_activity_parent_layout);
            linearLayout.setBackgroundResource(R.drawable.bg_dialpad);



        }
        catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"settingTitleAndColor",e);
            e.printStackTrace();
        }
    }

    class PagerAdapter extends FragmentPagerAdapter
    {

        int noOfTabs = 0;


        public PagerAdapter(FragmentManager fm, int noOfTabs) {
            // With this behavior only the visible page's fragment is moved to the resumed state;
            // neighbouring pages are created but stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.noOfTabs = noOfTabs;
            AndroidLogger.log(5,TAG,"no of tabs"+noOfTabs);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
         * position yet, so each page is built once and then reused.
         */
        @Override
        public Fragment getItem(int position) {


            switch (position) {
                case 0:
                    AndroidLogger.log(5,TAG,"started Transaction tab ");
                    return new TransactionsTabActivity();

                case 1:
                    AndroidLogger.log(5,TAG,"started call tab ");
                    return new CallsTabActivity();

                default:
                    return null;


            }

        }

        @Override
        public int getCount() {
            return noOfTabs;
        }
    }

}
