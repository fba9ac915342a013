/*
 * Writes info lines under the tag EventLogger, and the tests match lines by this tag and exact
 * text. Category events join with slashes, so a, b, c becomes "a / b / c".
 */
package com.brinedor.weather.widget.utils;

import android.util.Log;

/** 事件统计：写到Android日志 */
public class EventLogger {
    public static final String TAG = "EventLogger";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logCategoryEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
