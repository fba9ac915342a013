/*
 * Builds one shared repository from the widgets_url string resource and, per subscription,
 * downloads that URL and parses its JSON array into WidgetsBean objects with Gson. Nothing happens
 * until someone subscribes, and failures arrive through onError.
 */
package com.brinedor.weather;

import android.content.Context;

import com.brinedor.weather.api.model.WidgetsBean;
import com.brinedor.weather.widget.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import rx.Observable;

/** 从widget接口（res/values的widgets_url）获取widget列表 */
public class WidgetRepository {
    /**
     * Built on the first getInstance call and kept for the process, so later calls ignore the
     * Context they pass.
     */
    private static WidgetRepository instance;
    private final String url;

    private WidgetRepository(String url) {
        this.url = url;
    }

    public static synchronized WidgetRepository getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetRepository(context.getString(R.string.widgets_url));
        }
        return instance;
    }

    public Observable<List<WidgetsBean>> getWidgets() {
        // fromCallable runs the request again for every subscriber, on whatever thread subscribes.
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // For an HTTP error status such as 500, getInputStream throws an IOException, which
            // reaches onError instead of a list.
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, new TypeToken<List<WidgetsBean>>() {}.getType());
            } finally {
                // Runs whether parsing succeeds or throws, so the connection is always released.
                connection.disconnect();
            }
        });
    }
}
