package com.brinedor.adcommon.view;

import android.content.Context;

/** Stand-in for the ad library's view (not served): it keeps the position asked for and shows no ad. */
public class AdView {
    public static String lastPosition;

    public AdView(Context context) {
    }

    public void requestAd(boolean preload, String position, boolean show, Object listener) {
        lastPosition = position;
    }
}
