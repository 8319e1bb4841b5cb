/*
 * Starts the main activity under Robolectric against a local API server fed from
 * stubs/apistub/rates.txt with the country US. It prints the code and quantity shown on both coin
 * tiles and draws the window into target/start.png. The server starts before the class, so the
 * app's API URL properties point at it when the activity is built. It is stopped afterwards, which
 * also clears those properties.
 */
package com.lansatia.android.currencycalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.sun.net.httpserver.HttpServer;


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
        server = AppTestSupport.startApiServer(Paths.get("stubs/apistub/rates.txt"), "US");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopApiServer(server);
    }

    @Test
    public void start() throws Exception {
        // setup drives the activity through create, start and resume, so the tiles already hold
        // their values when they are read.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StringBuilder page = new StringBuilder("Calculator page:");
        for (int id : new int[] {R.id.calculatorview_coin_1, R.id.calculatorview_coin_2}) {
            View tile = activity.findViewById(id);
            page.append("\n  ").append(((TextView) tile.findViewById(R.id.coinview_code)).getText())
                    .append("  ").append(((TextView) tile.findViewById(R.id.coinview_quantity)).getText());
        }
        System.out.println(page);

        // setup has laid out the decor view, so its width and height give the bitmap size; a zero
        // size would make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory has to exist, because FileOutputStream does not create directories;
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
