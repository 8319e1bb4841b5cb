/*
 * Dagger module that supplies the currency database helper and a CurrencyDatabase over the
 * helper's writable database, both built with the ScreenController given to the constructor, plus
 * AppPreferences.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper;
import com.lansatia.android.currencycalculator.util.AppPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DataModule {

    ScreenController controller;

    public DataModule(ScreenController controller) {
        this.controller = controller;
    }

    @Provides
    @Singleton
    CurrencyDatabaseHelper provideDatabaseHelper() {
        return new CurrencyDatabaseHelper(controller);
    }

    @Provides
    CurrencyDatabase provideDataStore(CurrencyDatabaseHelper dbHelper) {
        // Unscoped, so every request wraps a new CurrencyDatabase around the helper's writable
        // database.
        return new CurrencyDatabase(controller, dbHelper.getWritableDatabase());
    }

    @Provides
    AppPreferences provideUtility() {
        // A new AppPreferences on every request.
        return new AppPreferences();
    }

}
