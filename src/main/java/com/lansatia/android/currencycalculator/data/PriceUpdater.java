/*
 * Updates exchange rates held in MyCurrency objects by downloading quotes over HTTP. updatePrices
 * splits the list into batches, and for each batch builds a quote URL of USD pairs, fetches the
 * body, and writes one parsed price per line back onto the same objects by position. Bitcoin and
 * dollar blue updates are handed to separate service classes. fetchUrl and fetchGeolocation are
 * static helpers that return the raw body, or null.
 */
package com.lansatia.android.currencycalculator.data;

import android.content.Context;
import android.util.Log;

import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.service.DollarBlueService;
import com.lansatia.android.currencycalculator.service.bitcoin.BlockChainService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * This service fetch prices from Yahoo service
 */
public class PriceUpdater {
	/**
	 * Maximum currencies per request; for example 400 currencies give the ranges [0,180),
	 * [180,360) and [360,400).
	 */
	private static final int BATCH_SIZE = 180;

	private static final String TAG = "PricesService";

	private static final String GEOLOCATION_URL = "http://dns.co.in/geolocation/ip-to-country.php";

	public boolean updatePrices(Vector<MyCurrency> currencies) {

		long time = System.currentTimeMillis();

		Vector<Boolean> results = new Vector<Boolean>();

		// i jumps to batchEnd after each pass, so ranges never overlap; an empty vector makes no
		// requests and returns true.
		for(int i = 0; i < currencies.size();) {
			int batchEnd = i + BATCH_SIZE;
			if(batchEnd > currencies.size()) {
				batchEnd = currencies.size();
			}
			// Every batch is requested even after an earlier one fails; the results are only
			// combined afterwards.
			results.add(updateBatch(currencies, i, batchEnd));
			i = batchEnd;
		}

		Log.i(TAG, "Request & Parse Total time: " + (System.currentTimeMillis() - time));

		// False if any batch failed, but prices set by the batches that succeeded are kept.
		for(int i = 0; i < results.size(); i++) {
			if(!results.get(i)) {
				return false;
			}
		}

		return true;
	}

	public boolean updateBtcPrice(MyCurrency currency) {
		BlockChainService service = new BlockChainService();

		return service.updateBTCPrice(currency);
	}

	public boolean updateDollarBluePrice(Context context, Vector<MyCurrency> currencies) {
		DollarBlueService service = new DollarBlueService();

		return service.updateDollarBluePrice(context, currencies);
	}

	public static String fetchGeolocation() {
		// A system property with this name, when set, replaces the default address.
		return fetchUrl(System.getProperty("currencycalculator.geolocation_url", GEOLOCATION_URL));
	}

	/**
	 * Requests the prices of the currencies in [i, batchEnd) and stores them in the currencies.
	 */
	private boolean updateBatch(Vector<MyCurrency> currencies, int i, int batchEnd) {

		String url = buildYahooUrl(currencies, i, batchEnd);

		String response = fetchUrl(url);
		// The batch's own currencies, so its lines match them by position; the prices are set on
		// the same MyCurrency objects.
		Vector<MyCurrency> result = parsePrices(response, new Vector<MyCurrency>(currencies.subList(i, batchEnd)));

		// Null when the fetch failed or the number of lines differed from the batch size.
		boolean r = result != null;

		Log.i(TAG, "UpdatePrices result: " + r + " url: " + url);
		return r;
	}

	private String buildYahooUrl(Vector<MyCurrency> batch, int start, int end) {

		StringBuffer codes = new StringBuffer();
		codes.append("http://download.finance.yahoo.com/d/quotes.csv?s=");

		// start and end index into the full list; each currency adds a symbol such as USDEUR=X
		// followed by a comma.
		for(int i = start; i < end; i++) {
			MyCurrency currency = batch.get(i);
			codes.append("USD");
			codes.append(currency.code);
			codes.append("=X,");
		}

		// Drops the trailing comma; for example EUR and GBP give s=USDEUR=X,USDGBP=X&f=l1&e=.csv.
		String sharedString = codes.substring(0, codes.length() - 1) + "&f=l1&e=.csv";

		return sharedString;
	}

	/**
	 * @return the response body, or null on an I/O error
	 */
	public static String fetchUrl(String url) {
		return fetchUrl(url, null);
	}

	/**
	 * @return the response body, or null on an I/O error
	 */
	public static String fetchUrl(String url, SSLSocketFactory sslSocketFactory) {

		HttpURLConnection urlConnection = null;
		try {

			URL urlObject = new URL(url);
			// With a factory the connection is cast to HttpsURLConnection, so the URL must then
			// use https.
			if(sslSocketFactory != null) {
				urlConnection = (HttpsURLConnection) urlObject.openConnection();
				((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslSocketFactory);
			} else {
				urlConnection = (HttpURLConnection) urlObject.openConnection();
			}
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			return readStream(in);

		} catch (IOException e) {
			return null;
		} finally {
			// Runs on success and on error, releasing the connection in both cases.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	private static String readStream(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		// readLine strips line ends, so each line is ended again with a newline.
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			total.append(line).append('\n');
		}
		return total.toString();
	}

	private Vector<MyCurrency> parsePrices(String response, Vector<MyCurrency> currencies) {

		if(response == null) {
			return null;
		}

		// split drops trailing empty strings, so the final newline added by readStream creates no
		// extra element.
		String[] lines = response.split("\n");

		// Position is the only link between a line and a currency, so any difference in count
		// rejects the whole batch.
		if(lines.length == currencies.size()) {
			for(int i = 0; i < currencies.size(); i++) {
				try {
					float price = Float.valueOf(lines[i]);
					// A zero or negative value leaves the previous price unchanged.
					if(price > 0) {
						currencies.get(i).lastPrice = price;
					}
				} catch(NumberFormatException e) {
					Log.e(TAG, "parsePrices NumberFormatException -> " + String.valueOf(currencies.get(i)));
					// An unparsable line sets the price to 0, unlike a non-positive one.
					currencies.get(i).lastPrice = 0;
				}
			}
		} else {
			currencies = null;
		}

		return currencies;
	}

}
