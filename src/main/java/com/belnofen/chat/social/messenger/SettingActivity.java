/*
 * Settings screen with a notification on/off switch, a feedback row that opens an email chooser, a
 * privacy row that opens a web page, and an ad container. The switch reads and writes the same
 * preference as NotificationHelper and shows or cancels the notification at once. Ad slot 32 is
 * preloaded in onCreate, shown in onResume and released in onDestroy, so the three calls have to
 * stay in that lifecycle order.
 */
package com.belnofen.chat.social.messenger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zastra.dc.BaseActivity;
import com.zastra.dc.internal.service.AdCacheService;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloading starts before the layout is inflated, so the ad has as long as possible to
        // load before onResume asks to show it.
        AdCacheService.preloadAd(32);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Setting");
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled above finishes the activity instead of navigating to a parent
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);

        RelativeLayout rlFeed = findViewById(R.id.rl_feedback);
        rlFeed.setOnClickListener(this);

        RelativeLayout rlPrivacy = findViewById(R.id.rl_privacy);
        rlPrivacy.setOnClickListener(this);

        final TextView textView = findViewById(R.id.tv_verson_number);
        textView.setText("1.1.0");

        final ImageView imageView = findViewById(R.id.notification_switch);
        // The switch image is set from the stored preference, which reads as true when the
        // preference has never been set.
        imageView.setImageResource(NotificationHelper.getInstance().isNotificationEnabled(getApplicationContext()) ? R.mipmap.switch_on : R.mipmap.switch_off);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state, does the opposite action, swaps the icon, and then
                // stores the flipped value. For example, if the preference is true, the
                // notification is cancelled, switch_off is shown and false is saved.
                boolean notify = NotificationHelper.getInstance().isNotificationEnabled(getApplicationContext());
                if (!notify) {
                    NotificationHelper.getInstance().showNotification(v.getContext());
                } else {
                    NotificationHelper.getInstance().cancelNotification(v.getContext());
                }
                imageView.setImageResource(!notify ? R.mipmap.switch_on : R.mipmap.switch_off);
                NotificationHelper.getInstance().setNotificationEnabled(v.getContext(), !notify);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_feedback:
                // The recipient array is put under both EXTRA_EMAIL and EXTRA_CC. The later
                // EXTRA_EMAIL put replaces the string put two lines earlier under the same key.
                Intent send = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[]{"feedback@mail.example"};
                send.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                send.putExtra(Intent.EXTRA_SUBJECT, "");
                send.putExtra(Intent.EXTRA_CC, recipients);
                send.putExtra(Intent.EXTRA_EMAIL, recipients);
                send.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type narrows the chooser to apps that handle email.
                send.setType("message/rfc822");
                startActivity(Intent.createChooser(send, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_privacy:
                // startActivity throws ActivityNotFoundException when no app can view the URL; the
                // catch logs it and the screen stays open.
                try {
                    final String urlPolicy = "https://policy.example/privacy.html";
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlPolicy));
                    startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private FrameLayout adContainer;

    @Override
    protected void onResume() {
        super.onResume();
        // Showing in onResume fills the container each time the screen comes back to the front,
        // using adContainer, which initViews set in onCreate.
        AdCacheService.showAd(32, adContainer);
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy so the ad service drops its reference while
        // the activity still exists.
        AdCacheService.releaseAd(32);
        super.onDestroy();
    }
}
