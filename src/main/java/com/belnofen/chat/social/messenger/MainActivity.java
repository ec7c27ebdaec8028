/*
 * Main screen hosting MainContentView with per-app launch statistics, a banner ad in slot 29, and
 * a spinning menu icon that opens a dialog and then an interstitial. onCreate preloads slots 8,
 * 29, 71 and 62 before scanning messenger apps and refreshing the notification, and onDestroy
 * releases the same four. Slot 8 is shown by list taps in MainContentView and AppNetActivity, slot
 * 71 follows the dialog, and slot 62 is shown on back press as ExitAppActivity opens. Statistics
 * are reloaded on each onResume so launches made from the list show up on return.
 */
package com.belnofen.chat.social.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zastra.dc.BaseActivity;
import com.zastra.dc.internal.ad.interstitial.callback.OnAdClosedListener;
import com.zastra.dc.internal.bean.LocationInfoBean;
import com.zastra.dc.internal.service.AdCacheService;
import com.belnofen.chat.social.messenger.luckwind.LuckWindDialog;

import java.util.HashMap;

public class MainActivity extends BaseActivity {
    private FrameLayout adContainer;

    private LuckWindDialog luckWindDialog;
    private MainContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slot 8 is preloaded here because MainContentView shows it as an interstitial when an app
        // row is tapped.
        AdCacheService.preloadAd(8);
        AdCacheService.preloadAd(29);

        AdCacheService.preloadAd(71);
        AdCacheService.preloadAd(62);

        setContentView(R.layout.activity_main);
        // contentView must be found before onResume calls refreshStatistics on it.
        contentView = findViewById(R.id.layout_main);
        adContainer = findViewById(R.id.ad_container);
        // scan package
        MessengerAppScanner.scanMessengerApps(getApplicationContext());

        NotificationHelper.getInstance().refreshNotification(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the usage records, so counts incremented by row taps before leaving this screen
        // appear when it comes back.
        contentView.refreshStatistics();

        AdCacheService.showAd(29,adContainer);

    }

    @Override
    protected void onDestroy() {

        AdCacheService.releaseAd(29);

        AdCacheService.releaseAd(8);

        AdCacheService.releaseAd(71);

        AdCacheService.releaseAd(62);

        // The dialog is dismissed before super.onDestroy so no dialog window stays attached to the
        // destroyed activity.
        dismissLuckWindDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        View menuLuckWind = getLayoutInflater().inflate(R.layout.menu_luckwind, null);
        ImageView imageView = menuLuckWind.findViewById(R.id.wind);
        // Pivots at half the view's own width and height so the icon spins about its centre, one
        // full turn every 2500 ms, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator()); //不停顿
        rotateAnimation.setDuration(2500); //设置动画持续时间 2.5s
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotateAnimation);
        menuLuckWind.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is skipped while the activity is finishing, but the analytics
                        // event below is still sent on every tap.
                        if (!isFinishing()) {
                            luckWindDialog = new LuckWindDialog(MainActivity.this, R.style.LuckWindStyle);
                            luckWindDialog.show();

                            // After 2000 ms the dialog is closed and interstitial 71 is shown; on
                            // close the slot is released and preloaded again, ready for the next
                            // tap.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLuckWindDialog();

                                    AdCacheService.showInterstitialAd(71, MainActivity.this, new OnAdClosedListener() {
                                        @Override
                                        public void onAdClosed() {
                                            AdCacheService.releaseAd(71);
                                            AdCacheService.preloadAd(71);
                                        }
                                    });

                                }
                            }, 2000);
                        }

                        LocationInfoBean infoBean = new LocationInfoBean(MainActivity.this);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("country", infoBean.getCountry());
                        MobclickAgent.onEvent(MainActivity.this,"luckwind_click_count",map);
                    }
                }
        );
        // Puts the spinning view in place of the menu item's default view, so taps reach the
        // listener above instead of onOptionsItemSelected.
        menu.findItem(R.id.menu_luckwind).setActionView(menuLuckWind);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The null and isShowing checks let this run both from the delayed runnable and from
     * onDestroy, whether or not the dialog was ever opened.
     */
    private void dismissLuckWindDialog() {
        if (luckWindDialog != null && luckWindDialog.isShowing()) {
            luckWindDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, then the exit screen is started and
        // interstitial 62 is requested over it.
        super.onBackPressed();

        Intent intent = new Intent(MainActivity.this, ExitAppActivity.class);
        startActivity(intent);
        loadExitAd();
    }

    private void loadExitAd() {
        // Uses the application context because this activity is already finishing; slot 62 is
        // released on close and, unlike slots 8 and 71, not preloaded again.
        AdCacheService.showInterstitialAd(62, getApplicationContext(), new OnAdClosedListener() {
            @Override
            public void onAdClosed() {
                AdCacheService.releaseAd(62);
            }
        });
    }


}
