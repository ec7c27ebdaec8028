// Stand-in for the ad and analytics SDK com.zastra.dc, which no registry serves: it has only the
// members this app calls, and it loads, shows and sends nothing.
package com.zastra.dc.external.config;

public class SdkConfig {
    public static void setDebugMode(boolean debug) {
    }
}
