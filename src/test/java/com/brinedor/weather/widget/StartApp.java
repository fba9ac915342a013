/*
 * Runs the app as a launcher would and prints the resulting screen rather than checking it. It
 * resolves the launch intent, starts that activity, waits with ScreensTest.waitForList, then
 * prints visible texts, list rows and EventLogger lines. It asserts nothing, so it fails only if a
 * step throws.
 */
package com.brinedor.weather.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as a launcher would (App from the manifest, then its launcher activity) and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Returns null when no activity declares the launcher category, and the next line then
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Passing the launch intent in lets the activity see the same intent a launcher would
        // give.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // No server is started here, so rows appear only if widgets_url answers; otherwise polling
        // stops after about 5 s with an empty list.
        RecyclerView list = ScreensTest.waitForList(activity);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (int id : new int[] {R.id.tv_down, R.id.tv_sucess, R.id.bt, R.id.tv_add}) {
            // Each id must be a TextView on the launched screen; a missing one gives null, and the
            // visibility call throws.
            TextView view = activity.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println("  " + view.getText());
            }
        }
        System.out.println("Widgets:");
        // getChildCount counts only rows laid out on screen, which can be fewer than the adapter's
        // items.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
        System.out.println("Log:");
        ShadowLog.getLogsForTag("EventLogger").forEach(log -> System.out.println("  " + log.msg));
    }
}
