/*
 * Builds the country picker screen: header and status bar styling first, then a list filled from
 * Country.getAllCountries. The click listener reads the tapped Country back from the adapter and
 * copies its three fields into the intent extras of the next screen. getCountryFlag is a separate
 * lookup over the same static list and uses none of this screen's views.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Country picker of International Calling. A tapped country opens its call packages in
 * InternationalCallingRecyclerView with the extras "country name", "country code" (with "+") and
 * "flag".
 */
public class CountriesActivity extends Activity {
    String TAG = CountriesActivity.class.getSimpleName();
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        // Must be assigned before settingTitleAndColor, which sets this layout's background.
        relativeLayout = (RelativeLayout) findViewById(R.id.countries_relative_layout);
        settingTitleAndColor();
        changeNotificationBarColor();

        ListView listView = (ListView) findViewById(R.id.countries_list_view);
        // Each row uses the global_countries layout and is backed by one Country from the static
        // list.
        listView.setAdapter(new MultipleCountriesSupportAdapter(this, R.layout.global_countries, Country.getAllCountries()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cast holds because the adapter was built from the Country list; the item at
                // the tapped position is that Country.
                Country country = (Country) adapterView.getItemAtPosition(position);
                AndroidLogger.log(5, TAG, "country selected " + country.getName());
                Intent intent = new Intent(CountriesActivity.this, InternationalCallingRecyclerView.class);
                intent.putExtra("country name", country.getName());
                // The dial code keeps its "+", e.g. "+44" for the United Kingdom.
                intent.putExtra("country code", country.getDialCode());
                intent.putExtra("flag", country.getFlag());
                startActivity(intent);
            }
        });
    }

    /**
     * Flag of the first country with this dial code, given with or without "+"; 0 when none has it.
     */
    public int getCountryFlag(String countryCode) {
        // Adds the "+" only when missing, e.g. "44" becomes "+44" and "+44" stays as is, then
        // compares by exact string equality.
        String dialCode = countryCode.startsWith("+") ? countryCode : "+" + countryCode;
        for (Country country : Country.getAllCountries()) {
            // The first match wins in list order, so "1" gives Canada's flag, since Canada comes
            // before the United States with the same "+1".
            if (country.getDialCode().equals(dialCode)) {
                return country.getFlag();
            }
        }
        // 0 stands for no matching country, so callers must check it before using it as a
        // drawable.
        return 0;
    }

    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must draw the system bar backgrounds, and translucent status must be off,
            // for the colour set below to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    private void settingTitleAndColor() {
        try {
            View headerLayout = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(this);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView titleToolbar = (TextView) headerLayout.findViewById(R.id.title);
            titleToolbar.setText(getResources().getString(R.string.international_calling));
            ImageView backView = (ImageView) headerLayout.findViewById(R.id.back_button);
            // The back arrow is sized by ImageResize and closes only this screen.
            imageResize.setImage(backView, R.drawable.back_button_header, 13);
            backView.setOnClickListener((v) -> {
                finish();
            });
            relativeLayout.setBackgroundResource(R.drawable.bg_dialpad);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }
}
