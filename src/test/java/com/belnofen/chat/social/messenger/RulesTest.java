/*
 * Pins down the rules the jobs rest on and their edge cases. It checks where the day boundary
 * falls, when the splash keeps today's count, how the usage database deduplicates and orders rows,
 * which package set the scanner monitors, and when it creates rows. It also checks how shares and
 * times are formatted, and that taps on unlaunchable apps start nothing. State is shared with the
 * app through the default preferences and a UsageDatabaseHelper built per test instance. The
 * scanner's static set is emptied before each test.
 */
package com.belnofen.chat.social.messenger;

import static com.belnofen.chat.social.messenger.JobsTest.prefs;
import static com.belnofen.chat.social.messenger.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The rules that the jobs rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = Host.context();
    private final UsageDatabaseHelper database = new UsageDatabaseHelper(app);

    @Before
    public void freshProcess() {
        MessengerAppScanner.monitoredPackages.clear();
    }

    @Test
    public void theDayTurnsAtMidnight() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the milliseconds as they were, which cannot move 23:59 across a day.
        calendar.set(2026, Calendar.MARCH, 1, 23, 59, 0);
        long lateEvening = calendar.getTimeInMillis();
        // 23 hours before 23:59 on 1 March is 00:59 on the same day, so it counts as the same day;
        // two minutes after is 00:01 on 2 March, so it does not.
        assertTrue(DayComparison.isSameDay(lateEvening - 23 * 3_600_000L, lateEvening));
        assertFalse(DayComparison.isSameDay(lateEvening, lateEvening + 2 * 60_000L));
    }

    @Test
    public void splashKeepsTodaysCountOnTheSameDay() {
        // The last launch is now, so the splash sees the same day and must leave the count of 5
        // alone.
        prefs(app).edit().putLong("LAST_LAUNCHER_TIME", System.currentTimeMillis())
                .putInt("TODAY_LAUNCHER_COUNT", 5).apply();
        Host.launchFromLauncher();
        assertEquals(5, prefs(app).getInt("TODAY_LAUNCHER_COUNT", 0));
    }

    @Test
    public void databaseKeepsOneRowAPackageHighestCountFirst() {
        database.insertRecord(record("a.chat", 2, 10));
        // A second insert for a.chat is ignored, so count 2 and timestamp 10 stay.
        database.insertRecord(record("a.chat", 9, 99));
        database.insertRecord(record("b.chat", 5, 20));
        // Updating a package that has no row creates nothing, hence null below.
        database.updateRecord(record("unknown.chat", 7, 7));

        assertEquals(2, database.getRecord("a.chat").getCount());
        assertEquals(10, database.getRecord("a.chat").getTimestamp());
        assertNull(database.getRecord("unknown.chat"));
        List<PackageUsageRecord> all = database.getAllRecords();
        // Rows come back ordered by count, highest first: b.chat (5) before a.chat (2).
        assertEquals(Arrays.asList("b.chat", "a.chat"), Arrays.asList(all.get(0).getPackageName(), all.get(1).getPackageName()));
    }

    @Test
    public void scannerStoresTheDefaultsAndGivesOnlyInstalledOnesARowOnce() {
        Host.install("com.whatsapp", "WhatsApp");
        // With no stored set, the scanner saves its default set under key_aaaaa_pkg and gives a
        // row only to the installed one, WhatsApp.
        MessengerAppScanner.scanMessengerApps(app);
        assertTrue(prefs(app).getStringSet("key_aaaaa_pkg", null).contains("org.telegram.messenger"));
        List<PackageUsageRecord> all = database.getAllRecords();
        assertEquals(1, all.size());
        assertEquals("com.whatsapp", all.get(0).getPackageName());

        database.updateRecord(record("com.whatsapp", 4, 1000));
        // Clearing the set makes the next scan act as a new process would.
        MessengerAppScanner.monitoredPackages.clear();
        MessengerAppScanner.scanMessengerApps(app);
        // The rescan leaves the existing row's count of 4 as it is.
        assertEquals(4, database.getRecord("com.whatsapp").getCount());
    }

    @Test
    public void scannerTakesTheStoredSetInsteadOfTheDefaults() {
        // A stored set replaces the defaults, so WhatsApp, though installed, gets no row.
        prefs(app).edit().putStringSet("key_aaaaa_pkg", Collections.singleton("x.chat")).apply();
        Host.install("x.chat", "X");
        Host.install("com.whatsapp", "WhatsApp");
        MessengerAppScanner.scanMessengerApps(app);
        assertEquals(Collections.singleton("x.chat"), MessengerAppScanner.monitoredPackages);
        assertEquals(1, database.getAllRecords().size());
    }

    @Test
    public void rowsShowShareAndTwentyFourHourTimeHighestCountFirst() {
        prefs(app).edit().putStringSet("key_aaaaa_pkg", new HashSet<>(Arrays.asList("a.chat", "b.chat", "c.chat"))).apply();
        for (String pkg : new String[]{"a.chat", "b.chat", "c.chat"}) {
            Host.install(pkg, pkg);
        }
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 14);
        afternoon.set(Calendar.MINUTE, 5);
        database.insertRecord(record("a.chat", 1, afternoon.getTimeInMillis()));
        // The total is 3 launches: b.chat has 2/3, shown as 66% (truncated, not rounded), and
        // a.chat has 1/3, shown as 33%.
        database.insertRecord(record("b.chat", 2, afternoon.getTimeInMillis()));

        RecyclerView list = Host.usageList(Host.launch());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        View never = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("b.chat", text(first, R.id.app_name));
        assertEquals("66%", text(first, R.id.launch_percent));
        assertEquals("33%", text(second, R.id.launch_percent));
        // The time is printed in 24-hour form, ending in 14:05.
        assertTrue(text(second, R.id.launch_time).endsWith(" 14:05"));
        // c.chat has no launches, so it shows 0% and no time.
        assertEquals("0%", text(never, R.id.launch_percent));
        assertEquals("", text(never, R.id.launch_time));
    }

    @Test
    public void aTapOnAGoneAppOrOneWithNoLauncherStartsNothing() {
        Host.install("gone.chat", "Gone");
        ComponentName noLauncher = Host.install("nolauncher.chat", "No launcher");
        prefs(app).edit().putStringSet("key_aaaaa_pkg", new HashSet<>(Arrays.asList("gone.chat", "nolauncher.chat"))).apply();
        MainActivity main = Host.launch();
        shadowOf(app.getPackageManager()).removePackage("gone.chat");
        // Both are removed after launch, so their rows are still on screen when tapped.
        shadowOf(app.getPackageManager()).removeActivity(noLauncher);

        RecyclerView list = Host.usageList(main);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Nothing starts, yet both taps still raise today's count to 2.
        assertEquals(2, prefs(app).getInt("TODAY_LAUNCHER_COUNT", 0));
    }

    @Test
    public void privacyRowStaysWhenNothingOpensThePage() {
        SettingActivity settings = Host.start(new android.content.Intent(app, SettingActivity.class));
        // Robolectric now makes startActivity fail when no activity resolves the intent; the click
        // must survive that and leave the screen open.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rl_privacy).performClick();
        assertFalse(settings.isFinishing());
    }

    private static PackageUsageRecord record(String pkg, int count, long time) {
        PackageUsageRecord record = new PackageUsageRecord();
        record.setPackageName(pkg);
        record.setCount(count);
        record.setTimestamp(time);
        return record;
    }
}
