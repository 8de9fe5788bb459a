package com.dallelio.nexgetalkclass5.app.callpackage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Job 16: countries, a country's packages with rates, activation, the countries a package covers. */
@RunWith(RobolectricTestRunner.class)
public class InternationalCallingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void countryPackagesWithRatesActivateAndCoveredCountries() throws Exception {
        InternationalCallingRecyclerView packages = openFrance("1001", "gold1001");
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        String shown = text(list);
        assertTrue(shown, shown.contains("EURO200|") && shown.contains("$9.00/month|"));
        assertTrue(shown, shown.contains("Landline|$0.03|Mobile|$0.09|") && shown.contains("$50.00|"));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.show_multiple_countries).performClick();
        Intent covered = shadowOf(packages).getNextStartedActivity();
        MultipleCountriesSupportListView countries = Robolectric.buildActivity(MultipleCountriesSupportListView.class, covered).setup().get();
        assertTrue(text(countries.getWindow().getDecorView()).contains("EURO200|United Kingdom  (+44)|France  (+33)|Germany  (+49)|"));

        row.findViewById(R.id.activate_button).performClick();
        assertEquals("Package EURO200 activated. Balance $16.00", alertAfterReply());
        assertEquals("16.00", balance("1001").toString());
    }

    @Test
    public void activationIsRefusedWhenTheBalanceIsShort() throws Exception {
        InternationalCallingRecyclerView packages = openFrance("1004", "gold1004");
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activate_button).performClick();
        assertEquals("Insufficient balance to activate EURO200: it costs $9.00", alertAfterReply());
        assertEquals(0, balance("1004").signum());
        assertEquals(0, AppServer.state().subscriber("7001", "1004").getAsJsonArray("packages").size());
    }

    /** Signs the subscriber's preferences in, then picks France in the country list. */
    private static InternationalCallingRecyclerView openFrance(String subscriberId, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.subscriber_id), subscriberId)
                .putString(context.getString(R.string.password), password)
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443").commit();
        CountriesActivity picker = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        ListView countries = picker.findViewById(R.id.countries_list_view);
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).getName().equals("France")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        InternationalCallingRecyclerView packages = Robolectric.buildActivity(InternationalCallingRecyclerView.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        return packages;
    }

    private static String alertAfterReply() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    private static java.math.BigDecimal balance(String subscriberId) {
        JsonObject subscriber = AppServer.state().subscriber("7001", subscriberId);
        return AppServer.state().balance(subscriber);
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = false;
        for (int i = 0; i < 200 && !(met = condition.call()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }
}
