/*
 * Shows only the static activity_widget layout, keeping no state and reading no intent extras.
 */
package com.brinedor.weather.widget.activity;

import android.os.Bundle;

import com.brinedor.weather.widget.R;

/**
 * 告诉用户如何把widget添加到桌面
 */
public class WidgetActivity extends android.app.Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
    }
}
