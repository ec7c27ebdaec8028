// Stand-in for the ad and analytics SDK com.zastra.dc, which no registry serves: it has only the
// members this app calls, and it loads, shows and sends nothing.
package com.zastra.dc;

import android.content.Context;

public class AdLoader {
    /** No ad is ever loading. */
    public static boolean isLoading(Context context) {
        return false;
    }
}
