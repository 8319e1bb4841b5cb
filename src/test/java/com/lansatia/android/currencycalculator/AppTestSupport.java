/*
 * Test helpers that reset static state between tests, run an HTTP server for the app's outside
 * APIs, pump the main looper until a condition holds, and run CurrencyService's queued work the
 * way the system job scheduler would. resetSharedState clears singletons through reflection and
 * rebuilds the API clients from system properties, the same properties that startApiServer sets
 * and stopApiServer clears. CapturingJobScheduler records every JobWorkItem passed to enqueue in a
 * shared queue, and runCurrencyService feeds that queue to the service through a job callback.
 */
package com.lansatia.android.currencycalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.app.JobIntentService;

import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper;
import com.lansatia.android.currencycalculator.service.ChartApi;
import com.lansatia.android.currencycalculator.service.CurrencyApi;
import com.lansatia.android.currencycalculator.service.CurrencyService;

import com.sun.net.httpserver.HttpServer;

import apistub.ApiStubServer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the parts of the device that the tests need: a fresh database per test, the system's job
 * scheduler for CurrencyService, and waiting for work done on the job queue's threads.
 */
public final class AppTestSupport {

    /**
     * Private, because the class only offers static helpers.
     */
    private AppTestSupport() {
    }

    /**
     * Static state outlives a test's application: the database singletons (each test starts with a
     * new file), the event bus with the subscribers and pending main-thread posts of earlier tests,
     * and JobIntentService's cached scheduler of an earlier application. No test reaches an outside
     * host: the URL settings that no stand-in server holds point at a closed loopback port, and the
     * app's API clients are built again from them.
     */
    public static void resetSharedState() throws Exception {
        // Setting the private instance fields to null makes the next getInstance build a new
        // object on the current test's context.
        for (Class<?> type : new Class<?>[] {CurrencyDatabase.class, CurrencyDatabaseHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // With defaultInstance cleared, EventBus.getDefault creates a new bus with no earlier
        // registrations.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The scheduler shadow and the service's dequeue callback share this queue, so every
        // access locks on it.
        synchronized (CapturingJobScheduler.work) {
            CapturingJobScheduler.work.clear();
        }
        // Only properties that are not already set get filled, so URLs set by startApiServer in
        // @BeforeClass are kept.
        for (String name : URL_SETTINGS) {
            if (System.getProperty("currencycalculator." + name) == null) {
                System.setProperty("currencycalculator." + name, "http://127.0.0.1:1/");
            }
        }
        // Called after the properties are set, so the clients are built from the current values.
        CurrencyApi.init(RuntimeEnvironment.getApplication());
        ChartApi.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The order matters, because startApiServer pairs each name by index with the currency, chart
     * and geolocation URLs it builds.
     */
    private static final String[] URL_SETTINGS = {"currency_api_url", "chart_api_url", "geolocation_url"};

    /**
     * Starts the stand-in server of the outside APIs on a free port and points the app at it;
     * call it before the application is created (@BeforeClass).
     */
    public static HttpServer startApiServer(Path rates, String country) throws Exception {
        // Port 0 asks the system for any free port, and the port actually used is read back from
        // the server address.
        HttpServer server = ApiStubServer.start(0, rates, country);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // All three URLs share the server's base and differ only in path, so one server answers
        // all three APIs.
        String[] urls = {base + "/currencyapi/v1/", base + "/finance/", base + "/geolocation/ip-to-country.php"};
        for (int i = 0; i < urls.length; i++) {
            System.setProperty("currencycalculator." + URL_SETTINGS[i], urls[i]);
        }
        return server;
    }

    public static void stopApiServer(HttpServer server) {
        // Stops at once with no grace period, then removes the URL properties so that
        // resetSharedState points the next class back at the closed port.
        server.stop(0);
        for (String name : URL_SETTINGS) {
            System.clearProperty("currencycalculator." + name);
        }
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Example: a condition that turns true after about 100 ms returns true after roughly five
        // rounds of idling plus a 20 ms sleep, while one still false after 30000 ms returns false.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks queued on the main thread before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Robolectric's JobScheduler shadow drops the JobWorkItem of enqueue(); keep it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class CapturingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so that runCurrencyService can read what the shadow instance stored, and first in
         * first out, so work comes back in the order it was enqueued.
         */
        static final ArrayDeque<JobWorkItem> work = new ArrayDeque<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            synchronized (work) {
                work.add(item);
            }
            // The super call still records the job in the shadow scheduler.
            return super.enqueue(job, item);
        }
    }

    /**
     * Starts CurrencyService on the work enqueued so far, as the system's job scheduler does, and
     * returns how many work items it handled. Needs @Config(shadows = CapturingJobScheduler.class).
     */
    public static int runCurrencyService() throws Exception {
        // A one-element array, so the anonymous callback can update the count.
        final int[] handled = {0};
        // Makes AsyncTask work run on the calling thread, so the service's background processing
        // happens inside the call chain started by startJob.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IJobCallback callback = new IJobCallback.Default() {
            @Override
            public JobWorkItem dequeueWork(int jobId) {
                synchronized (CapturingJobScheduler.work) {
                    return CapturingJobScheduler.work.poll();
                }
            }

            @Override
            public boolean completeWork(int jobId, int workId) {
                // Counts each finished item, and this count is what runCurrencyService returns.
                handled[0]++;
                return true;
            }
        };
        Binder binder = new Binder();
        // Attaching the interface makes a local lookup on this binder return the callback object
        // itself rather than a remote proxy.
        binder.attachInterface(callback, "android.app.job.IJobCallback");
        // Job id 1 with an empty persistable bundle and empty extras; the callback above ignores
        // the job id.
        JobParameters params = new JobParameters(binder, null, 1, new PersistableBundle(),
                new Bundle(), null, 0, false, false, false, null, null, null);
        CurrencyService service = Robolectric.buildService(CurrencyService.class).create().get();
        // onBind returns the job service binder, and startJob on it makes the service start taking
        // work through the callback above.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(params);
        // Idles the main looper so that messages posted there by the service run before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return handled[0];
    }
}
