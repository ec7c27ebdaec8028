/*
 * Shows a three-column grid of apps whose labels, page URLs and logo ids come from three parallel
 * resource arrays, with ad slot 31 shown in a container. onCreate loads the arrays before building
 * the list, since the adapter reads the static arrays by position. Tapping a cell opens
 * NetActiivty with that cell's URL, either after interstitial slot 8 closes or at once when no
 * interstitial is shown. Slot 31 is preloaded in onCreate, displayed on each onResume and released
 * in onDestroy.
 */
package com.belnofen.chat.social.messenger;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zastra.dc.BaseActivity;
import com.zastra.dc.internal.ad.interstitial.callback.OnAdClosedListener;
import com.zastra.dc.internal.service.AdCacheService;

public class AppNetActivity extends BaseActivity {

    /**
     * Parallel arrays indexed by grid position; the item count comes from logoIds, so labels and
     * urls need at least as many entries or binding a later position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] labels;
    public static String[] urls;
    public static int[] logoIds;
    private FrameLayout adContainer;
    private RecyclerView appList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeapp);

        // Requested here so that showAd(31, ...) in onResume has an ad to place in adContainer.
        AdCacheService.preloadAd(31);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Free App");
        loadAppData();
        initList();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initList() {
        appList = findViewById(R.id.freeapp);
        // Three columns per row, so 7 logos lay out as rows of 3, 3 and 1.
        appList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Looked up here and used by onResume to host ad slot 31.
        adContainer = findViewById(R.id.container);
        appList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final AppViewHolder viewHolder = (AppViewHolder) holder;
                viewHolder.name.setText(labels[position]);
                viewHolder.logo.setImageResource(logoIds[position]);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Intent intent = new Intent(v.getContext(), NetActiivty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The URL is picked by the position captured when this cell was bound.
                        intent.putExtra("url", urls[position]);

                        // Slot 8 is released and loaded again on close. If no ad is shown, the
                        // else branch opens the page right away.
                        if (!AdCacheService.showInterstitialAd(8, v.getContext(), new OnAdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                v.getContext().startActivity(intent);
                                AdCacheService.releaseAd(8);
                                AdCacheService.preloadAd(8);
                            }
                        })) {
                            // 不显示广告
                            v.getContext().startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The grid size follows the logo array, not labels or urls.
                return logoIds.length;
            }
        });
    }



    private void loadAppData() {
        labels = getResources().getStringArray(R.array.app_labels);
        urls = getResources().getStringArray(R.array.app_urls);
        TypedArray logoArray = getResources().obtainTypedArray(R.array.app_logos);
        logoIds = new int[logoArray.length()];
        for (int i = 0; i < logoArray.length(); i++) {
            // An entry with no resource id falls back to the fp_facebook mipmap, so
            // setImageResource always receives a drawable id.
            logoIds[i] = logoArray.getResourceId(i, R.mipmap.fp_facebook);
        }
        // Recycled only after every id has been copied into logoIds, because a recycled TypedArray
        // must not be read again.
        logoArray.recycle();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so the ad is placed again each
        // time.
        AdCacheService.showAd(31, adContainer);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, pairing with the preload in onCreate.
        AdCacheService.releaseAd(31);
        super.onDestroy();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that is passed to the base ViewHolder, kept in a private field for
         * the click listener.
         */
        private final View itemView;
        private final ImageView logo;
        private final TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
