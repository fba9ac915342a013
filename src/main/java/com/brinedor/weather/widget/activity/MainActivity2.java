/*
 * Full-screen introduction screen where a tap anywhere on the root view logs events and opens the
 * main weather app's store page. Entry and click are both logged under the same category and
 * label, so the two counts can be compared. Closing reverses the opening animation.
 */
package com.brinedor.weather.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.utils.AppInstallUtils;
import com.brinedor.weather.widget.utils.EventLogger;

/**
 * 天气介绍引导界面，点击跳转到google play
 */
public class MainActivity2 extends android.app.Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);

        EventLogger.logEvent("进入天气介绍界面");
        EventLogger.logCategoryEvent("引导", "引导比例", "进入天气介绍界面");

        View root = findViewById(R.id.view_root);
        root.setOnClickListener(this::openGooglePlay);
    }

    final void openGooglePlay(View v) {
        EventLogger.logCategoryEvent("引导", "引导比例", "1点击天气介绍界面google play");
        // Same store link as MainActivity.downloadApp, but without a try/catch, so an exception
        // from openUrl reaches the click handler.
        String url = "market://details?id=com.brinedor.temperature.weather&referrer=utm_source%3DAube";
        EventLogger.logEvent("跳到googleplay");
        AppInstallUtils.openUrl(this, url);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim);
    }
}
