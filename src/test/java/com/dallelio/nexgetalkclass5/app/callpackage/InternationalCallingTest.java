/*
 * Tests the international-calling path: the country list, France's package list with rates and an
 * amount footer, package activation, and the list of countries a package covers. openFrance signs
 * in, clicks France in CountriesActivity and builds the package screen from the intent that click
 * started. It returns only once the list has rows. balance reads the server-side state for
 * operator 7001 only, so it is used just with that operator's subscribers. Activation checks
 * compare the alert text with the balance the server holds afterwards.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: countries, a country's packages with rates, activation, the countries a package covers. */
@RunWith(RobolectricTestRunner.class)
public class InternationalCallingTest extends TestSession {

    @Test
    public void countryPackagesWithRatesActivateAndCoveredCountries() throws Exception {
        InternationalCallingRecyclerView packages = openFrance("7001", "1001", "gold1001");
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        // The assertions expect each shown text to be followed by a '|' separator, in screen
        // order.
        String shown = shownText(list);
        assertTrue(shown, shown.contains("EURO200|") && shown.contains("$9.00/month|"));
        // Landline and mobile rates come in label/value pairs, and $50.00 is one of the footer's
        // amounts.
        assertTrue(shown, shown.contains("Landline|$0.03|Mobile|$0.09|") && shown.contains("$50.00|"));

        // Position 0 is the EURO200 row. It carries both the covered-countries link and the
        // activate button.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.show_multiple_countries).performClick();
        Intent covered = shadowOf(packages).getNextStartedActivity();
        MultipleCountriesSupportListView countries = Robolectric.buildActivity(MultipleCountriesSupportListView.class, covered).setup().get();
        assertTrue(shownText(countries.getWindow().getDecorView()).contains("EURO200|United Kingdom  (+44)|France  (+33)|Germany  (+49)|"));

        // The balance in the alert must agree with the server state read right after: 16.00,
        // printed with two decimals.
        assertEquals("Package EURO200 activated. Balance $16.00", alertAfter(row.findViewById(R.id.activate_button)));
        assertEquals("16.00", balance("1001").toString());
    }

    @Test
    public void activationIsRefusedWhenTheBalanceIsShort() throws Exception {
        // Subscriber 1004 cannot afford the $9.00 package, so activation must leave both balance
        // and packages untouched.
        InternationalCallingRecyclerView packages = openFrance("7001", "1004", "gold1004");
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        View activate = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activate_button);
        assertEquals("Insufficient balance to activate EURO200: it costs $9.00", alertAfter(activate));
        // signum 0 means the balance is exactly zero, whatever its scale.
        assertEquals(0, balance("1004").signum());
        // An empty packages array on the server shows the refused activation stored nothing.
        assertEquals(0, AppServer.state().subscriber("7001", "1004").getAsJsonArray("packages").size());
    }

    @Test
    public void theChosenAmountStaysHighlightedWhenTheFooterIsBoundAgain() {
        InternationalCallingRecyclerView packages = openFrance("7001", "1001", "gold1001");
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        // The footer holding the amount buttons is the adapter's last position.
        int footer = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.cost_4_button).performClick();
        // Rebinding every row tests that the selection lives outside the view holder. The test
        // idles so the rebind is done before the footer is looked up again.
        list.getAdapter().notifyDataSetChanged();
        idle();
        View bound = list.findViewHolderForAdapterPosition(footer).itemView;
        // The chosen button's text is white and an unchosen one's is not.
        int white = packages.getResources().getColor(R.color.color_white);
        assertEquals(white, ((Button) bound.findViewById(R.id.cost_4_button)).getCurrentTextColor());
        assertNotEquals(white, ((Button) bound.findViewById(R.id.cost_1_button)).getCurrentTextColor());
        bound.findViewById(R.id.add_credits_button).performClick();
        // With the fourth amount chosen, add credits starts an activity carrying patternId 504.
        assertEquals("504", shadowOf(packages).getNextStartedActivity().getStringExtra("patternId"));
    }

    @Test
    public void anOperatorWithoutTopUpsStillListsItsPackages() {
        InternationalCallingRecyclerView packages = openFrance("7002", "2001", "basic2001");
        String shown = shownText(packages.findViewById(R.id.international_calling_recycler_view));
        // Operator 7002 still lists EURO200 but shows no Online Recharge footer.
        assertTrue(shown, shown.contains("EURO200|") && !shown.contains("Online Recharge"));
    }

    /** Signs the subscriber's preferences in, then picks France in the country list. */
    private static InternationalCallingRecyclerView openFrance(String opcode, String subscriberId, String password) {
        storeSignIn(opcode, subscriberId, password);
        CountriesActivity picker = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        ListView countries = picker.findViewById(R.id.countries_list_view);
        // The loop has no break, so it clicks every item named France. The shown list has one, so
        // there is one click.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).getName().equals("France")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        // The picker's click leaves its intent as the next started activity. The package screen is
        // built from that intent.
        InternationalCallingRecyclerView packages = Robolectric.buildActivity(InternationalCallingRecyclerView.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView list = packages.findViewById(R.id.international_calling_recycler_view);
        // Returns only once the RecyclerView has laid out at least one row, so callers can read
        // positions straight away.
        until(() -> list.getChildCount() > 0);
        return packages;
    }

    /**
     * The operator is fixed at 7001, so a subscriber of another operator cannot be looked up
     * through this helper.
     */
    private static java.math.BigDecimal balance(String subscriberId) {
        JsonObject subscriber = AppServer.state().subscriber("7001", subscriberId);
        return AppServer.state().balance(subscriber);
    }
}
