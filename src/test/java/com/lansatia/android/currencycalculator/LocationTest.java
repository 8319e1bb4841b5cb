/*
 * Drives the main screen's location menu item and checks which currency it selects and which toast
 * it shows. A class-wide HTTP server is started from a one-line rates file and answers geolocation
 * with JP. The CountryGeocoder shadow answers every geocoding call with a country set per test, or
 * throws when none is set. setLocation plants a last known network location together with that
 * country. locate presses the menu item, waits for the result toast and checks that the progress
 * dialog has gone. firstCode reads the code on the first tile.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.CountryGeocoder.class)
public class LocationTest {

    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by all tests of the class: started once in startServer and stopped once in
     * stopServer.
     */
    private static HttpServer server;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in setUp and destroyed in tearDown, so every test drives a fresh activity.
     */
    private ActivityController<MainFragmentActivity> controller;

    /**
     * Robolectric's ShadowGeocoder keeps its addresses per Geocoder, and the job makes its own:
     * this one answers every Geocoder with the country set here, and with null fails as the
     * framework's does on a location it refuses.
     */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static so that Geocoder instances created anywhere, including inside the lookup job, see
         * the same value; null makes getFromLocation throw.
         */
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            if (country == null) {
                throw new IllegalArgumentException("latitude == " + lat);
            }
            Address address = new Address(Locale.US);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The folder is a class rule, so the rates file lasts as long as the server that reads it.
        Path rates = tmp.newFile("rates.txt").toPath();
        Files.write(rates, Collections.singletonList("USD|1"));
        // JP is the country the geolocation endpoint reports, which the test without a device
        // location expects to turn into JPY.
        server = AppTestSupport.startApiServer(rates, "JP");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopApiServer(server);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void setLocation(String country) {
        CountryGeocoder.country = country;
        // The coordinates only need to exist, because the shadow geocoder ignores them except in
        // its exception message.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(10);
        location.setLongitude(20);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private String firstCode() {
        return ((TextView) controller.get().findViewById(R.id.calculatorview_coin_1)
                .findViewById(R.id.coinview_code)).getText().toString();
    }

    /** Picks the menu item and returns once the result's toast shows and the dialog has closed. */
    private void locate(int toast) throws Exception {
        MainFragmentActivity activity = controller.get();
        ShadowToast.reset();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_location));
        // Idling the main looper runs the work the menu item posted, so the progress dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.Searching), shadowOf(dialog).getMessage().toString());
        String text = activity.getString(toast);
        // The result arrives from background work, so waitFor keeps checking for the expected
        // toast; if it gives up, the message shows the last toast seen.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        // A null lookup under the tag dialog shows that the dialog fragment was dismissed once the
        // result came.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void locationMenuSelectsTheCurrencyOfTheGeocodedCountry() throws Exception {
        setLocation("GB");
        locate(R.string.CurrencyFound);
        assertEquals("GBP", firstCode());
    }

    @Test
    public void withoutLocationTheGeolocationUrlGivesTheCountry() throws Exception {
        locate(R.string.CurrencyFound);
        assertEquals("JPY", firstCode());
    }

    @Test
    public void eachLookupErrorHasItsToastAndKeepsTheCurrency() throws Exception {
        setLocation("AQ");
        locate(R.string.CountryError);
        // Deleting the CHF row means CH geocodes fine but its currency is absent from the table,
        // which is the case CurrencyError reports.
        CurrencyDatabaseHelper.getInstance(app).getWritableDatabase().delete("CURRENCY", "CODE = ?", new String[] {"CHF"});
        setLocation("CH");
        locate(R.string.CurrencyError);
        // the job fails on every try, and the queue gives up
        setLocation(null);
        locate(R.string.ConnectionProblem);
        // None of the three failed lookups changed the first tile, which keeps the default USD.
        assertEquals("USD", firstCode());
    }
}
