package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
    }

    @Test
    public void firstStartBuildsDatabaseAndShowsDefaultPair() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View tile1 = activity.findViewById(R.id.calculatorview_coin_1);
        View tile2 = activity.findViewById(R.id.calculatorview_coin_2);
        assertEquals("USD", ((TextView) tile1.findViewById(R.id.coinview_code)).getText().toString());
        assertEquals("EUR", ((TextView) tile2.findViewById(R.id.coinview_code)).getText().toString());

        // 1 USD at the bundled EUR price, with three decimals at most
        float eur = CurrencyDatabase.getInstance(activity).getCurrency("EUR").lastPrice;
        String expected = new java.text.DecimalFormat("#,###.###").format(eur);
        String shown = ((TextView) tile2.findViewById(R.id.coinview_quantity)).getText().toString();
        assertTrue(shown, shown.endsWith(" " + expected));

        // chart page loading (its server is not running), banner slot holding the ad placeholder
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedbackView).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.page_view_adholder)).getChildCount());
    }
}
