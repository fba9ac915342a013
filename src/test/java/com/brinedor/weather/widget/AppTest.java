/*
 * Robolectric tests of App: its start-up wiring of the kits and ad settings, the one-time
 * first-launch log, and how widget config is saved, cached and defaulted by locale.
 */
package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.brinedor.adcommon.AdManager;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.utils.PrefsUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric builds this application from the manifest and has already run its onCreate
     * before each test.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Captured before any test changes it, because Locale.setDefault is JVM-wide and would leak
     * into later tests without restoreLocale.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Registers the main app's package with the shadowed package manager so install checks find
     * it; ScreensTest calls this too.
     */
    static void installMainApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.brinedor.temperature.weather";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void startSetsUpTheMainProcessAndLogsFirstLaunchOnce() {
        assertSame(app, App.getInstance());
        assertEquals(2, Fabric.instance.kits.length);
        AdManager ads = AdManager.instance(app);
        assertEquals(R.layout.adcommon_app_widget_download, (int) ads.layouts.get(81));
        assertTrue(ads.urlAddress != null && ads.fetchRequested);

        installMainApp();
        PrefsUtils.putBoolean(app, App.FIRST_LAUNCH_KEY, true);
        // With the main app installed and the first-launch flag set, two more onCreate calls must
        // produce exactly one matching log line.
        app.onCreate();
        app.onCreate();
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").stream()
                .filter(log -> log.msg.equals("下载widget时已安装了主app")).count());
    }

    @Test
    public void savedConfigIsReadBackAfterTheCacheIsGone() {
        app.saveConfig(new WeatherConfig(1, 2, "Berlin"));
        // Clearing the private cached field by reflection forces getConfig to read the saved JSON
        // back.
        ReflectionHelpers.setField(app, "config", null);
        WeatherConfig config = app.getConfig();
        assertEquals("1 2 Berlin", config.unit + " " + config.wind + " " + config.location);
    }

    @Test
    public void withNothingSavedTheLocaleGivesTheDefaults() {
        // US expects unit 1 and wind 1, ru_RU expects 0 and 2, and Germany expects 0 and 0. Only
        // the first check goes through getConfig with nothing saved.
        Locale.setDefault(Locale.US);
        assertEquals("1 1", text(app.getConfig()));
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("0 2", text(app.createDefaultConfig()));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("0 0", text(app.createDefaultConfig()));
    }

    @Test
    public void malformedSavedConfigGivesTheDefaults() {
        Locale.setDefault(Locale.US);
        // A truncated JSON string under the config key must fall back to the locale defaults
        // instead of throwing.
        PrefsUtils.putString(app, "KEY_CONFIG_SETTING", "{unit:");
        assertEquals("1 1", text(app.getConfig()));
    }

    private static String text(WeatherConfig config) {
        return config.unit + " " + config.wind;
    }
}
