// Stand-in for the ad and analytics SDK com.zastra.dc, which no registry serves: it has only the
// members this app calls, and it loads, shows and sends nothing.
package com.zastra.dc.internal.service;

import android.content.Context;
import android.widget.FrameLayout;

import com.zastra.dc.internal.ad.interstitial.callback.OnAdClosedListener;

public class AdCacheService {
    public static void preloadAd(int slot) {
    }

    /** There is no ad, so the container stays empty. */
    public static void showAd(int slot, FrameLayout container) {
    }

    public static void releaseAd(int slot) {
    }

    /** There is no ad: nothing is shown, the listener is never called and the answer is false. */
    public static boolean showInterstitialAd(int slot, Context context, OnAdClosedListener listener) {
        return false;
    }
}
