/*
 * Builds the list of package names to track and makes sure each installed one has a usage row in
 * the database. The list is kept in a static set and in default shared preferences. When both are
 * empty, a built-in default list is used and saved. Each listed package that the package manager
 * reports as installed gets a zero-count row in UsageDatabaseHelper if it has none, so rows grow
 * as apps appear but existing counts are never reset here. scanMessengerApps is the only public
 * entry point; the private helpers only touch the preference key and the static set.
 */
package com.belnofen.chat.social.messenger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class MessengerAppScanner {
    /**
     * Shared across the process: once it is filled, later scans skip the preference read and reuse
     * it.
     */
    public static Set<String> monitoredPackages = new HashSet<>();

    public static void scanMessengerApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The stored list is loaded only on the first scan of a process, or whenever the set is
        // still empty.
        if (monitoredPackages.isEmpty()) {
            // getStringSet returns null when the key was never written, which is why the result is
            // checked before it is added.
            if (loadPackageSet(context) != null) {
                monitoredPackages.addAll(loadPackageSet(context));
            }
            // Still empty means nothing was stored (or an empty set was stored), so the defaults
            // are written back and later launches load them from preferences instead.
            if (monitoredPackages.isEmpty()) {
                populateDefaultPackages();
                savePackageSet(context, monitoredPackages);
            }
        }


        final UsageDatabaseHelper usageDatabaseHelper = new UsageDatabaseHelper(context);
        for (String packageName : monitoredPackages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch below skips it and the loop moves on to the next name.
                if (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                    PackageUsageRecord existRecord = usageDatabaseHelper.getRecord(packageName);
                    // Only missing rows are inserted, so counts and times already recorded for a
                    // package survive every rescan.
                    if (existRecord == null) {
                        PackageUsageRecord record = new PackageUsageRecord();
                        // A new row starts at timestamp 0 and count 0, meaning the package has no
                        // recorded launch yet.
                        record.setTimestamp(0);
                        record.setCount(0);
                        record.setPackageName(packageName);
                        usageDatabaseHelper.insertRecord(record);
                    }
                }
            } catch (PackageManager.NameNotFoundException ignore) {

            }
        }
    }

    private static void savePackageSet(Context context, Set<String> packageSet) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("key_aaaaa_pkg", packageSet).apply();
    }

    private static Set<String> loadPackageSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("key_aaaaa_pkg", null);
    }

    /**
     * Adds 48 fixed package names to the shared set; it does not clear the set first, so it relies
     * on the caller having seen it empty.
     */
    private static void populateDefaultPackages() {
        monitoredPackages.add("com.whatsapp");
        monitoredPackages.add("org.solovyev.android.messenger");
        monitoredPackages.add("net.daum.android.air");
        monitoredPackages.add("cordproject.cord");
        monitoredPackages.add("com.minus.android");
        monitoredPackages.add("kik.android");
        monitoredPackages.add("com.facebook.katana");
        monitoredPackages.add("com.facebook.orca");
        monitoredPackages.add("sk.shortcut.messenger");
        monitoredPackages.add("com.google.android.talk");
        monitoredPackages.add("com.sec.chaton");
        monitoredPackages.add("com.twitter.android");

        monitoredPackages.add("com.anoac.litemess");
        monitoredPackages.add("com.textfun.text.free.call");
        monitoredPackages.add("com.skype.android.qik");
        monitoredPackages.add("org.telegram.messenger");
        monitoredPackages.add("com.facechat.android");
        monitoredPackages.add("com.auratechie.freemessengerfacebookguide");
        monitoredPackages.add("com.sgiggle.production");
        monitoredPackages.add("com.tencent.mm");
        monitoredPackages.add("de.shapeservices.impluslite");
        monitoredPackages.add("com.skype.raider");

        monitoredPackages.add("com.yahoo.mobile.client.android.im");
        monitoredPackages.add("com.bbm");
        monitoredPackages.add("com.bsb.hike");
        monitoredPackages.add("jp.naver.line.android");
        monitoredPackages.add("com.viber.voip");
        monitoredPackages.add("com.kakao.talk");
        monitoredPackages.add("com.tenthbit.juliet");
        monitoredPackages.add("ch.threema.app");
        monitoredPackages.add("com.facebook.lite");

        monitoredPackages.add("com.link.messages.sms");
        monitoredPackages.add("com.google.android.apps.messaging");
        monitoredPackages.add("caller.id.phone.number.block");
        monitoredPackages.add("com.textmeinc.textme");

        monitoredPackages.add("com.palringo.android");
        monitoredPackages.add("com.appredeem.smugchat");
        monitoredPackages.add("hoahong.facebook.messenger");
        monitoredPackages.add("com.futurebits.instamessage.free");

        monitoredPackages.add("com.inbox.boro.lite");
        monitoredPackages.add("com.icq.mobile.client");
        monitoredPackages.add("com.rounds.android");
        monitoredPackages.add("com.snapchat.android");

        monitoredPackages.add("com.imo.android.imoim");
        monitoredPackages.add("com.chopchat.mobile");
        monitoredPackages.add("com.outfit7.tomsmessengerfree");
        monitoredPackages.add("com.nimbuzz");
        monitoredPackages.add("com.aleskovacic.messenger");
    }
}
