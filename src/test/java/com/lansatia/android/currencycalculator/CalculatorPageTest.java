/*
 * Drives the main calculator screen end to end under Robolectric. A local HTTP API serves the
 * RATES table, and the currency database is seeded from the same table, so every expected figure
 * can be worked out by hand. Helpers read tiles and labels by view id, cut the quantity text down
 * to its number, and send synthetic touches to the centres of keypad cells. The currency selector
 * is launched from a tile click, and its result is fed back to the calculator by hand. Each test
 * starts from reset shared state.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.lansatia.android.currencycalculator.activitys.CoinSelectorFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorPageTest {
    /** Units per US dollar, binary-exact so the expected figures are exact. */
    private static final String RATES = "USD|1\nEUR|0.75\nGBP|0.625\nJPY|160\nCHF|0.875\nIDR|16000\n";
    /**
     * Shared by every test of the class: started once before the first test and stopped after the
     * last.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temp directory holds the table, so the server reads exactly these rows.
        Path rates = Files.createTempDirectory("calc").resolve("rates.txt");
        Files.write(rates, RATES.getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startApiServer(rates, "US");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopApiServer(server);
    }

    @Before
    public void setUp() throws Exception {
        // Makes '.' the decimal point and ',' the grouping separator, so the asserted strings
        // match on any host.
        Locale.setDefault(Locale.US);
        AppTestSupport.resetSharedState();
        Vector<MyCurrency> prices = new Vector<>();
        // Each line is "CCC|price": the code is the first three characters and the price starts
        // after the bar at index 4, so "JPY|160" gives JPY and 160f. The trailing newline adds no
        // empty element, because String.split drops trailing empty strings.
        for (String line : RATES.split("\n")) {
            MyCurrency c = new MyCurrency();
            c.code = line.substring(0, 3);
            c.lastPrice = Float.parseFloat(line.substring(4));
            prices.add(c);
        }
        // the database holds the rates of the file, as after a refresh
        CurrencyDatabase.getInstance(RuntimeEnvironment.getApplication()).updateLastPrices(prices);
        // Committed before any activity is built, so every launch below already reads autoupdate
        // as off.
        prefs().putBoolean("autoupdate", false).commit();
    }

    /**
     * Returns a new editor on each call; callers chain their puts and must commit before
     * launching.
     */
    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * laid-out views to query.
     */
    private static MainFragmentActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
    }

    /**
     * Looks the field up inside the given tile, so the same field id can be read from either tile.
     */
    private static String tile(Activity a, int tileId, int fieldId) {
        return ((TextView) a.findViewById(tileId).findViewById(fieldId)).getText().toString();
    }

    /**
     * Keeps what follows the first space; with no space, indexOf gives -1 and the whole text is
     * kept.
     */
    private static String amount(Activity a, int tileId) {
        String text = tile(a, tileId, R.id.coinview_quantity);
        return text.substring(text.indexOf(' ') + 1).trim();
    }

    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.calculatorview_custom_price)).getText().toString();
    }

    /** Touches the keypad cell of the key (row * 3 + column, in KeyPadView.Key order). */
    private static void touch(Activity a, int key, int action) {
        View pad = a.findViewById(R.id.keypad_main);
        // Aims at the centre of a cell in a grid of 3 columns and 4 rows. For key 11 (row 3,
        // column 2), x is 2.5/3 of the width and y is 3.5/4 of the height.
        float x = (key % 3 + 0.5f) * pad.getWidth() / 3, y = (key / 3 + 0.5f) * pad.getHeight() / 4;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each key gets a full down and up before the next one starts, so two keys are never held at
     * once.
     */
    private static void tap(Activity a, int... keys) {
        for (int key : keys) {
            touch(a, key, MotionEvent.ACTION_DOWN);
            touch(a, key, MotionEvent.ACTION_UP);
        }
    }

    @Test
    public void keypadConvertsWithCommissionDecimalsAndGrouping() throws Exception {
        // Two shown decimals, grouping on and a 4 percent commission, all committed before launch
        // so the first layout uses them.
        prefs().putString("displaydecimals", "2").putBoolean("milesindicator", true)
                .putFloat("exchange_rate", 4f).commit();
        MainFragmentActivity a = launch(new Intent());
        // delete the saved "1"; a typed fraction that rounds up keeps its own whole part
        tap(a, 11, 9, 8, 8, 8, 8);
        assertEquals("0.9999", amount(a, R.id.calculatorview_coin_1));
        // a finger going down on 1 a while after that tap and sliding onto delete is no hold
        Thread.sleep(1100);
        // A new down on cell 0, then a move onto cell 11, with no hold ever started on delete.
        touch(a, 0, MotionEvent.ACTION_DOWN);
        touch(a, 11, MotionEvent.ACTION_MOVE);
        assertEquals("0.9999", amount(a, R.id.calculatorview_coin_1));

        // holding delete clears the amount
        touch(a, 11, MotionEvent.ACTION_DOWN);
        // The pause between the down and the move is what turns this into a hold rather than a
        // tap.
        Thread.sleep(1100);
        touch(a, 11, MotionEvent.ACTION_MOVE);
        // The second tile is read because it follows the first, and 0 converts to 0 at any rate.
        assertEquals("0", amount(a, R.id.calculatorview_coin_2));

        // 12345 by touch, ". 7 delete 6" by hardware keys
        tap(a, 0, 1, 2, 3, 4);
        // After 12345, the sequence PERIOD, 7, DEL, 6 leaves 12345.6: the delete takes the 7 but
        // keeps the separator. onKeyUp must report every key as handled.
        for (int code : new int[] {KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_6}) {
            assertTrue(a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code)));
        }
        assertEquals("12,345.6", amount(a, R.id.calculatorview_coin_1));
        // 12345.6 plus 4% commission at 0.75 EUR per USD is 9629.568
        assertEquals("9,629.57", amount(a, R.id.calculatorview_coin_2));
        // The commission rate 4f is formatted as "4.0%" in the label.
        assertEquals(a.getString(R.string.commission_rate_value, "4.0%"), label(a));

        // settings come back with no decimals and no grouping: no separator is left
        prefs().putString("displaydecimals", "0").putBoolean("milesindicator", false).commit();
        // The settings item starts another activity. Handing RESULT_OK back for the intent it
        // started makes the calculator apply the preferences committed just before.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        // 9629.568 with no decimals rounds to 9630, and with grouping off it has no comma.
        assertEquals("9630", amount(a, R.id.calculatorview_coin_2));
    }

    /** Waits until the list shows these codes in this order (null: the header row). */
    private static void waitForRows(ListView list, String... codes) throws Exception {
        // The wanted rows in the same Arrays.toString form that rows() produces, e.g. "[JPY,
        // null]".
        String want = Arrays.toString(codes);
        // The poll's result is ignored; the assertion after it reports the last rows seen if they
        // never matched.
        AppTestSupport.waitFor(() -> rows(list).equals(want));
        assertEquals(want, rows(list));
    }

    private static String rows(ListView list) {
        // Only the children the list has laid out are read, so only visible rows take part in the
        // comparison.
        String[] got = new String[list.getChildCount()];
        for (int i = 0; i < got.length; i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.coinitemview_code);
            // A row with no code view, such as the header, becomes null.
            got[i] = code == null ? null : code.getText().toString();
        }
        return Arrays.toString(got);
    }

    /** Long-presses a row and picks the context menu item with the given title. */
    private static void contextMenu(ListView list, int position, String title) {
        list.getChildAt(position).performLongClick();
        // The long press shows the context menu as an alert dialog, taken here as the latest one.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their title text, and the first equal title wins.
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps a tile and opens the currency selector that it starts. */
    private static CoinSelectorFragmentActivity pick(MainFragmentActivity a, int tileId) {
        a.findViewById(tileId).performClick();
        // The tile click must start the selector for a result. Its intent is reused so the
        // selector opens with exactly what the calculator asked for.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CoinSelectorFragmentActivity.class, pick).setup().get();
    }

    private static void returnResult(MainFragmentActivity a, CoinSelectorFragmentActivity s) {
        // A pick must finish the selector. Its result code and data then go back to the calculator
        // as the answer to the same request intent.
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickingCurrencyFromSearchAndFavorites() throws Exception {
        MainFragmentActivity a = launch(new Intent());
        CoinSelectorFragmentActivity s = pick(a, R.id.calculatorview_coin_2);
        ListView search = s.findViewById(R.id.searchview_result);
        ((EditText) s.findViewById(R.id.searchview_query)).setText("yen");
        // The query "yen" finds JPY through its English name.
        waitForRows(search, "JPY");

        // long press: add to favourites (toast, favourites page), open the wiki
        contextMenu(search, 0, s.getString(R.string.AddFavorites));
        assertEquals(s.getString(R.string.CoinAddFavorites, "JPY"), ShadowToast.getTextOfLatestToast());
        ListView favorites = s.findViewById(R.id.history_currencies_list);
        // The new favourite is listed above the header row.
        waitForRows(favorites, "JPY", null);
        contextMenu(search, 0, s.getString(R.string.wiki));
        // Choosing the wiki item starts WikiActivity, with the page name for JPY as its extra.
        Intent wiki = shadowOf(s).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals("Japanese_yen", wiki.getStringExtra(WikiActivity.EXTRA_URL));

        // a tap returns the code, and the second tile shows it: 1 USD at 160 JPY
        search.performItemClick(search.getChildAt(0), 0, 0);
        returnResult(a, s);
        assertEquals("JPY", tile(a, R.id.calculatorview_coin_2, R.id.coinview_code));
        // One USD at 160 JPY per USD shows as 160.
        assertEquals("160", amount(a, R.id.calculatorview_coin_2));

        // CHF picked from the search for the first tile
        s = pick(a, R.id.calculatorview_coin_1);
        search = s.findViewById(R.id.searchview_result);
        ((EditText) s.findViewById(R.id.searchview_query)).setText("chf");
        waitForRows(search, "CHF");
        search.performItemClick(search.getChildAt(0), 0, 0);
        returnResult(a, s);
        assertEquals("CHF", tile(a, R.id.calculatorview_coin_1, R.id.coinview_code));
        // One CHF is 160 / 0.875 = 182.857... JPY, asserted to three places.
        assertEquals("182.857", amount(a, R.id.calculatorview_coin_2));

        // favourite JPY, header, recently used CHF; removed, JPY goes under the header
        s = pick(a, R.id.calculatorview_coin_1);
        favorites = s.findViewById(R.id.history_currencies_list);
        // Favourites come first, then the header, then the recently used CHF.
        waitForRows(favorites, "JPY", null, "CHF");
        ((ViewPager) s.findViewById(R.id.pager)).setCurrentItem(1);
        contextMenu(favorites, 0, s.getString(R.string.RemoveFavorites));
        assertEquals(s.getString(R.string.CoinRemoveFromFavorites, "JPY"), ShadowToast.getTextOfLatestToast());
        // Once JPY is no longer a favourite, only the header and the recent currencies remain,
        // with CHF before JPY.
        waitForRows(favorites, null, "CHF", "JPY");
    }

    @Test
    public void swapTradesCurrenciesAndTheChartFollows() throws Exception {
        MainFragmentActivity a = launch(new Intent());
        // Swap trades the tiles: EUR goes to the first and USD to the second.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_swap));
        assertEquals("EUR", tile(a, R.id.calculatorview_coin_1, R.id.coinview_code));
        assertEquals("USD", tile(a, R.id.calculatorview_coin_2, R.id.coinview_code));
        // One EUR is 1 / 0.75 = 1.333... USD.
        assertEquals("1.333", amount(a, R.id.calculatorview_coin_2));
        // The chart fills in later, so its first point is polled until it lies within 1e-4 of 1 /
        // 0.75.
        LineChart chart = a.findViewById(R.id.chart_view);
        // the stand-in draws a flat line at rate(USD) / rate(EUR) of the rates file
        assertTrue(AppTestSupport.waitFor(() -> chart.getData() != null
                && Math.abs(chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() - 1 / 0.75f) < 1e-4));
    }

    @Test
    public void customPriceIsSetFromTheDialogAndReset() throws Exception {
        // A 4 percent commission stays on through all three steps.
        prefs().putFloat("exchange_rate", 4f).commit();
        MainFragmentActivity a = launch(new Intent());
        String commission = a.getString(R.string.commission_rate_value, "4.0%");
        // typed, button, label after the commission, 1 USD with 4% added
        String[][] steps = {{"1,25", "OK", " / 1 USD = 1.25 EUR", "1.3"},
                {"abc", "OK", " / 1 USD = 1.25 EUR", "1.3"}, {"2", "RESET", "", "0.78"}};
        String prefill = "0.75"; // the rate for 1 USD, without the commission
        // Step 1: "1,25" is read as 1.25, and 1.25 * 1.04 = 1.3. Step 2: "abc" leaves the 1.25
        // rate in force. Step 3: RESET drops the custom rate, giving 0.75 * 1.04 = 0.78 with no
        // rate appended to the label.
        for (String[] step : steps) {
            a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_custom_value));
            // Every menu pick builds a new dialog, and the latest one is the one just opened.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText price = dialog.findViewById(R.id.custom_price_dialog_price);
            assertEquals(prefill, price.getText().toString());
            price.setText(step[0]);
            // OK is the positive button and RESET the negative one.
            dialog.getButton(step[1].equals("OK") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idles the main looper so that work posted by the click has run before the label is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(commission + step[2], label(a));
            assertEquals(step[3], amount(a, R.id.calculatorview_coin_2));
            // From the second step on, the dialog prefills the stored 1.25.
            prefill = "1.25";
        }
    }

    @Test
    public void customPriceDialogKeepsLargeAndSmallRates() {
        // A pair whose rates lie far apart: 16000 IDR per USD.
        AppPreferences.setSymbols(RuntimeEnvironment.getApplication(), "USD", "IDR");
        MainFragmentActivity a = launch(new Intent());
        // accepted unchanged, each direction keeps its rate in the dialog and the label
        String[][] pairs = {{"USD", "16000", "IDR"}, {"IDR", "0.0000625", "USD"}};
        // The first round is USD to IDR. After the swap comes IDR to USD, where 1 / 16000 =
        // 0.0000625 must show in full.
        for (String[] pair : pairs) {
            a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_custom_value));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(pair[1], ((EditText) dialog.findViewById(R.id.custom_price_dialog_price)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The cast spreads the three strings as separate format arguments instead of one array
            // argument.
            assertEquals(a.getString(R.string.CustomPriceEquals, (Object[]) pair), label(a));
            // Swapping sets up the next round; after both rounds the pair is back to USD to IDR.
            a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_swap));
        }
        // a typed rate that a float can't hold exactly shows as typed, in the label and the dialog
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_custom_value));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.custom_price_dialog_price)).setText("1.1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.CustomPriceEquals, "USD", "1.1", "IDR"), label(a));
        // Reopening the dialog shows the stored rate as typed.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_custom_value));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1", ((EditText) dialog.findViewById(R.id.custom_price_dialog_price)).getText().toString());
    }

    @Test
    public void deepLinkOpensThePair() throws Exception {
        // The last path segment names the pair as FROM-TO.
        String url = "currencycalculator://convert/GBP-JPY";
        ActivityController<MainFragmentActivity> c = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        MainFragmentActivity a = c.get();
        // 1 GBP at 160 / 0.625 JPY; the pair's indexing action starts and ends with the activity
        assertEquals("GBP", tile(a, R.id.calculatorview_coin_1, R.id.coinview_code));
        assertEquals("JPY", tile(a, R.id.calculatorview_coin_2, R.id.coinview_code));
        // 160 / 0.625 = 256 JPY per GBP.
        assertEquals("256", amount(a, R.id.calculatorview_coin_2));
        // Pausing and stopping the activity is what ends the indexing action.
        c.pause().stop();
        assertEquals(url, a.buildIndexAction().getUrl());
        String actions = "";
        // Each log line for the tag adds its first word if it ends with the URL, and "?"
        // otherwise. So "start end " means exactly two actions, in that order, both for this URL.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseUserActions")) {
            actions += item.msg.endsWith(url) ? item.msg.split(" ")[0] + " " : "?";
        }
        assertEquals("start end ", actions);
    }
}
