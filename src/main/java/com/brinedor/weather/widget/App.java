/*
 * Application object that does its setup only in the main process: it records itself as the
 * singleton, logs a one-time first-launch event, creates the Gson instance, starts crash reporting
 * and configures the ad library. It also owns the widget configuration, which is cached in memory
 * and kept as JSON in preferences. getConfig looks first in memory, then in saved preferences,
 * then builds a locale-based default. The singleton and Gson fields are set only in onCreate's
 * main-process branch, so getInstance and the config methods depend on that branch having run.
 */
package com.brinedor.weather.widget;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.brinedor.adcommon.AdManager;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.utils.AppInstallUtils;
import com.brinedor.weather.widget.utils.EventLogger;
import com.brinedor.weather.widget.utils.PrefsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
application 单例；
保存或者获取widget的配置信息；
 */
public class App extends Application {
    /**
     * Preference flag read with a default of true, so a missing entry counts as a first launch.
     */
    public static final String FIRST_LAUNCH_KEY = "KEY_FIRST_LAUCHER";
    private static App instance;

    /**
     * Returns null until onCreate has run in the main process.
     */
    public static App getInstance() {
        return instance;
    }

    /** widget的配置信息 */
    private static final String CONFIG_KEY = "KEY_CONFIG_SETTING";
    /**
     * In-memory copy shared by saveConfig and getConfig; null until one of them fills it.
     */
    private WeatherConfig config;
    private Gson gson;
    /**
     * Created once per App object, so getBinder always returns this same Binder.
     */
    private IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();

        // Any other process of the app skips all setup, so instance, gson and the ad and crash
        // setup are never set there.
        if (isMainProcess()) {
            instance = this;
            checkFirstLaunch(); //检测是否第一次启动
            gson = new GsonBuilder().create();

            initFabric(); //fabric
            initAds();
        }
    }

    /**
     * Any Throwable from the ad library is swallowed so application startup always continues.
     */
    private void initAds() {
        try {
            AdManager.instance(this).setUrlAddress("http://cdn.ads.example/advertising.json");

            Map<Integer, Integer> layoutMap = new HashMap<>();
            layoutMap.put(81, R.layout.adcommon_app_widget_download);
            // The layout map is added before fetchAdConfigInfo is called.
            AdManager.instance(this).addLayout(layoutMap);

            AdManager.instance(this).fetchAdConfigInfo();
        } catch (Throwable e) {
        }
    }

    /** 判断是否在主进程 */
    private boolean isMainProcess() {
        // Walks the running-process list for an entry with this pid and the fixed main-process
        // name. A null list makes the loop throw, and that is caught and reported as false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = "com.weather.widget.aube";
        int myPid = android.os.Process.myPid();
        try {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /** 配置fabric */
    private void initFabric() {
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .debuggable(true)
                .build());
    }

    /** 检测是用户否第一次启动，做一些日志统计 */
    private void checkFirstLaunch() {
        if (PrefsUtils.getBoolean(this, FIRST_LAUNCH_KEY, true)) {
            // The flag is cleared before the install check, so the event is logged at most once;
            // if the main app is absent on that first launch, nothing is ever logged.
            PrefsUtils.putBoolean(this, FIRST_LAUNCH_KEY, false);
            if (AppInstallUtils.isMainAppInstalled(this)) {
                EventLogger.logEvent("下载widget时已安装了主app");
            }
        }
    }

    /** 获取widget app 的binder */
    public IBinder getBinder() {
        return binder;
    }

    /** 保存widget设置 */

    public void saveConfig(WeatherConfig config) {
        // A null config is ignored. The cache is updated before serializing, so a failed write
        // still leaves the new value in memory.
        if (config != null) {
            this.config = config;
            try {
                String json = gson.toJson(config);
                PrefsUtils.putString(this, CONFIG_KEY, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /** 获取widget设置，没有保存过时使用默认设置 */
    public WeatherConfig getConfig() {
        if (config == null) {
            // The loaded or default value is cached. A default is not written back, so it is
            // rebuilt on each process start until saveConfig is called.
            config = loadSavedConfig();
        }
        if (config==null){
            config= createDefaultConfig();
        }
        return config;
    }

    /** 从本地加载widget设置 */
    private WeatherConfig loadSavedConfig() {
        String json = PrefsUtils.getString(this, CONFIG_KEY, "");
        // A missing key yields the empty default and gives null, and malformed JSON also gives
        // null, which sends getConfig to the default.
        if (!TextUtils.isEmpty(json)) {
            try {
                return gson.fromJson(json, WeatherConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 创建默认的widget设置
     */
    public WeatherConfig createDefaultConfig(){
        int unit;
        int wind;
        boolean isUS = Locale.getDefault().getCountry().equals(Locale.US.getCountry());
        unit = isUS ? 1 : 0;

        // Example: en_US gives unit 1 and wind 1, ru_RU gives unit 0 and wind 2, and de_DE gives 0
        // and 0; any language starting with "en" counts as English.
        boolean isEN = Locale.getDefault().getLanguage().startsWith(Locale.ENGLISH.getLanguage());
        boolean isRu = "ru"
                .equals(Locale.getDefault().getLanguage());
        wind = isEN ? 1 : (isRu ? 2 : 0);

        return new WeatherConfig(unit, wind, null);
    }

    /**
     * Held only in memory; it starts at 0 on each process start and is never persisted.
     */
    private int setting = 0;

    public int getSetting() {
        return setting;
    }
    public void setSetting(int setting) {
        this.setting = setting;
    }
}
