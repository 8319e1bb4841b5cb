package com.lansatia.android.currencycalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import apistub.ApiStubServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=AppStart): Robolectric hosts the app as a device
 * would, with the outside APIs on their stand-in server; prints the calculator page and saves a
 * screenshot of it to target/start.png. Left out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.start(0, Paths.get("stubs/apistub/rates.txt"), "US");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("currencycalculator.currency_api_url", base + "/currencyapi/v1/");
        System.setProperty("currencycalculator.chart_api_url", base + "/finance/");
        System.setProperty("currencycalculator.geolocation_url", base + "/geolocation/ip-to-country.php");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void start() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StringBuilder page = new StringBuilder("Calculator page:");
        for (int id : new int[] {R.id.calculatorview_coin_1, R.id.calculatorview_coin_2}) {
            View tile = activity.findViewById(id);
            page.append("\n  ").append(((TextView) tile.findViewById(R.id.coinview_code)).getText())
                    .append("  ").append(((TextView) tile.findViewById(R.id.coinview_quantity)).getText());
        }
        System.out.println(page);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
