/*
 * Exercises each user-facing job end to end under Robolectric, entering through Host the way a
 * user would. It covers launcher to splash to main screen, usage rows and their taps, the ongoing
 * notification, settings, the free-app grid, the web page, the luck-wind dialog and the exit
 * screen. Tests share state only through the default SharedPreferences, the usage database and
 * MessengerAppScanner's static set. The static set is emptied before each test, because static
 * fields survive between tests in one Robolectric sandbox. The helpers at the end read the
 * notification with id 3000 and the default preferences, and check that the up arrow finishes a
 * screen.
 */
package com.belnofen.chat.social.messenger;

import static android.os.Looper.getMainLooper;
import static com.belnofen.chat.social.messenger.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belnofen.chat.social.messenger.luckwind.LuckWindDialog;
import com.belnofen.chat.social.messenger.out.lock.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** One test for each job of the app, each started where a user starts. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * A package the scanner's default set includes, so installing it yields a row without storing
     * a custom set.
     */
    static final String TELEGRAM = "org.telegram.messenger";

    /**
     * JUnit builds a new instance for each test method, so this is read afresh per test.
     */
    private final Application app = Host.context();

    @Before
    public void freshProcess() {
        MessengerAppScanner.monitoredPackages.clear();
    }

    @Test
    public void launcherStartsSplashWhichOpensMain() {
        // The last launch is 86,400,000 ms (24 h) back with a count of 5, so the splash sees a new
        // day and must reset the count to 0, as checked below.
        prefs(app).edit().putLong("LAST_LAUNCHER_TIME", System.currentTimeMillis() - 86_400_000L)
                .putInt("TODAY_LAUNCHER_COUNT", 5).apply();
        // This does not idle the looper, so the splash's onCreate effects can be checked before it
        // moves on.
        Activity splash = Host.launchFromLauncher();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(App.appContext);
        assertEquals("1.1.0", text(splash, R.id.tv_app_version));
        // Shows that the splash started SupportService as a started service.
        assertEquals(new ComponentName(app, SupportService.class), shadowOf(app).getNextStartedService().getComponent());
        assertEquals(0, prefs(app).getInt("TODAY_LAUNCHER_COUNT", -1));
        // follow idles two seconds; within that the splash must start MainActivity and, as checked
        // next, finish itself.
        assertTrue(Host.follow(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void usageListShowsInstalledMessengers() {
        // Installed before launch so the scan that runs as the main screen opens sees it.
        Host.install(TELEGRAM, "Telegram");
        MainActivity main = Host.launch();
        RecyclerView list = Host.usageList(main);
        // There is one row because Telegram is the only monitored package installed.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Telegram", text(row, R.id.app_name));
        assertNotNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
        // With no recorded launch, the row shows a 0% share, an empty time and a count of 0.
        assertEquals("0%", text(row, R.id.launch_percent));
        assertEquals("", text(row, R.id.launch_time));
        assertEquals("0", text(row, R.id.launch_count));

        // A row kept for an app since removed shows its package, not what its holder showed before.
        PackageUsageRecord gone = new PackageUsageRecord();
        gone.setPackageName("gone.chat");
        gone.setCount(3);
        new UsageDatabaseHelper(app).insertRecord(gone);
        // The resume reloads rows from the database. gone.chat, with count 3, outranks Telegram's
        // 0 and takes position 0, reusing the holder that showed Telegram.
        Host.leaveAndComeBack(main);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("gone.chat", text(row, R.id.app_name));
        assertNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
    }

    @Test
    public void tapOnRowCountsTheLaunchAndOpensTheApp() {
        ComponentName telegram = Host.install(TELEGRAM, "Telegram");
        MainActivity main = Host.launch();
        Host.usageList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the component install registered, through its launcher intent.
        assertEquals(telegram, shadowOf(main).getNextStartedActivity().getComponent());
        // The tap also counts the launch, both per package in the database and in today's total
        // with its time in preferences.
        assertEquals(1, new UsageDatabaseHelper(app).getRecord(TELEGRAM).getCount());
        assertEquals(1, prefs(app).getInt("TODAY_LAUNCHER_COUNT", 0));
        assertTrue(prefs(app).getLong("LAST_LAUNCHER_TIME", 0) > 0);

        Host.leaveAndComeBack(main);
        View row = Host.usageList(main).findViewHolderForAdapterPosition(0).itemView;
        // After the reload, Telegram holds 1 of 1 launches, so it shows 100% and a time.
        assertEquals("1", text(row, R.id.launch_count));
        assertEquals("100%", text(row, R.id.launch_percent));
        assertFalse(text(row, R.id.launch_time).isEmpty());
    }

    @Test
    public void mainScreenPostsTheOngoingNotificationUnlessSwitchedOff() {
        Host.launch();
        Notification notification = notification(app);
        // The title is "Start the " followed by the app name.
        assertEquals("Start the " + app.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notifi_start_messenger_content),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification goes back through the splash, not straight to the main screen.
        assertEquals(new ComponentName(app, SplashActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // Both launches share one NotificationManager, so with the switch stored as off the next
        // main screen must also clear the notification the first launch posted.
        prefs(app).edit().putBoolean("key_notification_state", false).apply();
        Host.launch();
        assertNull(notification(app));
    }

    @Test
    public void settingsFromTheMenu() {
        MainActivity main = Host.launch();
        // clickMenuItem runs the options-item handler just as a tap on the menu would.
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        SettingActivity settings = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals("Setting", settings.getTitle().toString());
        assertEquals("1.1.0", text(settings, R.id.tv_verson_number));

        ImageView toggle = settings.findViewById(R.id.notification_switch);
        // getCreatedFromResId tells which mipmap the toggle draws, standing for its on/off state.
        assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // Each click flips the stored state and cancels or reposts the notification at once,
        // without relaunching.
        toggle.performClick();
        assertNull(notification(app));
        assertEquals(R.mipmap.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertNotNull(notification(app));
        assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.rl_feedback).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, so type and recipients are read from
        // the inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        settings.findViewById(R.id.rl_privacy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy.html", policy.getDataString());

        assertUpArrowCloses(settings);
    }

    @Test
    public void freeAppButtonOpensTheGridWhoseEntryOpensItsPageOnce() {
        MainActivity main = Host.launch();
        ((ViewGroup) main.findViewById(R.id.layout_main)).getChildAt(1).performClick();
        AppNetActivity grid = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals("Free App", grid.getTitle().toString());
        RecyclerView apps = grid.findViewById(R.id.freeapp);
        // The grid lays entries out in three columns.
        assertEquals(3, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        String[] labels = app.getResources().getStringArray(R.array.app_labels);
        // The grid has one entry per label in app_labels.
        assertEquals(labels.length, apps.getAdapter().getItemCount());

        View second = apps.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(labels[1], text(second, R.id.tv_app_name));
        second.performClick();
        Intent page = shadowOf(grid).getNextStartedActivity();
        assertEquals(new ComponentName(app, NetActiivty.class), page.getComponent());
        // The url extra is taken from app_urls at the same index as the tapped label, here 1.
        assertEquals(app.getResources().getStringArray(R.array.app_urls)[1], page.getStringExtra("url"));
        // The queue is empty after one pull, so the tap started exactly one activity.
        assertNull(shadowOf(grid).getNextStartedActivity());

        assertUpArrowCloses(grid);
    }

    @Test
    public void webPageLoadsTheUrlAndFollowsItsLinks() {
        Intent intent = new Intent(app, NetActiivty.class).putExtra("url", "https://example.org/");
        NetActiivty page = Host.start(intent);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The page loads the url extra as soon as it is created.
        assertEquals("https://example.org/", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        ProgressBar bar = page.findViewById(R.id.progress);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        // Progress from the chrome client is passed straight to the bar.
        assertEquals(40, bar.getProgress());
        shadow.getWebViewClient().onPageFinished(web, "https://example.org/");
        // The bar hides when a page finishes and shows again when the next one starts.
        assertEquals(View.GONE, bar.getVisibility());
        shadow.getWebViewClient().onPageStarted(web, "https://example.org/next", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "Example");
        assertEquals("Example", page.getTitle().toString());
        // Returning true means the page itself loads the link in the same WebView instead of
        // handing it to another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
        assertEquals("https://example.org/next", shadow.getLastLoadedUrl());

        shadow.setCanGoBack(true);
        // Back first walks the WebView's history, and only with none left does it finish the
        // activity.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // A fresh activity is needed because this one is already finishing.
        assertUpArrowCloses(Host.<NetActiivty>start(intent));
    }

    @Test
    public void luckWindShowsItsDialogForTwoSeconds() {
        MainActivity main = Host.launch();
        // The item carries an action view, so the click goes to that view rather than through
        // clickMenuItem.
        shadowOf(main).getOptionsMenu().findItem(R.id.menu_luckwind).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LuckWindDialog);
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog.isShowing());
        // Still showing at 1900 ms and gone by 2100 ms, so the dialog is dismissed at about two
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnMainOpensTheExitScreenWithTodaysCount() {
        MainActivity main = Host.launch();
        // Set after launch so the exit screen must read the count when back is pressed, not when
        // main opened.
        prefs(app).edit().putInt("TODAY_LAUNCHER_COUNT", 3).apply();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        ExitAppActivity exit = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals("3", text(exit, R.id.tv_launccount));
        exit.findViewById(R.id.imv_close).performClick();
        assertTrue(exit.isFinishing());
    }

    static void assertUpArrowCloses(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        // DISPLAY_HOME_AS_UP must be set for the arrow to show at all.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    static Notification notification(Context context) {
        // Gives null when no notification with id 3000 is posted, which the tests use to see that
        // it was cancelled.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3000);
    }

    static SharedPreferences prefs(Context context) {
        // The same default preferences file the app keeps its launch counters and notification
        // switch in.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
