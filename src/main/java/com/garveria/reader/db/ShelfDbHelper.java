/*
 * Opens shelfbook.db at version 1, creates the book table on first open and keeps one cached
 * writable connection that ShelfBookDao reuses across calls. Readable and writable requests both
 * go through the same guarded open, which retries while the database is locked. closeInstance
 * closes that connection and the helper and drops the singleton, so a later getInstance creates a
 * fresh helper.
 */
package com.garveria.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ShelfDbHelper extends SQLiteOpenHelper {

    /**
     * Guarded by the synchronized getInstance and closeInstance, and cleared by closeInstance.
     */
    private static ShelfDbHelper instance;
    private SQLiteDatabase database;
    /**
     * Counts getWritableDatabase calls; only the first call forces an open, and after it a new
     * open happens only when the cached connection is missing or closed.
     */
    private AtomicInteger openCount = new AtomicInteger(0);
    private Context appContext;

    private ShelfDbHelper(Context context) {
        super(context, getDbName(), null, 1);
        appContext = context.getApplicationContext();
    }

    public static synchronized ShelfDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShelfDbHelper(context);
        }
        return instance;
    }


    private static String getDbName() {
        return "shelfbook.db";
    }

    public synchronized void closeInstance() {
        if (instance != null) {
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                }
                close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    public synchronized void releaseDatabase(SQLiteDatabase db) {

    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            // 数据库被其他使用者锁定时，每隔100ms重试一次，直到打开为止
            while (true) {
                try {
                    database = super.getWritableDatabase();
                    break;
                } catch (SQLiteDatabaseLockedException e) {
                    // Only a locked database is retried, with no limit; any other open error
                    // reaches the caller. An interrupt during the sleep ends the wait: the flag is
                    // kept and the lock error reaches the caller.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e2) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        try {
            db.execSQL(BookSchema.getCreateTableSql());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB升级
    }
}
