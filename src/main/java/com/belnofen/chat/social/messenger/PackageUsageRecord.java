/*
 * Plain mutable holder for one package's row in UsageDatabaseHelper: its package name, a launch
 * time in milliseconds and a launch count. Fields default to null, 0 and 0 until the setters are
 * called.
 */
package com.belnofen.chat.social.messenger;

public class PackageUsageRecord {
    //启动记录的包名
    private String packageName;
    //启动时间
    private long timestamp;
    //启动次数
    private int count;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
