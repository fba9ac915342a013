/*
 * Looks up the main app's package in the package manager and opens URLs through ACTION_VIEW
 * intents.
 */
package com.brinedor.weather.widget.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** 主app的安装状态，打开链接 */
public class AppInstallUtils {
    private static final String MAIN_APP_PACKAGE = "com.brinedor.temperature.weather";

    public static boolean isMainAppInstalled(Context context) {
        try {
            // When the package is absent this throws NameNotFoundException, so reaching the next
            // line means it is installed.
            context.getPackageManager().getPackageInfo(MAIN_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When an application or service context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK, Android throws AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If nothing handles the scheme, for example market: with no store app, this throws
        // ActivityNotFoundException, which is not caught here.
        context.startActivity(intent);
    }
}
