/*
 * Checks rules of the calculator that need no full screen. These cover keypad value editing, text
 * sizing from scaled pixels, the custom price factor, the database's search and favourite queries,
 * and how a deep link chooses the pair. Each test resets shared state and sets US locale first.
 * The deep-link cases build the whole main activity and read the chosen pair back from its
 * indexing URL.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.CustomPrice;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.widget.AutoSizeTextView;
import com.lansatia.android.currencycalculator.widget.KeyPadView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalculatorRulesTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.US);
        AppTestSupport.resetSharedState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keypadValueRules() {
        // Built without attributes and reused for every case; each case starts again from
        // setValue("0").
        KeyPadView pad = new KeyPadView(app, null);
        // input, then the value after it: a digit over "0" replaces it, a separator does not;
        // delete falls back to "0"; a second separator moves to the end; at most 10 characters
        String[][] cases = {{"07", "7"}, {"0.5", "0.5"}, {"7DD", "0"}, {"1.5,", "15."},
                {"12345678901", "1234567890"}, {"123456789.1", "123456789."}};
        for (String[] c : cases) {
            pad.setValue("0");
            for (char ch : c[0].toCharArray()) {
                pad.pressChar(ch);
            }
            // The input string is the failure message, so a failing case names itself.
            // "12345678901" has 11 characters and loses its last one; "123456789.1" loses its
            // final 1 the same way.
            assertEquals(c[0], c[1], pad.getValue());
        }
        // A character that is neither a digit nor a separator is refused with false.
        assertEquals(false, pad.pressChar('x'));
        // a value set from code takes typed digits the same way
        pad.setValue(1234.5);
        pad.pressChar('6');
        assertEquals("1234.56", pad.getValue());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void autoSizeTextStartsFromTheSizeSetInScaledPixels() {
        AutoSizeTextView view = new AutoSizeTextView(app);
        // The one-argument setTextSize takes scaled pixels.
        view.setTextSize(20);
        // Gives the view a 1000 by 500 px area to fit the text into.
        view.layout(0, 0, 1000, 500);
        view.setAutoText("1");
        // 20 sp is 40 px at twice the base density, and "18" fits at that size
        assertEquals(40f, view.getTextSize(), 0);
    }

    private static MyCurrency currency(String code, float price) {
        MyCurrency c = new MyCurrency();
        c.code = code;
        c.lastPrice = price;
        return c;
    }

    /** What the calculator shows for 1 unit: price(to) * factor / price(from). */
    private static double oneUnit(CustomPrice custom, MyCurrency from, MyCurrency to) {
        // With GBP at 0.625 and JPY at 160 per USD, the market gives 256 JPY per GBP. A factor of
        // 200/256 turns that into the custom 200.
        return to.getPrice() * custom.getCoef(from, to) / from.getPrice();
    }

    @Test
    public void customPriceFactorInBothDirections() {
        MyCurrency gbp = currency("GBP", 0.625f), jpy = currency("JPY", 160f);
        MyCurrency usd = currency("USD", 1f), eur = currency("EUR", 0.75f);
        CustomPrice custom = new CustomPrice(gbp, jpy, 200f); // 1 GBP = 200 JPY
        assertEquals(200, oneUnit(custom, gbp, jpy), 1e-6);
        // The reverse direction is 1 / 200 = 0.005 GBP per JPY.
        assertEquals(0.005, oneUnit(custom, jpy, gbp), 1e-9);
        // JPY is priced through GBP for other pairs with JPY; a pair without JPY keeps market prices
        assertEquals(0.625 * 200, oneUnit(custom, usd, jpy), 1e-4);
        assertEquals(1 / (0.625 * 200), oneUnit(custom, jpy, usd), 1e-9);
        assertEquals(0.75, oneUnit(custom, usd, eur), 1e-9);
        // A custom price of zero applies no factor, leaving the market 0.75 EUR per USD.
        assertEquals(0.75, oneUnit(new CustomPrice(0f), usd, eur), 1e-9);
    }

    /**
     * Reads column 1 of each row as the code, closes the cursor and joins the codes with spaces;
     * an empty cursor gives "".
     */
    private static String codes(Cursor cursor) {
        StringBuilder codes = new StringBuilder();
        while (cursor.moveToNext()) {
            codes.append(cursor.getString(1)).append(' ');
        }
        cursor.close();
        return codes.toString().trim();
    }

    @Test
    public void searchAndFavoriteQueries() throws Exception {
        CurrencyDatabase db = CurrencyDatabase.getInstance(app);
        // code or English name, any case; nothing typed lists all, by code
        assertEquals("CHF", codes(db.searchCurrencies("Chf")));
        assertEquals("JPY", codes(db.searchCurrencies("YEN")));
        // A null query and an empty one both list every code exactly once.
        String all = codes(db.searchCurrencies(null));
        assertEquals(all, codes(db.searchCurrencies("")));
        assertEquals(db.getAllCurrencyCodes().size(), all.split(" ").length);

        // favourites first, then the most recently used others, latest first
        String[] used = {"AUD", "BRL", "CAD", "CHF", "CNY", "DKK", "EUR", "GBP", "HKD", "INR", "JPY", "KRW"};
        // Each use is marked separately, and the short sleep keeps consecutive uses apart in time.
        for (String code : used) {
            db.markUsed(code);
            Thread.sleep(3);
        }
        db.setFavorite("CHF", true);
        db.setFavorite("USD", true);
        // USD is listed though it was never used, because it is a favourite. The limit of 50 is
        // above the 13 rows.
        assertEquals("CHF USD KRW JPY INR HKD GBP EUR DKK CNY CAD BRL AUD", codes(db.getFavoriteAndRecentCursor(50)));
        db.setFavorite("CHF", false);
        // CHF, no longer a favourite, falls back to its place by last use, between CNY and CAD.
        assertEquals("USD KRW JPY INR HKD GBP EUR DKK CNY CHF CAD BRL AUD", codes(db.getFavoriteAndRecentCursor(50)));

        // the Spanish names under Spanish resources
        RuntimeEnvironment.setQualifiers("es");
        // The instance is fetched again after the qualifier change, so the search reads the
        // Spanish resources.
        db = CurrencyDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("GBP", codes(db.searchCurrencies("libra esterlina")));
    }

    /** The pair opened for the link, as named by its indexing URL. */
    private static String pair(String link) {
        // Builds the activity for the link and keeps the last path segment of its indexing URL,
        // e.g. "GBP-JPY".
        String url = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get().buildIndexAction().getUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void deepLinkFallsBackToTheSavedPair() {
        AppPreferences.setSymbols(app, "CHF", "CAD");
        // An unknown code, a single code or a different scheme each leave the saved CHF-CAD pair
        // in place.
        assertEquals("CHF-CAD", pair("currencycalculator://convert/GBP-XYZ"));
        assertEquals("CHF-CAD", pair("currencycalculator://convert/GBP"));
        assertEquals("CHF-CAD", pair("othercalculator://convert/GBP-JPY"));
        // With an extra path segment and three codes, the first two codes of the last segment are
        // opened.
        assertEquals("GBP-JPY", pair("currencycalculator://convert/x/GBP-JPY-EUR"));
    }
}
