/*
 * SQLite helper for one table holding a usage row per package: name, time and count. Every public
 * method opens the database, does one insert, update or query, and closes it again, so no
 * connection is kept between calls. Rows are turned into PackageUsageRecord objects by readRecord.
 * The package name column is the primary key, so each package has at most one row. getRecord
 * returns null when a package has no row, and MessengerAppScanner checks that before inserting.
 */
package com.belnofen.chat.social.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UsageDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The database file, table and column names are used exactly as written, and onCreate builds
     * the schema from them, so renaming any of them loses access to existing data.
     */
    private static final String DATABASE_NAME = "aaa.db";

    private static final String TABLE_NAME = "ab";

    private static final int VERSION = 1;

    public UsageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * insert a new app record
     *
     * @param usageRecord
     */
    public void insertRecord(PackageUsageRecord usageRecord) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Each method first checks that the database is open. If it is not, the method does
        // nothing and, for the queries, returns null or an empty list.
        if (sqLiteDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_PACKAGE_NAME, usageRecord.getPackageName());
            values.put(COLUMN_NAME_TIME, usageRecord.getTimestamp());
            values.put(COLUMN_NAME_COUNT, usageRecord.getCount());
            // The package name is the primary key, so inserting a package that already has a row
            // fails. SQLiteDatabase.insert then returns -1 rather than throwing, and the existing
            // row stays as it was.
            sqLiteDatabase.insert(TABLE_NAME, null, values);
            sqLiteDatabase.close();
        }
    }

    /**
     * 更新app数据
     *
     * @param usageRecord
     */
    public void updateRecord(PackageUsageRecord usageRecord) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        if (sqLiteDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_PACKAGE_NAME, usageRecord.getPackageName());
            values.put(COLUMN_NAME_TIME, usageRecord.getTimestamp());
            values.put(COLUMN_NAME_COUNT, usageRecord.getCount());
            // Matches on package name. If no row exists, nothing changes and no row is created, so
            // insertRecord has to have run first.
            sqLiteDatabase.update(TABLE_NAME, values, COLUMN_NAME_PACKAGE_NAME + "=?",
                    new String[]{usageRecord.getPackageName()});
            sqLiteDatabase.close();
        }
    }

    /**
     * 查询全部数据
     *
     * @return
     */
    public List<PackageUsageRecord> getAllRecords() {
        SQLiteDatabase database = getReadableDatabase();
        List<PackageUsageRecord> records = new ArrayList<>();
        if (database.isOpen()) {
            // Rows come back with the highest count first; rows with equal counts have no set
            // order.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " order by " + COLUMN_NAME_COUNT + " desc", null);
            while (cursor.moveToNext()) {
                records.add(readRecord(cursor));
            }
            cursor.close();
            database.close();
        }
        return records;
    }

    /**
     * 通过包名 获取该app的启动数据
     *
     * @param packageName
     * @return
     */
    public PackageUsageRecord getRecord(String packageName) {
        // Stays null when no row matches the package name or the database is not open.
        PackageUsageRecord usageRecord = null;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, COLUMN_NAME_PACKAGE_NAME + "=?", new String[]{packageName}, null, null, null);
            // The primary key allows at most one match, so only the first row is read.
            if (cursor.moveToNext()) {
                usageRecord = readRecord(cursor);
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return usageRecord;
    }

    private PackageUsageRecord readRecord(Cursor cursor) {
        PackageUsageRecord usageRecord = new PackageUsageRecord();
        // Columns are looked up by name, so the result does not depend on the column order in the
        // table or query.
        usageRecord.setPackageName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_NAME)));
        usageRecord.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COUNT)));
        usageRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
        return usageRecord;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes the create harmless if the table is already there; TEXT PRIMARY KEY
        // on the package name column enforces one row per package.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " + COLUMN_NAME_PACKAGE_NAME + " TEXT PRIMARY KEY, " + COLUMN_NAME_TIME + " INTEGER, " + COLUMN_NAME_COUNT + " INTEGER )");
    }

    private static final String COLUMN_NAME_PACKAGE_NAME = "bc";

    private static final String COLUMN_NAME_TIME = "cd";

    private static final String COLUMN_NAME_COUNT = "df";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
