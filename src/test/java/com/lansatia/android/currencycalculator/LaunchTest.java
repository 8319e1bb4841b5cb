/*
 * Runs the main screen under Robolectric from a reset state and checks what a first start shows:
 * the USD and EUR tiles, the EUR quantity computed from the stored price, the chart loading view
 * and the ad slot. A second test writes a version-1 database file by hand before CurrencyDatabase
 * is first opened, then checks that a price stored in it comes through the upgrade.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Resetting shared state first makes each test a first start rather than whatever an
        // earlier test left behind.
        AppTestSupport.resetSharedState();
    }

    @Test
    public void firstStartBuildsDatabaseAndShowsDefaultPair() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View tile1 = activity.findViewById(R.id.calculatorview_coin_1);
        View tile2 = activity.findViewById(R.id.calculatorview_coin_2);
        assertEquals("USD", ((TextView) tile1.findViewById(R.id.coinview_code)).getText().toString());
        assertEquals("EUR", ((TextView) tile2.findViewById(R.id.coinview_code)).getText().toString());

        // 1 USD at the bundled EUR price, with three decimals at most
        float eur = CurrencyDatabase.getInstance(activity).getCurrency("EUR").lastPrice;
        // The pattern groups thousands and keeps at most three decimals; only the text after the
        // last space is compared, so whatever precedes the number on the tile is ignored.
        String expected = new java.text.DecimalFormat("#,###.###").format(eur);
        String shown = ((TextView) tile2.findViewById(R.id.coinview_quantity)).getText().toString();
        assertTrue(shown, shown.endsWith(" " + expected));

        // chart page loading (its server is not running), banner slot holding the ad placeholder
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedbackView).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.page_view_adholder)).getChildCount());
    }

    @Test
    public void upgradeFromTheFirstVersionKeepsStoredPrices() {
        // version 1 had no symbols: the upgrade appends SYMBOL after LAST_PRICE
        Context app = RuntimeEnvironment.getApplication();
        // Deleting first makes openOrCreateDatabase create a new file, so only the four tables
        // below exist when the app opens it.
        app.deleteDatabase("data");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data"), null);
        for (String table : new String[] {"CURRENCY (CODE NCHAR(4), LAST_PRICE FLOAT, PRIMARY KEY(CODE))",
                "COUNTRY (CODE NCHAR(2))", "LANG_CURRENCY_EN (CODE NCHAR(4))", "LANG_CURRENCY_ES (CODE NCHAR(4))"}) {
            old.execSQL("CREATE TABLE " + table);
        }
        // a code that the bundled prices leave alone
        old.execSQL("INSERT INTO CURRENCY VALUES ('ZZZ', 0.5)");
        // Marking the file as version 1 makes the first getInstance treat it as an existing older
        // database instead of creating the schema from scratch.
        old.setVersion(1);
        old.close();
        // A delta of 0 demands the exact 0.5 that was inserted, so the row and its value must both
        // survive the upgrade.
        assertEquals(0.5f, CurrencyDatabase.getInstance(app).getCurrency("ZZZ").lastPrice, 0f);
    }
}
