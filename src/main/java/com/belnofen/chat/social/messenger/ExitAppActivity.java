/*
 * Exit screen opened from MainActivity's back press that shows the launch count stored under
 * TODAY_LAUNCHER_COUNT, which MainContentView increments on each app launch from its list. Ad
 * slots 61 and 63 are preloaded in onCreate, shown in the two containers on each onResume and
 * released in onDestroy. It also sends an analytics event carrying the country and that count.
 */
package com.belnofen.chat.social.messenger;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zastra.dc.BaseActivity;
import com.zastra.dc.internal.bean.LocationInfoBean;
import com.zastra.dc.internal.service.AdCacheService;

import java.util.HashMap;

public class ExitAppActivity extends BaseActivity {

    private FrameLayout adContainer;
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        AdCacheService.preloadAd(61);
        AdCacheService.preloadAd(63);

        adContainer = findViewById(R.id.ad_container);
        bannerContainer = findViewById(R.id.adbanner_container);

        TextView launchCountView = findViewById(R.id.tv_launccount);
        // Reads 0 when no launch has been recorded yet, so the screen shows "0".
        int launchCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("TODAY_LAUNCHER_COUNT", 0);
        launchCountView.setText(String.valueOf(launchCount));
        findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The country comes from LocationInfoBean and goes into the event map with the count as a
        // string, because the map holds only strings.
        LocationInfoBean infoBean = new LocationInfoBean(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("country", infoBean.getCountry());
        map.put("today_click_count", String.valueOf(launchCount));
        MobclickAgent.onEvent(this,"enter_ExitAppActivity_count" , map);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(61, adContainer);
        AdCacheService.showAd(63, bannerContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both slots preloaded in onCreate, after super.onDestroy.
        AdCacheService.releaseAd(61);
        AdCacheService.releaseAd(63);
    }
}
