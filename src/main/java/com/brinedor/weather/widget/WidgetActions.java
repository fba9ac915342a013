/*
 * Intent action strings shared by the widget app's components. Every action begins with the same
 * fixed prefix, which the activities compare against. MainActivity registers for the
 * installed/removed pair to switch its screen state.
 */
package com.brinedor.weather.widget;

/**
 * Description：用于Application, 自定义的待处理的ACTION命令
 */
public class WidgetActions {
    /** 天气更新  */
    public static final String ACTION_UPDATE_WEATHER = "com.weather.widget.aube.ACTION_UPDATE_WEATHER";

    /** 刷新按钮被点击 */
    public static final String ACTION_REFRESH_CLICK = "com.weather.widget.aube.CLICK_REFRESH";

    /** 皮肤按钮被点击 */
    public static final String ACTION_SKIN_CLICK = "com.weather.widget.aube.CLICK_SKIN";

    /** widget被点击 */
    public static final String ACTION_WIDGET_CLICK = "com.weather.widget.aube.CLICK_WIDGET";

    /** 设置按钮被点击 */
    public static final String ACTION_SETTING_CLICK = "com.weather.widget.aube.CLICK_SETTING";

    /** 主app安装了 */
    public static final String ACTION_MAINAPP_INSTALLED = "com.weather.widget.aube.INSTALLED_MAINAPP";

    /** 主app移除了 */
    public static final String ACTION_MAINAPP_REMOVED = "com.weather.widget.aube.REMOVE_MAINAPP";

    /** 定时广播 */
    public static final String ACTION_UPTIME = "com.weather.widget.aube.UPTIME";

    /** 时钟widget背景的 action */
    public static final String ACTION_CLOCK_BACKGROUND = "com.weather.widget.aube.CLOCK_WIDGET_BACKGROUD";

    /**
     * Same fixed string that prefixes every action above.
     */
    private  static final String PACKAGE_NAME = "com.weather.widget.aube";
}
