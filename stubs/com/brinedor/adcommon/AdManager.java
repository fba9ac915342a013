package com.brinedor.adcommon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's ad library (not served): it keeps its settings and fetches no ad. */
public class AdManager {
    private static AdManager instance;
    public String urlAddress;
    public final Map<Integer, Integer> layouts = new HashMap<>();
    public boolean fetchRequested;

    public static synchronized AdManager instance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public void addLayout(Map<Integer, Integer> layoutMap) {
        layouts.putAll(layoutMap);
    }

    public void fetchAdConfigInfo() {
        fetchRequested = true;
    }
}
