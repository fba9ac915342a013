/*
 * Full-screen home screen that shows whether the main weather app is installed and lists other
 * widget apps. onCreate reads the install state once and hands it to both the adapter and the
 * grid's span lookup. It then starts an asynchronous widget load, picks the download or activated
 * view state, and registers a receiver so install and removal broadcasts switch that state while
 * the activity lives. The Rx subscriptions and the receiver are both released in onDestroy.
 */
package com.brinedor.weather.widget.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.adcommon.view.AdView;
import com.brinedor.weather.WidgetRepository;
import com.brinedor.weather.api.model.WidgetsBean;
import com.brinedor.weather.com.brinedor.rxkit.RxSchedulers;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.WidgetActions;
import com.brinedor.weather.widget.utils.AppInstallUtils;
import com.brinedor.weather.widget.utils.EventLogger;
import com.brinedor.weather.widget.views.WidgetAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Collects every Rx subscription so that onDestroy can unsubscribe them together and no result
     * reaches a destroyed activity.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    Button downloadButton;
    TextView downloadHint;
    TextView activatedHint;
    /**
     * Set once in onCreate. The install receiver changes the views but not this field, so the
     * adapter and span lookup keep the startup value.
     */
    private boolean appInstalled;

    private WidgetAdapter adapter;

    private BroadcastReceiver installReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventLogger.logEvent("进入widget主app");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        appInstalled = AppInstallUtils.isMainAppInstalled(getApplication());
        NestedScrollView scrollView = findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 0);

        downloadHint = findViewById(R.id.tv_down);
        activatedHint = findViewById(R.id.tv_sucess);

        // Built before loadWidgets so that showWidgets always has an adapter to fill.
        adapter = new WidgetAdapter(this, appInstalled);

        loadWidgets();

        downloadButton = findViewById(R.id.bt);
        // The button must be looked up before this branch, because both state methods use it.
        if (appInstalled) { // 主app已安装
            showActivatedState();
        } else {
            showDownloadState();
        }
        registerInstallReceiver();

        TextView tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this::openWidgetActivity);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // When the main app is missing, position 0 takes both columns. Example: with five items,
        // the rows are [0], [1,2], [3,4]; when it is installed, the rows are [0,1], [2,3], [4].
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (!appInstalled && position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Lets the list scroll as part of the outer NestedScrollView instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);

        new AdView(this).requestAd(false, getString(R.string.ad_position_a_chajian_widget_download), false, null);
    }


    private void openWidgetActivity(View v) {
        Intent intent = new Intent(this, WidgetActivity.class);
        startActivity(intent);
        // Enter animation pair; finish plays the same two resources in reverse order.
        overridePendingTransition(R.anim.anim, R.anim.hold);
    }

    public void showActivatedState() {
        activatedHint.setVisibility(View.VISIBLE);
        downloadHint.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        // The string holds HTML markup, which Html.fromHtml renders as styled text.
        activatedHint.setText(Html.fromHtml(getString(R.string.tip_actived_widget)));
    }

    public void showDownloadState() {
        activatedHint.setVisibility(View.GONE);
        downloadHint.setVisibility(View.VISIBLE);

        downloadButton.setVisibility(View.VISIBLE);
        // The listener is attached here rather than in onCreate, so it is set each time the
        // download state is shown.
        downloadButton.setOnClickListener(this::downloadApp);
    }

    private void downloadApp(View v) {
        try {
            EventLogger.logEvent("点击下载按钮下载天气app");
            // The market: scheme link targets the store page. Any exception from logging or
            // openUrl is ignored, so the tap then does nothing.
            String url = "market://details?id=com.brinedor.temperature.weather&referrer=utm_source%3DAube";
            EventLogger.logEvent("跳到googleplay");
            AppInstallUtils.openUrl(this, url);
        } catch (Exception e) {
        }
    }

    private void registerInstallReceiver() {
        // The null check stops a second registration. onDestroy resets the field to null after
        // unregistering.
        if (installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WidgetActions.ACTION_MAINAPP_INSTALLED);
            filter.addAction(WidgetActions.ACTION_MAINAPP_REMOVED);

            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Null intents and empty actions are dropped; other actions fall through to
                    // the default case.
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    switch (action) {
                        case WidgetActions.ACTION_MAINAPP_INSTALLED:
                            showActivatedState();
                            break;
                        case WidgetActions.ACTION_MAINAPP_REMOVED:
                            showDownloadState();
                            break;
                        default:
                            break;
                    }
                }
            };
            registerReceiver(installReceiver, filter);
        }
    }

    public void loadWidgets() {
        // Pipeline: the repository's widget list gets the shared schedulers, has this app's own
        // entry filtered out, and then goes to the adapter. Errors are only printed, and the
        // subscription is kept for onDestroy.
        Subscription s = WidgetRepository.getInstance(this)
                .getWidgets()
                .compose(RxSchedulers.applySchedulers())
                .map(MainActivity::filterOtherApps)
                .subscribe(
                        this::showWidgets,
                        MainActivity::handleError
                );

        addSubscription(s);
    }

    /** 过滤掉本widget app自身 */
    static List<WidgetsBean> filterOtherApps(List<WidgetsBean> data) {
        // Builds a new list and leaves the input untouched. Example: [A, self, B] becomes [A, B].
        // Entries with a null package are kept, because equals against the constant returns false.
        List<WidgetsBean> list = new ArrayList<>();
        for (Iterator<WidgetsBean> it = data.iterator(); it.hasNext();) {
            WidgetsBean bean = it.next();
            if (!"com.weather.widget.aube".equals(bean.getPackageX())) {
                list.add(bean);
            }
        }
        return list;
    }

    private void showWidgets(List<WidgetsBean> data) {
        adapter.setListData(data);
    }

    private static void handleError(Throwable e) {
        e.printStackTrace();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Reverses the opening animation pair on close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the composite is unsubscribed, it also unsubscribes any subscription added to it
        // later.
        subscriptions.unsubscribe();
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }
}
