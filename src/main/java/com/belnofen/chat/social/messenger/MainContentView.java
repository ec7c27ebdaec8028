/*
 * Builds the main screen in code: a white vertical column holding a header and a RecyclerView of
 * per-app launch statistics, plus a floating button in the bottom-right corner that opens
 * AppNetActivity. refreshStatistics reloads all records from UsageDatabaseHelper, and the adapter
 * totals their counts so each row can show its share. Tapping a row records the launch in the
 * database and in the TODAY_LAUNCHER_COUNT and LAST_LAUNCHER_TIME preferences, then starts that
 * app after interstitial slot 8 closes, or at once if none is shown. The list stays empty until
 * refreshStatistics is called, which MainActivity does on each onResume.
 */
package com.belnofen.chat.social.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zastra.dc.internal.ad.interstitial.callback.OnAdClosedListener;
import com.zastra.dc.internal.service.AdCacheService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainContentView extends FrameLayout {

    private RecyclerView statisticsList;

    private StatisticAdapter adapter;

    /**
     * Each constructor calls initView, so the column, list and button exist whichever constructor
     * inflation uses.
     */
    public MainContentView(Context context) {
        super(context);
        initView(context);
    }

    public MainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The column is added first and the button later, so the button draws on top of the list
        // in this FrameLayout.
        this.addView(layout);

        View head = LayoutInflater.from(context).inflate(R.layout.item_head, null);
        layout.addView(head);

        statisticsList = new RecyclerView(context);
        statisticsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The list is not measured yet, so the width here is 0; the decoration sets the divider's
        // bounds when it draws, using the 1 px height.
        gradientDrawable.setSize(statisticsList.getMeasuredWidth(), 1);
        gradientDrawable.setColor(Color.parseColor("#dfdfdf"));
        decoration.setDrawable(gradientDrawable);
        statisticsList.addItemDecoration(decoration);
        adapter = new StatisticAdapter();
        statisticsList.setAdapter(adapter);
        // MATCH_PARENT height lets the list fill the space left below the header.
        layout.addView(statisticsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView freeAppButton = new ImageView(context);
        freeAppButton.setImageResource(R.mipmap.menu_free_app);
        // A 100 dp square; at density 2.0 this is 200 px, with 20 dp (40 px) margins from the
        // bottom and right edges.
        LayoutParams lp = new LayoutParams(dp2px(100), dp2px(100));
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.bottomMargin = dp2px(20);
        lp.rightMargin = dp2px(20);
        this.addView(freeAppButton, lp);

        freeAppButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AppNetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * A new helper is made on each call; any exception is printed and the adapter keeps its
     * previous records.
     */
    public void refreshStatistics() {
        try {
            if (adapter != null) {
                UsageDatabaseHelper helper = new UsageDatabaseHelper(getContext());
                adapter.setRecords(helper.getAllRecords());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    private int dp2px(float dp) {
        // Adds 0.5 before the int cast to round: 20 dp at density 2.625 gives 52.5 + 0.5 = 53.0,
        // so 53 px; at 1.5 it gives 30.5, cast to 30.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }


    private class StatisticAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own list, refilled by setRecords; totalCount is the sum of its counts,
         * used as the denominator for each row's percentage.
         */
        List<PackageUsageRecord> records = new ArrayList<>();
        int totalCount;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AppStatViewHolder) holder, position);
        }

        /**
         * Replaces the contents rather than the list reference and recomputes the total, e.g.
         * counts 3, 1 and 6 give totalCount 10; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setRecords(List<PackageUsageRecord> records) {
            this.records.clear();
            this.records.addAll(records);
            totalCount = 0;
            for (PackageUsageRecord record : this.records) {
                totalCount += record.getCount();
            }
        }

        public AppStatViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic, null);
            return new AppStatViewHolder(view);
        }

        public void bindHolder(AppStatViewHolder holder, final int position) {
            Log.e("onBindViewHolder", "position : " + position);
            holder.bind(records.get(position), totalCount);
            // The listener captures the position at bind time and reads records.get(position) only
            // when clicked.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        final String pkgName = records.get(position).getPackageName();
                        // The launch is recorded before any ad is shown, so it counts even if the
                        // ad is never closed; any exception in this handler is swallowed without a
                        // log.
                        recordLaunch(v.getContext(), pkgName);

                        // Same flow as in AppNetActivity: open the app when slot 8 closes and
                        // reload the slot, or open it at once when showInterstitialAd returns
                        // false.
                        if (!AdCacheService.showInterstitialAd(8, v.getContext(), new OnAdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                launchApp(v.getContext(), pkgName);

                                AdCacheService.releaseAd(8);
                                AdCacheService.preloadAd(8);
                            }
                        })) {
                            // 广告不显示的时候，直接打开 app
                            launchApp(v.getContext(), pkgName);
                        }
                    } catch (Exception er) {

                    }
                }
            });
        }

        private void launchApp(Context context, String pkg) {
            try {
                PackageInfo info = null;
                try {
                    // An uninstalled package leaves info null, and then nothing is started.
                    info = context.getPackageManager().getPackageInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setPackage(info.packageName);
                    // Lists the MAIN/LAUNCHER activities inside that package only.
                    List<ResolveInfo> resultInfoList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
                    Iterator<ResolveInfo> iterator = resultInfoList.iterator();
                    // Takes the first match; an empty list makes next() throw
                    // NoSuchElementException, which the outer catch prints, so nothing is started.
                    ResolveInfo launcherInfo = iterator.next();
                    if (launcherInfo != null) {
                        String packageName = launcherInfo.activityInfo.packageName;
                        String className = launcherInfo.activityInfo.name;
                        Intent startIntent = new Intent(Intent.ACTION_MAIN);
                        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startIntent.setComponent(new ComponentName(packageName, className));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * First launch inserts a record with count 1; later ones add one and refresh the
         * timestamp, e.g. a stored count of 4 becomes 5.
         */
        private void recordLaunch(Context context, String pkg) {
            UsageDatabaseHelper helper = new UsageDatabaseHelper(context);
            PackageUsageRecord record = helper.getRecord(pkg);
            if (record == null) {
                record = new PackageUsageRecord();
                record.setTimestamp(System.currentTimeMillis());
                record.setCount(1);
                record.setPackageName(pkg);
                helper.insertRecord(record);
            } else {
                record.setCount(record.getCount() + 1);
                record.setPackageName(pkg);
                record.setTimestamp(System.currentTimeMillis());
                helper.updateRecord(record);
            }

            // 当天累计 启动次数

            int launchCount = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("TODAY_LAUNCHER_COUNT", 0);
            // Read-then-write increment of the counter that ExitAppActivity displays; apply writes
            // to disk asynchronously.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("TODAY_LAUNCHER_COUNT", launchCount + 1).apply();

            // 记录最后点击时间
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("LAST_LAUNCHER_TIME", System.currentTimeMillis()).apply();

        }

        @Override
        public int getItemCount() {
            return records.size();
        }

    }


    private class AppStatViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView icon;
        TextView appName;
        TextView launchPercent;
        TextView launchTime;
        TextView launchCount;
        private final PackageManager packageManager;
        private final SimpleDateFormat dateFormat;

        public AppStatViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Fetched once per holder and reused for every record bound to it.
            packageManager = itemView.getContext().getPackageManager();
            icon = itemView.findViewById(R.id.logo);
            appName = itemView.findViewById(R.id.app_name);
            launchPercent = itemView.findViewById(R.id.launch_percent);
            launchTime = itemView.findViewById(R.id.launch_time);
            launchCount = itemView.findViewById(R.id.launch_count);
            // HH is the 24-hour field, so 14:05 is shown as 14:05.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        void bind(PackageUsageRecord record, int totalRecordCount) {
            Log.e("onBindViewHolder", "pkgName : " + record.getPackageName());
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(record.getPackageName(), PackageManager.GET_META_DATA);
                appName.setText(packageManager.getApplicationLabel(applicationInfo));
                Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
                icon.setImageDrawable(drawable);
                // A timestamp of 0 is treated as no recorded time, and the field is left blank.
                if (record.getTimestamp() == 0) {
                    launchTime.setText("");
                } else {
                    launchTime.setText(dateFormat.format(new Date(record.getTimestamp())));
                }

                if (totalRecordCount != 0) {
                    // Multiplies before the integer division so small shares survive: 1 of 3
                    // launches gives 100 / 3 = 33%, and the rounded-down shares can sum below 100.
                    launchPercent.setText(record.getCount() * 100 / totalRecordCount + "%");
                } else {
                    launchPercent.setText("0%");

                }
                // Concatenating with "" turns the int into text, so setText takes the String form
                // rather than the int resource-id form.
                launchCount.setText(record.getCount() + "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A recycled holder still shows the last app it bound, so every field is reset.
                appName.setText(record.getPackageName());
                icon.setImageDrawable(null);
                launchTime.setText("");
                launchPercent.setText("");
                launchCount.setText("");
            }
        }
    }
}
