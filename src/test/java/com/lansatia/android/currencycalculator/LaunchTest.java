package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsDefaultPair() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragmentActivity activity = controller.get();
        TextView code = activity.findViewById(R.id.calculatorview_coin_1).findViewById(R.id.coinview_code);
        TextView code2 = activity.findViewById(R.id.calculatorview_coin_2).findViewById(R.id.coinview_code);
        TextView q2 = activity.findViewById(R.id.calculatorview_coin_2).findViewById(R.id.coinview_quantity);
        System.out.println(code.getText() + " " + code2.getText() + " " + q2.getText());
        assertEquals("USD", code.getText().toString());
    }
}
