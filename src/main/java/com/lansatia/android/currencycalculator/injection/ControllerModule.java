/*
 * Dagger module that only holds the ScreenController passed to its constructor; it declares no
 * provider methods.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.ScreenController;

import dagger.Module;

@Module
public class ControllerModule {

    ScreenController controller;

    public ControllerModule(ScreenController controller) {
        this.controller = controller;
    }

}
