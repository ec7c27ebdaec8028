/*
 * Drives the app under Robolectric the way the system would. launchFromLauncher resolves the
 * manifest's launcher intent, and start builds whatever activity an explicit intent names, taking
 * it through its full lifecycle. follow then advances the main looper two seconds and starts the
 * activity the current one asked for, so launch chains launcher, splash and the next screen.
 * install registers packages with the shadow package manager so the app's scans and launch lookups
 * find them. usageList and text dig views out of the started screens by position and id; Host
 * itself keeps no state.
 */
package com.belnofen.chat.social.messenger;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * Does the host's part and no more: starts activities as Android would, from the launcher intent
 * or from the intent an activity started, and installs other apps into the package manager.
 */
final class Host {
    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Resolves the launcher intent from the manifest and starts that activity. */
    static Activity launchFromLauncher() {
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // Only explicit intents work here, because getComponent gives null for an implicit one
            // and this line then throws. The cast is unchecked, so a T that differs from the named
            // class fails only where the caller assigns the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its views and menu exist when a test reads them.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception every
            // caller would have to declare.
            throw new AssertionError(e);
        }
    }

    /** Lets the activity run on for a while, then starts what it started. */
    static <T extends Activity> T follow(Activity activity) {
        // Runs every main-looper task due within two seconds, such as a start the screen delays;
        // anything scheduled later is still pending, and next is then null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes the intent it returns, so a later call sees the following
        // one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Host.<T>start(next);
    }

    /** Pauses the activity and resumes it, as when the user leaves it and comes back. */
    static void leaveAndComeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Runs what onPause and onResume posted to the main looper, such as a list reload, before
        // the caller reads the screen.
        shadowOf(getMainLooper()).idle();
    }

    /** The launcher intent, the splash, and the screen it opens. */
    static <T extends Activity> T launch() {
        return follow(launchFromLauncher());
    }

    /** Installs a package with a launcher activity named Main. */
    static ComponentName install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // loadLabel gives this nonLocalizedLabel, so the app shows the given label for the
        // package.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity plus a MAIN/LAUNCHER filter lets getLaunchIntentForPackage resolve to it.
        // For example, install("org.telegram.messenger", "Telegram") returns
        // org.telegram.messenger/.Main, the component a tap on its row must start.
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    /** The usage list inside MainContentView: its header and list stand in one column. */
    static RecyclerView usageList(Activity main) {
        ViewGroup content = main.findViewById(R.id.layout_main);
        // Depends on the layout: child 0 of layout_main must be a group whose child 1 is the list;
        // moving either gives a ClassCastException or the wrong view.
        return (RecyclerView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /** What a TextView on the activity's screen shows. */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** What a TextView below the view shows. */
    static String text(View view, int id) {
        // An id missing below the view gives null and a NullPointerException, and a view that is
        // not a TextView gives a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
