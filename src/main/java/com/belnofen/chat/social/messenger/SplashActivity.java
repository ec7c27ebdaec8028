/*
 * Launch screen that counts the start, starts SupportService, and waits for ads before opening
 * MainActivity. A Handler polls AdLoader every 200 ms. If loading ends, it waits one second and
 * then tries interstitial slot 7. It navigates when the ad closes, or at once if no ad is shown.
 * If loading is still going after 60 seconds, it navigates without an ad. Slot 28 fills the
 * on-screen container in onResume. onDestroy clears pending handler work and releases both slots.
 * A daily launch count in preferences is reset to 0 when the stored last-launch time is not on
 * today's date.
 */
package com.belnofen.chat.social.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnofen.chat.social.messenger.out.lock.SupportService;
import com.zastra.dc.AdLoader;
import com.zastra.dc.BaseActivity;
import com.zastra.dc.EventCounter;
import com.zastra.dc.internal.ad.interstitial.callback.OnAdClosedListener;
import com.zastra.dc.internal.service.AdCacheService;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdCacheService.preloadAd(7);
        AdCacheService.preloadAd(28);
        // requestWindowFeature must run before setContentView, or Android throws, so this has to
        // stay ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        ((TextView) findViewById(R.id.tv_app_version)).setText("1.1.0");
        adContainer = findViewById(R.id.ad_container);

        initLaunch();
        resetDailyLaunchCount();
    }

    private long startTime;

    /**
     * 启动计数
     */
    private void initLaunch() {
        EventCounter.increment("entry_startup_activity_count");
        Intent i = new Intent(this, SupportService.class);
        // Sets a static field on App to 1 each time the splash screen starts.
        App.launchCounter = 1;
        startService(i);
        // startTime is set before the first message is sent, so the 60-second limit is measured
        // from this point.
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessage(200);
    }

    // Polls while the ads are loading, for at most 60 seconds
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            // With startTime at 1,000 ms and now at 61,001 ms, the difference is 60,001 ms, which
            // is over 60,000, so polling stops and MainActivity opens.
            if (startTime != 0 && now - startTime > 60 * 1000) {
                handler.removeCallbacksAndMessages(null);
                goToMain();
            } else if (AdLoader.isLoading(getApplicationContext())) {
                // handleMessage ignores the message's what value, so the 200 sent first and the 1
                // sent here behave the same; each pass schedules the next.
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                handler.removeCallbacksAndMessages(null);
                showAdThenNavigate();
            }
        }
    };

    // 展示广告再跳转
    private void showAdThenNavigate() {
        // The one-second delay runs on the same handler, so the removeCallbacksAndMessages call in
        // onDestroy also cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the ad and navigation if the activity is already finishing when the delay
                // ends.
                if (!isFinishing()) {
                    // When showInterstitialAd returns false, no ad was shown and the close callback
                    // will not fire, so navigation happens directly.
                    if (!AdCacheService.showInterstitialAd(7, getApplicationContext(), new OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            goToMain();
                        }
                    })) {
                        goToMain();
                    }
                }
            }
        }, 1000);
    }

    /**
     * gooo main activity
     */
    private void goToMain() {
        EventCounter.increment("entry_startup_activity_appicon_count");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish(); // exit splash activity
    }

    /**
     * reset launch data
     */
    private void resetDailyLaunchCount() {
        // A missing LAST_LAUNCHER_TIME reads as 0. Epoch time 0 is never today, so on a first
        // launch the count is set to 0.
        if (!DayComparison.isSameDay(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("LAST_LAUNCHER_TIME", 0L), System.currentTimeMillis())) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("TODAY_LAUNCHER_COUNT", 0).apply();
        }
    }

    private FrameLayout adContainer;

    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(28, adContainer);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops both the polling messages and the delayed ad runnable from
        // calling goToMain after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        AdCacheService.releaseAd(7);
        AdCacheService.releaseAd(28);
        super.onDestroy();
    }
}
