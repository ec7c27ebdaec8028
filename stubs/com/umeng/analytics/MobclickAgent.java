// Stand-in for the analytics SDK com.umeng.analytics, which no registry serves: it has only the
// member this app calls, and it sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String event, Map<String, String> attributes) {
    }
}
