/*
 * Robolectric tests of the screens, run against a local HTTP server that serves a fixed widget
 * list. They cover the download and activated hints, list contents and spans, click targets, a
 * failed fetch and the receiver lifecycle. The list tests rely on the widgets_url resource
 * reaching this server.
 */
package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.adcommon.view.AdView;
import com.brinedor.weather.widget.activity.MainActivity;
import com.brinedor.weather.widget.activity.MainActivity2;
import com.brinedor.weather.widget.activity.WidgetActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The tests compare only the start of the link, so any further query text is accepted.
     */
    private static final String STORE = "market://details?id=com.brinedor.temperature.weather";
    private HttpServer server;
    /**
     * Status the handler replies with; a test sets it before starting an activity, for example 500
     * to make the fetch fail.
     */
    private int status = 200;
    /**
     * Atomic because the server thread increments it while the test thread reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveWidgets() throws Exception {
        // A fixed port: create throws if something else holds it, and stop in @After frees it for
        // the next test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // The first element has a package but no name, the second has both, and the third has
            // only a name. The list test expects two rows with One first, which holds only if the
            // first element is dropped and the order is kept.
            byte[] body = "[{\"package\":\"com.weather.widget.aube\"},{\"package\":\"w.one\",\"name\":\"One\"},{\"name\":\"Two\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            // The length is declared before the body is written. With status 500 the body is still
            // sent, but HttpURLConnection's getInputStream throws.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after close, so a nonzero count means a response was fully sent.
            requests.incrementAndGet();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), and drains the paused main looper each round
     * so results posted to the main thread can reach the adapter. It returns the list even if it
     * is still empty, leaving the check to the caller.
     */
    static RecyclerView waitForList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static Intent started(Activity activity) {
        // Pops the next intent the shadow recorded instead of launching it, and gives null if none
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadScreenShowsHintButtonAndAsksForItsAd() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_down).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sucess).getVisibility());
        // requestAd stores the position it is given in this static field, so the check reads what
        // the screen asked for.
        assertEquals(activity.getString(R.string.ad_position_a_chajian_widget_download), AdView.lastPosition);
    }

    @Test
    public void installedMainAppShowsTheActivatedHintAndOneColumnItems() throws Exception {
        // Installed before the activity is set up, so the screen sees the main app from its first
        // layout.
        AppTest.installMainApp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView activated = activity.findViewById(R.id.tv_sucess);
        assertEquals(View.VISIBLE, activated.getVisibility());
        assertEquals("The widget is activated: add it to your home screen.", activated.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_down).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt).getVisibility());
        RecyclerView list = waitForList(activity);
        // With the main app present the first item takes one span; the next test expects 2 without
        // it.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
    }

    @Test
    public void widgetListLeavesOutThisAppAndItsFirstItemSpansWithoutTheMainApp() throws Exception {
        RecyclerView list = waitForList(Robolectric.setupActivity(MainActivity.class));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        View first = list.getChildAt(0);
        assertEquals("One", ((TextView) first).getText().toString());
        // Runs the adapter's click listener, which builds the link from the bean's package, w.one.
        first.performClick();
        assertEquals("market://details?id=w.one", started((Activity) list.getContext()).getDataString());
    }

    @Test
    public void failedWidgetFetchLeavesTheListEmptyWithoutACrash() throws Exception {
        // Set before the activity starts, so its first fetch gets a 500 and the error path runs.
        status = 500;
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // An exception that reaches this thread's handler is collected instead of ending the run,
        // and the original handler is restored before asserting.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits up to about 5 s for the server to see the request, then 200 ms more for the
        // failure to come back before draining the main looper.
        for (int i = 0; i < 250 && requests.get() == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(List.of(), crashes);
    }

    @Test
    public void downloadButtonOpensTheStore() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.bt).performClick();
        assertTrue(started(activity).getDataString().startsWith(STORE));
    }

    @Test
    public void addOpensTheWidgetScreenWhichShowsHowToAdd() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tv_add).performClick();
        // Robolectric does not follow started intents, so only the target class is checked here
        // and the widget screen is started separately below.
        assertEquals(WidgetActivity.class.getName(), started(activity).getComponent().getClassName());
        WidgetActivity widgetActivity = Robolectric.setupActivity(WidgetActivity.class);
        // Expects the text to be the first child of the content frame, that is the root of
        // activity_widget.
        TextView text = (TextView) ((ViewGroup) widgetActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(widgetActivity.getString(R.string.tip_add_widget), text.getText().toString());
    }

    @Test
    public void installBroadcastsSwitchTheScreenUntilItIsDestroyed() {
        // The controller is kept so the test can destroy the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View button = controller.get().findViewById(R.id.bt);
        // Broadcasts sent through the application reach receivers the screen registered once the
        // main looper is drained.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WidgetActions.ACTION_MAINAPP_INSTALLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WidgetActions.ACTION_MAINAPP_REMOVED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        controller.destroy();
        // After destroy no receiver is left for the install action, so the screen must unregister
        // when it is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(WidgetActions.ACTION_MAINAPP_INSTALLED)).isEmpty());
    }

    @Test
    public void weatherIntroClickOpensTheStore() {
        MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
        activity.findViewById(R.id.view_root).performClick();
        assertTrue(started(activity).getDataString().startsWith(STORE));
    }
}
