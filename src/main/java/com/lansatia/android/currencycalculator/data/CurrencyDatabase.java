/*
 * Wraps the app's SQLite currency tables. It serves lookups of one currency or a batch, maps
 * countries to currency codes, stores favorite and last-use marks, writes prices in bulk, and
 * returns cursors for search and for favorites-plus-recent lists. Most reads left-join CURRENCY to
 * a per-language name table whose name comes from a string resource. The shared instance from
 * getInstance holds one writable and one readable handle from CurrencyDatabaseHelper, and its
 * table name is reloaded on every getInstance call. Methods that return a Cursor hand it over
 * open, while methods that return a list close theirs before returning.
 */
package com.lansatia.android.currencycalculator.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.data.model.UsdPrice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class CurrencyDatabase {
	
	/**
	 * Used for most queries and for every update; the second constructor makes it the same object
	 * as readableDb.
	 */
	private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private String tableName;

	private static CurrencyDatabase instance;

    private static final String TAG = CurrencyDatabase.class.getCanonicalName();

	/**
	 * Used only by getInstance. Both handles come from the shared CurrencyDatabaseHelper, and
	 * getInstance sets the table name afterwards.
	 */
	private CurrencyDatabase(Context context) {
		writableDb = CurrencyDatabaseHelper.getInstance(context).getWritableDatabase();
        readableDb = CurrencyDatabaseHelper.getInstance(context).getReadableDatabase();
	}

    /**
     * Builds a separate instance over the given database for both reads and writes, leaving the
     * shared instance untouched. It loads the table name here because getInstance is bypassed.
     */
    public CurrencyDatabase(Context context, SQLiteDatabase db) {
        this.writableDb = db;
        this.readableDb = db;

        loadTableName(context);
    }

	/**
	 * Creates the shared instance on first use, then reloads the language table name from the
	 * given context on every call. A later caller whose resources give another name therefore
	 * switches the table for every holder of the instance.
	 */
	public static CurrencyDatabase getInstance(Context context) {
		if (instance == null) {
            instance = new CurrencyDatabase(context);
        }

        instance.loadTableName(context);

        return instance;
	}

    private void loadTableName(Context context) {
        tableName = context.getString(R.string.lang_currency_table);
    }
		
	/**
	 * Looks up one currency by exact code and returns null when no CURRENCY row matches. The left
	 * outer join keeps currencies that have no row in the language table; their name is null.
	 */
	public MyCurrency getCurrency(String code) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String languageTable = getTableName();

		queryBuilder.setTables("CURRENCY LEFT OUTER JOIN " + languageTable +
                " ON (CURRENCY.CODE = " + languageTable + ".LANG_CURRENCY_CODE)");

        // This column order fixes the cursor indexes read below, 0 for code through 6 for
        // favorite, so change both together.
        String[] projectionIn = {"CURRENCY.CODE",
                languageTable + ".NAME",
                "CURRENCY.SYMBOL",
                "CURRENCY.LAST_PRICE",
                "CURRENCY.CUSTOM_PRICE",
                "WIKI",
                "CURRENCY.FAVORITE"};

		String selection = "CURRENCY.CODE = ?";

        Cursor cursor = queryBuilder.query(
                writableDb,
                projectionIn,
                selection,
                new String[]{code},
                null,
                null,
                null
        );
		
		MyCurrency currency = null;
		
		if (cursor.moveToFirst()) {
			currency = new MyCurrency();
			
			currency.code = cursor.getString(0);
			currency.name = cursor.getString(1);
			currency.symbol = cursor.getString(2);
            currency.lastPrice = cursor.getFloat(3);
            currency.customPrice = cursor.getFloat(4);
			currency.wiki = cursor.getString(5);
            // FAVORITE is stored as an integer, so any positive value reads as true.
            currency.favorite = cursor.getInt(6) > 0;

            // USD and CUC always report a last price of 1, whatever is stored.
            if ("USD".equals(currency.code) || "CUC".equals(currency.code)) {
                currency.lastPrice = 1f;
            }
		}


		if (cursor != null && ! cursor.isClosed()) {
			cursor.close();
		}
		
		return currency;
	}

    /**
     * Batch form of getCurrency that runs one query with an IN list. Codes with no row are simply
     * absent. The query has no ORDER BY, so the result order is not tied to the order of codes.
     */
    public List<MyCurrency> getCurrencies(List<String> codes) {

        List<MyCurrency> result = new ArrayList<>();

        // one placeholder per requested code
        String codesStr = "?";

        // Adds one placeholder per extra code, so three codes give "?, ?, ?", matching the three
        // bound arguments.
        for (int i = 1; i< codes.size(); i++) {
            codesStr += ", ?";
        }

        //to get name in your language
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String languageTable = getTableName();

        queryBuilder.setTables("CURRENCY LEFT OUTER JOIN " + languageTable +
                " ON (CURRENCY.CODE = " + languageTable + ".LANG_CURRENCY_CODE)");

        String[] projectionIn = {"CURRENCY.CODE",
                languageTable + ".NAME",
                "CURRENCY.SYMBOL",
                "CURRENCY.LAST_PRICE",
                "CURRENCY.CUSTOM_PRICE",
                "WIKI",
                "CURRENCY.FAVORITE"};

        String selection = "CURRENCY.CODE IN (" + codesStr + ")";

        Cursor cursor = queryBuilder.query(
                writableDb,
                projectionIn,
                selection,
                codes.toArray(new String[0]),
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {

            do {
                MyCurrency currency = new MyCurrency();

                currency.code = cursor.getString(0);
                currency.name = cursor.getString(1);
                currency.symbol = cursor.getString(2);
                currency.lastPrice = cursor.getFloat(3);
                currency.customPrice = cursor.getFloat(4);
                currency.wiki = cursor.getString(5);
                currency.favorite = cursor.getInt(6) > 0;

                if ("USD".equals(currency.code) || "CUC".equals(currency.code)) {
                    currency.lastPrice = 1f;
                }

                result.add(currency);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    private String getTableName() {
        return tableName;
    }

    /**
     * Returns every currency code mapped to the country code, or null rather than an empty vector
     * when none match. CountryCurrencyJob uses only the first entry.
     */
    public Vector<String> getCurrencyCodesForCountry(String countryCode) {
        String[] projectionIn = {"CURRENCY_CODE"};

        String selection = "COUNTRY_CODE = ?";


        Cursor cursor = writableDb.query("COUNTRY_CURRENCY", projectionIn, selection,
                new String[]{countryCode},
                null, null, null, null);

        Vector<String> result = null;

        if (cursor.moveToFirst()) {
            result = new Vector<>();

            do {
                String currencyCode = new String();

                currencyCode = cursor.getString(0);

                result.add(currencyCode);
            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Lists every code except BTC, ARSB and VEFB in ascending order and fills only code on each
     * entry. RateUpdateJob loads and prices those three separately. Returns null when no row
     * qualifies.
     */
    public Vector<MyCurrency> getTradableCurrencies() {
        String[] projectionIn = {"CODE"};

        String selection = "CODE != 'BTC' AND CODE != 'ARSB' AND CODE != 'VEFB'";


        Cursor cursor = writableDb.query("CURRENCY", projectionIn, selection,
                null,
                null, null, "CODE ASC", null);

        Vector<MyCurrency> result = null;

        if (cursor.moveToFirst()) {
            result = new Vector<>();

            do {
                MyCurrency currency = new MyCurrency();

                currency.code = cursor.getString(0);

                result.add(currency);
            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Stores the flag as 1 or 0, the values the favorites queries test for. An unknown code
     * updates zero rows, which is only logged.
     */
    public void setFavorite(String code, boolean favorite) {

        ContentValues cv = new ContentValues();
        cv.put("FAVORITE", favorite ? 1 : 0);

        int rows = writableDb.update(
                "CURRENCY",
                cv,
                "CODE = ?",
                new String[] {code});

        Log.i(TAG, "updateFavorite rows afected: " + rows);
    }

    /**
     * Stamps LAST_USE with the current epoch milliseconds. The recent lists count any nonzero
     * LAST_USE as used and sort by it, newest first.
     */
    public void markUsed(String code) {
        ContentValues cv = new ContentValues();
        cv.put("LAST_USE", new Date().getTime());

        int rows = writableDb.update(
                "CURRENCY",
                cv,
                "CODE = ?",
                new String[] {code});

        Log.i(TAG, "updateFrecuence rows afected: " + rows);
    }
    
    /**
     * Groups by COIN_CODE, so each distinct coin code yields one UsdPrice with only coinCode set.
     * Returns null when the table is empty.
     */
    public Vector<UsdPrice> getUsdPrices() {
        String[] projectionIn = {"COIN_CODE"};

        Cursor cursor = writableDb.query("CURRENCY", projectionIn,
                null, null, "COIN_CODE", null, null, null);

        Vector<UsdPrice> result = null;

        if (cursor.moveToFirst()) {

            result = new Vector<>();

            do {
                UsdPrice usdPrice = new UsdPrice();

                usdPrice.coinCode = cursor.getString(0);

                result.add(usdPrice);

            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
    	
    	return result;
    }

    
    /**
     * Writes each currency's lastPrice by code inside one transaction. If any update throws, the
     * exception is printed, the success mark is skipped and endTransaction rolls back every write.
     * Codes that are not in the table update no rows.
     */
    public void updateLastPrices(Vector<MyCurrency> currencies) {

        long start = System.currentTimeMillis();

    	try {
            writableDb.beginTransaction();

            for (int i=0; i< currencies.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("LAST_PRICE", currencies.get(i).lastPrice);

                writableDb.update(
                        "CURRENCY",
                        cv,
                        "CODE = ?",
                        new String[] {currencies.get(i).code});
            }

            // Reached only after every update has run; without it, endTransaction discards all the
            // writes.
            writableDb.setTransactionSuccessful();
    	} catch (Exception ex) {
            ex.printStackTrace();
    	} finally {
            writableDb.endTransaction();
    	}

        long end = System.currentTimeMillis();

        System.out.println("Time updating database: " +(end - start));
    }

    /**
     * Returns an open cursor that the caller must close, ordered by code. The _id alias is the
     * column Android cursor adapters require. A non-empty term matches anywhere in the language
     * table's SEARCH column; a null or empty term returns every currency.
     */
    public Cursor searchCurrencies(String search) {

        //to get name in your language
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String languageTable = getTableName();

        queryBuilder.setTables("CURRENCY LEFT OUTER JOIN " + languageTable +
                " ON (CURRENCY.CODE = " + languageTable + ".LANG_CURRENCY_CODE)");

        String[] projectionIn = {"CURRENCY.ROWID as _id",
                "CURRENCY.CODE",
                languageTable + ".NAME",
                "CURRENCY.FAVORITE"};

        Cursor cursor;

        if (search != null && search.length() > 0) {
            String selection = languageTable + ".SEARCH LIKE ?";
            // Wrapping the term in % makes LIKE a substring match: "eur" matches any SEARCH value
            // that contains it.
            search = '%' + search + '%';

            cursor = queryBuilder.query(writableDb,
                    projectionIn,
                    selection,
                    new String[]{search},
                    null,
                    null,
                    "CODE ASC");
        } else {
            cursor = queryBuilder.query(writableDb,
                    projectionIn,
                    null,
                    null,
                    null,
                    null,
                    "CODE ASC");
        }

        return cursor;
    }

    /**
     * Same shape as searchCurrencies, but it skips the language join and matches the term against
     * either CODE or CURRENCY's own NAME. The caller must close the cursor.
     */
    public Cursor searchCurrencyRows(String search) {

        Cursor cursor;

        if (search != null && search.length() > 0) {
            String searchFilter = '%' + search + '%';

            String selection = "CODE LIKE ? OR NAME LIKE ?";

            cursor = readableDb.query(
                    "CURRENCY",
                    new String[] {"ROWID as _id", "CODE", "NAME", "FAVORITE"},
                    selection,
                    new String[] {searchFilter, searchFilter},
                    null,
                    null,
                    "CODE ASC",
                    null
            );
        } else {
            cursor = readableDb.query(
                    "CURRENCY",
                    new String[] {"ROWID as _id", "CODE", "NAME", "FAVORITE"},
                    null,
                    null,
                    null,
                    null,
                    "CODE ASC",
                    null
            );
        }

        return cursor;
    }

    /**
     * Returns an open cursor over every favorite plus up to recentRows used non-favorites, with
     * names from the language table. For example, with two favorites and recentRows 3, at most
     * five rows come back, the favorites first.
     */
    public Cursor getFavoriteAndRecentCursor(int recentRows) {

        String tableName = getTableName();

        // Lists favorites first, then up to recentRows most recently used non-favorites. Each group
        // is ordered by most recent use.
        String sql = "SELECT CURRENCY.ROWID as _id, CURRENCY.CODE, " +
                tableName + ".NAME, CURRENCY.FAVORITE " +
                "FROM CURRENCY " +
                "LEFT OUTER JOIN " + tableName + " " +
                "ON (CURRENCY.CODE = " + tableName + ".LANG_CURRENCY_CODE) " +
                "WHERE CURRENCY.FAVORITE = 1 " +
                "OR CURRENCY.CODE IN (" +
                "SELECT CODE " +
                "FROM CURRENCY " +
                "WHERE FAVORITE = 0 AND LAST_USE != 0 " +
                "ORDER BY LAST_USE DESC " +
                "LIMIT ?" +
                ") " +
                "ORDER BY CURRENCY.FAVORITE DESC, CURRENCY.LAST_USE DESC";

        // recentRows is bound as a string argument into LIMIT ?.
        Cursor cursor = readableDb.rawQuery(sql, new String[] {String.valueOf(recentRows)});

        return cursor;
    }

    /**
     * Same favorites-plus-recent selection as getFavoriteAndRecentCursor, but NAME comes from
     * CURRENCY itself instead of the language table.
     */
    public Cursor getFavoriteAndRecentRows(int recentRows) {

        String sql =
                "SELECT ROWID as _id, CODE, NAME, FAVORITE " +
                "FROM CURRENCY " +
                "WHERE FAVORITE = 1 " +
                "OR CODE IN (" +
                "SELECT CODE " +
                "FROM CURRENCY " +
                "WHERE FAVORITE = 0 AND LAST_USE != 0 " +
                "ORDER BY LAST_USE DESC " +
                "LIMIT ?" +
                ") " +
                "ORDER BY FAVORITE DESC, LAST_USE DESC";

        Cursor cursor = readableDb.rawQuery(sql, new String[] {String.valueOf(recentRows)});

        return cursor;
    }

    /**
     * Returns ARSB and then VEFB. An entry is null when getCurrency finds no row for its code.
     */
    public Vector<MyCurrency> getDefaultCurrencies() {
        Vector<MyCurrency> result = new Vector<>();

        result.add(getCurrency("ARSB"));
        result.add(getCurrency("VEFB"));

        return result;
    }

    /**
     * Like getTradableCurrencies without the exclusions: every code in ascending order with only
     * code filled, or null when the table is empty.
     */
    public Vector<MyCurrency> getAllCurrencyCodes() {
        String[] projectionIn = {"CODE"};


        Cursor cursor = writableDb.query("CURRENCY", projectionIn, null,
                null,
                null, null, "CODE ASC", null);

        Vector<MyCurrency> result = null;

        if (cursor.moveToFirst()) {
            result = new Vector<>();

            do {
                MyCurrency currency = new MyCurrency();

                currency.code = cursor.getString(0);

                result.add(currency);
            } while (cursor.moveToNext());
        }

        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }
}
