// Stand-in for the ad and analytics SDK com.zastra.dc, which no registry serves: it has only the
// members this app calls, and it loads, shows and sends nothing.
package com.zastra.dc.internal.bean;

import android.content.Context;

public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    /** The country of the context's current locale. */
    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
