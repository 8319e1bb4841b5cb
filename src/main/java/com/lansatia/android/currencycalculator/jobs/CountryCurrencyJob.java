/*
 * Background job that picks the user's currency from their location and posts the result as a
 * LookupState on the default EventBus. It reverse-geocodes the last known network location to a
 * country code and falls back to PriceUpdater.fetchGeolocation when that gives null. It then loads
 * the country's first mapped currency from the database. One state object is filled by
 * lookupCurrency and posted from onRun, and onCancel also posts it.
 */
package com.lansatia.android.currencycalculator.jobs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.PriceUpdater;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class CountryCurrencyJob extends Job {

    private Context context;

    /**
     * Shared by onRun and onCancel. status stays at its default of 0 when a currency is found.
     */
    private LookupState state = new LookupState();
    private static final long SERIAL_VERSION = 1;

    public CountryCurrencyJob(Context context) {
        super(new Params(2));
        this.context = context;
    }

    @Override
    protected void onCancel() {
        state.status = LookupState.STATUS_CANCELLED;
        state.progress = LookupState.STATUS_DONE;

        EventBus.getDefault().post(state);
    }

    @Override
    public void onRun() {
        lookupCurrency();

        // progress reuses STATUS_DONE as its completion marker.
        state.progress = LookupState.STATUS_DONE;

        EventBus.getDefault().post(state);
    }

    @Override
    public void onAdded() {

    }

    /**
     * Sets state.currency, which stays null unless found. A missing or empty country code, or a
     * country with no mapped codes, gives STATUS_NO_COUNTRY_CURRENCY. A mapped code with no
     * CURRENCY row gives STATUS_CURRENCY_MISSING. Only the first mapped code is tried.
     */
    private void lookupCurrency() {
        MyCurrency currency = null;
        CurrencyDatabase database = CurrencyDatabase.getInstance(context);

        String countryCode = getCountryCode(context);

        // Only null triggers the fallback; an empty string from the geocoder goes straight to the
        // no-currency branch.
        if (countryCode == null) {
            countryCode = PriceUpdater.fetchGeolocation();
        }

        if (countryCode != null && countryCode.length() > 0) {
            Vector<String> currencyCodesByCountry = database.getCurrencyCodesForCountry(countryCode.trim());

            if (currencyCodesByCountry != null && currencyCodesByCountry.size() > 0) {

                currency = database.getCurrency(currencyCodesByCountry.get(0));

                if (currency == null) {
                    state.status = LookupState.STATUS_CURRENCY_MISSING;
                }
            } else {
                state.status = LookupState.STATUS_NO_COUNTRY_CURRENCY;
            }
        } else {
            state.status = LookupState.STATUS_NO_COUNTRY_CURRENCY;
        }

        state.currency = currency;
    }

    /**
     * Returns null when there is no last known network location, when the geocoder finds no
     * address, or when the lookup throws an IOException, which is printed and swallowed.
     */
    private String getCountryCode(Context context) {

        String countryId = null;
        Location location = null;

        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addrs = null;

        if (location != null) {
            try {
                addrs = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                if (addrs != null && addrs.size() > 0) {
                    countryId = addrs.get(0).getCountryCode();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return countryId;
    }

    public class LookupState {
        public static final int STATUS_CANCELLED = 1;
        public static final int STATUS_NO_COUNTRY_CURRENCY = 2;
        public static final int STATUS_CURRENCY_MISSING = 3;
        public static final int STATUS_ERROR = 4;
        public static final int STATUS_DONE = 5;

        public int status;
        public MyCurrency currency;
        public int progress;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Lets the queue rerun the job after any uncaught throwable.
        return true;
    }
}
