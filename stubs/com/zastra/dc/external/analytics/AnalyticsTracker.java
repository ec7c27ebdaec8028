// Stand-in for the ad and analytics SDK com.zastra.dc, which no registry serves: it has only the
// members this app calls, and it loads, shows and sends nothing.
package com.zastra.dc.external.analytics;

import android.content.Context;

public class AnalyticsTracker {
    public static void init(Context context, String trackingId) {
    }
}
