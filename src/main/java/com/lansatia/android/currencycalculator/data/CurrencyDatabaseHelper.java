/*
 * Creates and migrates the app's SQLite database of currencies, countries, country-currency links
 * and per-language currency names, and fills it from resource files bundled with the code.
 * onCreate builds every table and then runs the loaders. onUpgrade runs a chain of version blocks
 * that alter, rebuild and refill tables while keeping the values the user has set. Each text
 * loader goes through importFile, which reads one resource line by line and inserts every line
 * inside one transaction per file. loadPrices instead parses a JSON resource and passes the prices
 * to CurrencyDatabase on the connection that is already open.
 */
package com.lansatia.android.currencycalculator.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.service.model.CurrencyResponse;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Database helper. The class name is looked up by name to load the bundled resource files.
 */
public class CurrencyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, and every
	 * matching block there runs.
	 */
	private static final String DATABASE_NAME = "data";
	/**
	 * onUpgrade compares the stored version against 1, 2, 5, 6, 12 and 14, so a database stored at
	 * 15 or 16 reaches onUpgrade but runs none of its blocks.
	 */
	private static final int DATABASE_VERSION = 17;

	/**
	 * Static, so it outlives any one Activity; getInstance sets it once and nothing in this class
	 * clears it.
	 */
	private static CurrencyDatabaseHelper instance = null;

	/**
	 * Log tag for the per-row insert and update messages.
	 */
	private static final String TAG = "DatabaseHelper";

	/**
	 * CODE is the key, so a country that is loaded a second time is rejected.
	 */
	private static final String CREATE_COUNTRY_TABLE = "CREATE TABLE COUNTRY (CODE NCHAR(2), NAME VARCHAR(50), PRIMARY KEY(CODE))";
	/**
	 * Links countries to currencies many-to-many, and the composite key stops the same pair from
	 * being stored twice.
	 */
	private static final String CREATE_COUNTRY_CURRENCY_TABLE = "CREATE TABLE COUNTRY_CURRENCY (COUNTRY_CODE NCHAR(2), CURRENCY_CODE NCHAR(3), PRIMARY KEY(COUNTRY_CODE, CURRENCY_CODE))";
	/**
	 * Same columns in the same order as CURRENCY, because rows are copied between the two with
	 * INSERT ... SELECT *, which matches columns by position.
	 */
	private static final String CREATE_TEMP_CURRENCY_TABLE = "CREATE TABLE TEMP_CURRENCY (CODE NCHAR(4), SYMBOL VARCHAR(10), LAST_PRICE FLOAT, CUSTOM_PRICE FLOAT, LAST_USE LONG default 0, FAVORITE BOOLEAN default 0, PRIMARY KEY(CODE))";
	/**
	 * LAST_USE and FAVORITE default to 0, so rows that loadCurrencies inserts with only CODE and
	 * SYMBOL start unused and not marked as favorite.
	 */
	private static final String CREATE_CURRENCY_TABLE = "CREATE TABLE CURRENCY (CODE NCHAR(4), SYMBOL VARCHAR(10), LAST_PRICE FLOAT, CUSTOM_PRICE FLOAT, LAST_USE LONG default 0, FAVORITE BOOLEAN default 0, PRIMARY KEY(CODE))";
	/**
	 * Each language has its own table with the same layout, and loadLangCurrencies builds the
	 * table name from the language code.
	 */
	private static final String CREATE_LANG_CURRENCY_EN_TABLE = "CREATE TABLE LANG_CURRENCY_EN (LANG_CURRENCY_CODE NCHAR(4), NAME VARCHAR(50), WIKI VARCHAR(50), SEARCH VARCHAR(500), PRIMARY KEY(LANG_CURRENCY_CODE))";
	private static final String CREATE_LANG_CURRENCY_ES_TABLE = "CREATE TABLE LANG_CURRENCY_ES (LANG_CURRENCY_CODE NCHAR(4), NAME VARCHAR(50), WIKI VARCHAR(50), SEARCH VARCHAR(500), PRIMARY KEY(LANG_CURRENCY_CODE))";

	/**
	 * Kept for the AppPreferences calls in onUpgrade and for the CurrencyDatabase built in
	 * loadPrices.
	 */
	private Context context;

	/**
	 * SQLiteOpenHelper does not open the file here; onCreate or onUpgrade run when a database is
	 * first requested.
	 */
	public CurrencyDatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;
	}

	/**
	 * Runs only for a database file that has no version yet, and every loader writes through the
	 * db passed in here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Tables must exist before the loads, and loadPrices goes last because it works on the
		// CURRENCY rows that loadCurrencies has just inserted.
		db.execSQL(CREATE_CURRENCY_TABLE);
		db.execSQL(CREATE_COUNTRY_TABLE);
		db.execSQL(CREATE_COUNTRY_CURRENCY_TABLE);
		db.execSQL(CREATE_LANG_CURRENCY_EN_TABLE);
		db.execSQL(CREATE_LANG_CURRENCY_ES_TABLE);

		loadCurrencies(db);
		loadCountries(db);
		loadCountryCurrencies(db);
		loadLangCurrencies(db);
		loadPrices(db);
	}

	/**
	 * Example: a stored version 5 runs the blocks for <=5, <=6, <=12 and <=14 but skips <=1 and
	 * <=2, and inside <=5 the HISTORY copy runs because 5 > 3.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// These are separate ifs, not else-ifs, so a version 1 database runs every block below in
		// order. Later blocks rely on columns added by earlier ones.
		if(oldVersion <= 1) {
			db.execSQL("ALTER TABLE CURRENCY ADD SYMBOL VARCHAR(10)");
			// COUNTRY is dropped and recreated rather than altered, so all its rows come again
			// from the resource file.
			db.execSQL("DROP TABLE COUNTRY");
			db.execSQL(CREATE_COUNTRY_TABLE);
			db.execSQL(CREATE_COUNTRY_CURRENCY_TABLE);
			loadCountries(db);
			loadCountryCurrencies(db);
		}

		if(oldVersion <= 2) {
			db.execSQL("ALTER TABLE CURRENCY ADD CUSTOM_PRICE FLOAT");
		}

		if(oldVersion <= 5) {
			// In SQLite, ADD with a default gives existing rows that default, so every currency
			// starts at LAST_USE 0 before the history copy overwrites it.
			db.execSQL("ALTER TABLE CURRENCY ADD LAST_USE LONG default 0");
			db.execSQL("ALTER TABLE CURRENCY ADD FAVORITE BOOLEAN default 0");
			// Only versions 4 and 5 have HISTORY. Its data is copied into CURRENCY before the
			// table is dropped.
			if(oldVersion > 3) {
				migrateHistoryLastUse(db);
				db.execSQL("DROP TABLE HISTORY");
			}
		}

		if(oldVersion <= 6) {
			// The old rows are cleared first, because reinserting a pair that is still present
			// would be rejected by the (COUNTRY_CODE, CURRENCY_CODE) key.
			db.execSQL("DELETE FROM COUNTRY_CURRENCY");
			loadCountryCurrencies(db);
		}

		if(oldVersion <= 12) {
			// User values such as prices, last use and favorites survive the rebuild by being
			// staged in TEMP_CURRENCY. The language tables are simply refilled.
			db.execSQL(CREATE_TEMP_CURRENCY_TABLE);
			// Copied by name: in a version 1 database SYMBOL and the later columns come after
			// LAST_PRICE.
			db.execSQL("INSERT INTO TEMP_CURRENCY SELECT CODE, SYMBOL, LAST_PRICE, CUSTOM_PRICE, LAST_USE, FAVORITE FROM CURRENCY");
			db.execSQL("DROP TABLE CURRENCY");
			db.execSQL("DROP TABLE LANG_CURRENCY_EN");
			db.execSQL("DROP TABLE LANG_CURRENCY_ES");
			db.execSQL(CREATE_CURRENCY_TABLE);
			db.execSQL(CREATE_LANG_CURRENCY_EN_TABLE);
			db.execSQL(CREATE_LANG_CURRENCY_ES_TABLE);
			db.execSQL("INSERT INTO CURRENCY SELECT * FROM TEMP_CURRENCY");

			// Codes already copied back keep their stored values, because inserting an existing
			// CODE is rejected by the primary key.
			loadCurrencies(db);
			loadCountryCurrencies(db);
			loadLangCurrencies(db);
			loadPrices(db);
			AppPreferences.setLastUpdate(context, 0L);
		}

		if(oldVersion <= 14) {
			// Saved selections of ARSB are moved to ARS so that the preferences do not keep a code
			// whose row is gone.
			db.execSQL("DELETE FROM CURRENCY WHERE CODE = 'ARSB'");
			// Both symbols are read before anything is written, and each setSymbols call writes
			// both slots, so the slot that is not changed is passed back as it was read.
			String symbol1 = AppPreferences.getSymbol1(context);
			String symbol2 = AppPreferences.getSymbol2(context);
			if("ARSB".equals(symbol1)) {
				AppPreferences.setSymbols(context, "ARS", symbol2);
			}
			if("ARSB".equals(symbol2)) {
				AppPreferences.setSymbols(context, symbol1, "ARS");
			}
		}
	}

	/**
	 * Copies the last use day of each currency from the old HISTORY table.
	 */
	private void migrateHistoryLastUse(SQLiteDatabase db) {
		// A code with several HISTORY rows is updated once per row, so the last row in cursor
		// order wins.
		Cursor result = db.query("HISTORY", new String[] {"CURRENCY_CODE", "DAY"}, null, null, null, null, null);

		// A null cursor is skipped and an empty one leaves CURRENCY unchanged, and a HISTORY code
		// with no CURRENCY row updates nothing.
		if(result != null) {
			if(result.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					// DAY is stored in LAST_USE as it is, with no change of unit.
					values.put("LAST_USE", result.getLong(1));
					db.update("CURRENCY", values, "CODE = ?", new String[] {result.getString(0)});
				} while(result.moveToNext());
			}
			if(!result.isClosed()) {
				result.close();
			}

		}
	}

	/**
	 * The first context passed creates the single shared helper. Contexts passed in later calls
	 * are ignored.
	 */
	public static CurrencyDatabaseHelper getInstance(Context context) {

		// Every later call returns this same helper, so all callers share one SQLiteOpenHelper and
		// its connection.
		if(instance == null) {
			instance = new CurrencyDatabaseHelper(context);
		}

		return instance;
	}

	/**
	 * Each line of symbols.txt gives a CODE and a SYMBOL, and the price columns stay null until
	 * loadPrices fills them.
	 */
	private void loadCurrencies(SQLiteDatabase db) {

		Vector<String> fields = new Vector<String>();
		fields.add("CODE");
		fields.add("SYMBOL");

		// symbols.txt is read as UTF-16, while every other text resource uses the UTF-8 default.
		importFile(db, "symbols.txt", "CURRENCY", fields, "UTF-16");
	}

	private void loadLangCurrencies(SQLiteDatabase db) {

		// Adding a language needs a matching table, its create statement in onCreate and
		// onUpgrade, and a <lang>_wiki_currencies.txt resource.
		String[] langs = {"en", "es"};

		Vector<String> fields = new Vector<String>();
		fields.add("LANG_CURRENCY_CODE");
		fields.add("NAME");
		fields.add("WIKI");
		fields.add("SEARCH");
		for(int i = 0; i < langs.length; i++) {
			// The table name comes from the language code, e.g. "es" gives LANG_CURRENCY_ES, so
			// each entry in langs needs a matching table.
			importFile(db, langs[i] + "_wiki_currencies.txt", "LANG_CURRENCY_" + langs[i].toUpperCase(), fields);
		}
	}

	private void loadCountries(SQLiteDatabase db) {

		Vector<String> fields = new Vector<String>();
		fields.add("CODE");
		fields.add("NAME");

		// Each line of wiki-countries.txt is read as CODE|NAME.
		importFile(db, "wiki-countries.txt", "COUNTRY", fields);
	}

	private void loadCountryCurrencies(SQLiteDatabase db) {

		Vector<String> fields = new Vector<String>();
		fields.add("COUNTRY_CODE");
		fields.add("CURRENCY_CODE");

		// Each line of country-code.txt is read as COUNTRY_CODE|CURRENCY_CODE.
		importFile(db, "country-code.txt", "COUNTRY_CURRENCY", fields);
	}

	/**
	 * Uses UTF-8 for every resource except symbols.txt, which passes its own encoding.
	 */
	private void importFile(SQLiteDatabase db, String file, String table, Vector<String> fields) {
		importFile(db, file, table, fields, "UTF-8");
	}

	/**
	 * Inserts each "|"-separated line of a bundled resource file into the given table.
	 */
	private void importFile(SQLiteDatabase db, String file, String table, Vector<String> fields, String enc) {

		InputStream is;
		try {
			is = Class.forName("com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper").getResourceAsStream("/" + file);
			BufferedReader reader = null;
			try {
				// If the encoding is not supported, reader stays null, so readLine below throws;
				// the catch reports it and the transaction is not marked successful.
				reader = new BufferedReader(new InputStreamReader(is, enc));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				// Groups every row of one file so that they are committed or dropped together.
				db.beginTransaction();
				String line = null;

				while ((line = reader.readLine()) != null) {

					// For example, "USD|$" gives ["USD", "$"]. Trailing empty fields are dropped,
					// so "AB|" gives only ["AB"].
					String[] splitedline = line.split("\\|"); // | means OR in
																// REGEXP

					ContentValues values = new ContentValues();
					// Columns are matched by position. Extra file columns are ignored, and columns
					// missing from a line are left out of the insert.
					for(int i = 0; i < splitedline.length && i < fields.size(); i++) {
						// A null entry in fields skips that file column but keeps the later
						// columns lined up by position.
						if(fields.get(i) != null) {
							values.put(fields.get(i), splitedline[i]);
						}
					}

					// A rejected row, such as a duplicate key, returns -1 and is only logged. The
					// loop carries on.
					long id = db.insert(table, "", values);
					Log.d(TAG, table + " ID: " + id);
				}
				// Only reached after the last line has been read. Any exception skips it, so
				// endTransaction rolls back every row of this file.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Rewrites SYMBOL on existing CURRENCY rows from symbols.txt in one transaction, and a code
	 * with no row matches nothing and is left out.
	 */
	private void updateSymbols(SQLiteDatabase db) {

		InputStream is;
		try {
			is = Class.forName("com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper").getResourceAsStream("/symbols.txt");
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-16"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				db.beginTransaction();
				String line = null;

				while ((line = reader.readLine()) != null) {

					String[] splitedline = line.split("\\|"); // | means OR in
																// REGEXP

					ContentValues values = new ContentValues();
					// Each line needs both a code and a symbol. A shorter line throws, and the
					// whole update is rolled back.
					values.put("SYMBOL", splitedline[1]);

					// update returns how many rows changed, which is 0 or 1 because CODE is the
					// key, and the log shows that count as ID.
					long id = db.update("CURRENCY", values, "CODE = ?", new String[] {splitedline[0]});
					Log.d(TAG, " ID: " + id);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads prices.txt with Gson and writes the lastPrice of each item through
	 * CurrencyDatabase.updateLastPrices.
	 */
	private void loadPrices(SQLiteDatabase db) {

		InputStream is;
		try {
			is = Class.forName("com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper").getResourceAsStream("/prices.txt");
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Gson gson = new Gson();

			// The bundled prices file is JSON. Only code and lastPrice are taken from each item.
			CurrencyResponse currencies = gson.fromJson(reader, CurrencyResponse.class);

			Vector<MyCurrency> newCurrencies = new Vector<MyCurrency>();
			// The file has to parse to an object with an items list, or this loop cannot run.
			for(CurrencyResponse.Currency c : currencies.items) {
				MyCurrency currency = new MyCurrency();
				currency.code = c.code;
				currency.lastPrice = c.lastPrice;
				newCurrencies.add(currency);
				Log.i(TAG, "CURRENCY " + c.code + " price: " + c.lastPrice);
			}

			// The open db is passed in because the helper is still inside onCreate or onUpgrade at
			// this point.
			new CurrencyDatabase(context, db).updateLastPrices(newCurrencies);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
