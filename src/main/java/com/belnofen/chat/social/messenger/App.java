/*
 * Application subclass that, on process start, keeps the application context in a static field,
 * starts AnalyticsTracker with a fixed tracking id string and turns SDK debug mode off.
 */
package com.belnofen.chat.social.messenger;

import android.content.Context;

import com.zastra.dc.BaseApplication;
import com.zastra.dc.external.analytics.AnalyticsTracker;
import com.zastra.dc.external.config.SdkConfig;

public class App extends BaseApplication {
    public static int launchCounter = 0;

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AnalyticsTracker.init(getApplicationContext(), "UA-XXXXXXXXX-X");

        SdkConfig.setDebugMode(false);
    }
}
