/*
 * Reads and writes the shelf's book table through the shared ShelfDbHelper connection. Each data
 * method locks this object, fetches the database from the helper, and runs one query or statement,
 * often through a private helper such as queryBook, insertBook or deleteBook; most then hand the
 * connection back through closeDatabase. Most errors are printed and swallowed, so a failed write
 * does nothing and a failed read returns null, an empty list or an empty string. One instance is
 * shared through getInstance until close clears it.
 */
package com.garveria.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 书籍DAO
 * 这里不做DTO逻辑，仅做DAO处理
 */
public class ShelfBookDao {

    protected Context context;
    private String tag = this.getClass().getName();
    /**
     * Volatile so that a thread reading it outside the class lock sees the instance built in
     * getInstance or the null written by close.
     */
    private static volatile ShelfBookDao instance;
    /**
     * Set to null by close, after which this object can no longer reach the database; get a fresh
     * instance through getInstance instead.
     */
    private ShelfDbHelper helper;

    protected ShelfBookDao(Context context) {
        this.context = context;
        helper = ShelfDbHelper.getInstance(context);
    }

    /**
     * Writes eight columns and leaves the expcolumn columns null; SQLiteDatabase.insert returns -1
     * on failure, such as a second row with the same unique book_id, and the book then keeps its
     * old id.
     */
    private long insertBook(SQLiteDatabase db, ShelfBook book) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("book_id", book.getBookId());
        initialValues.put("book_name", book.getBookName());
        initialValues.put("book_author", book.getBookAuthor());
        initialValues.put("book_cover", book.getBookCover());
        initialValues.put("book_dir", book.getBookDir());
        initialValues.put("read_progress", book.getReadProgress());
        initialValues.put("last_time", book.getLastTime());
        initialValues.put("local_last_index", book.getLocalLastIndex());
        long rowId = db.insert("book", null, initialValues);
        if (rowId != -1) {
            book.setId(rowId);
        }
        return rowId;
    }

    /**
     * Builds a ShelfBook from the cursor's current row, looking up each column by name;
     * usedLastTimes is shared by all rows of one read so that substituted times stay distinct
     * within it.
     */
    private ShelfBook readBook(Cursor cursor, HashSet<Long> usedLastTimes) {
        ShelfBook book = new ShelfBook();

        book.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        book.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        book.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        book.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
        book.setBookCover(cursor.getString(cursor.getColumnIndex("book_cover")));
        book.setBookDir(cursor.getString(cursor.getColumnIndex("book_dir")));
        book.setLocalLastIndex(cursor.getInt(cursor.getColumnIndex("local_last_index")));
        book.setExpColumn1(cursor.getString(cursor.getColumnIndex("expcolumn1")));
        book.setExpColumn2(cursor.getString(cursor.getColumnIndex("expcolumn2")));
        book.setExpColumn3(cursor.getString(cursor.getColumnIndex("expcolumn3")));
        book.setExpColumn4(cursor.getString(cursor.getColumnIndex("expcolumn4")));
        book.setExpColumn5(cursor.getString(cursor.getColumnIndex("expcolumn5")));
        book.setReadProgress(cursor.getString(cursor.getColumnIndex("read_progress")));

        long lastTime = cursor.getLong(cursor.getColumnIndex("last_time"));
        // A stored 0 becomes half the current epoch millis, raised until unused in this read. For
        // example, 1000 gives 500, or 501 if 500 is taken. The value is not written back, and with
        // usedLastTimes null there is no dedup.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis() / 2L;
            if (usedLastTimes != null) {
                while (usedLastTimes.contains(lastTime)) {
                    lastTime++;
                }
                usedLastTimes.add(lastTime);
            }
        }
        book.setLastTime(lastTime);
        return book;
    }

    /**
     * Only the first caller's context is used, reduced to its application context so the singleton
     * holds no activity; later contexts are ignored until close clears the instance.
     */
    public static synchronized ShelfBookDao getInstance(Context context) {
        if (instance == null) {
            instance = new ShelfBookDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * book_id is bound as a parameter; a bookId with no row deletes nothing and raises no error.
     */
    private void deleteBook(SQLiteDatabase db, String bookId) {
        db.execSQL(" delete from book where book_id=?", new Object[]{bookId});
    }

    /**
     * Returns the first matching row, and the unique book_id allows at most one; returns null when
     * nothing matches or the query throws. readBook gets no dedup set here.
     */
    private ShelfBook queryBook(SQLiteDatabase db, String bookId) {
        Cursor cursor = null;
        ShelfBook book = null;
        try {
            // 第1步，读取数据库
            cursor = db.rawQuery("select * from book where book_id=?", new String[]{bookId});
            // 第2步，遍历
            if (cursor != null && cursor.moveToNext()) {
                book = readBook(cursor, null);
            }
            return book;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 第3步，关闭CURSOR
            closeCursor(cursor);
        }
        return book;
    }

    /**
     * Unlike the write methods, it does not pass the connection to closeDatabase.
     */
    public ShelfBook getBook(String bookId) {
        synchronized (this) {
            ShelfBook book = null;
            try {
                // 第0步，获取DB
                SQLiteDatabase db = helper.getWritableDatabase();
                book = queryBook(db, bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return book;
        }
    }

    /**
     * Closes the helper, which also clears the helper's own singleton, then drops this DAO's
     * singleton, so the next getInstance builds a new DAO and a new helper.
     */
    public void close() {
        if (helper != null) {
            try {
                helper.closeInstance();
                helper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance != null) {
            instance = null;
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the connection to the helper instead of closing it, because the helper caches the one
     * connection that every method shares; exceptions are printed.
     */
    protected void closeDatabase(SQLiteDatabase database) {
        try {
            if (helper != null) {
                helper.releaseDatabase(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts only when no row has this bookId; an existing row is left as it is, so saving a book
     * a second time changes neither its name nor its last time.
     */
    public void saveBook(ShelfBook book) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();
                ShelfBook oldBook = queryBook(db, book.getBookId());
                if (oldBook == null) {
                    // 第1步，插入
                    insertBook(db, book);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * A bookId with no row updates nothing and raises no error; the same holds for
     * updateReadProgress and updateLastTime.
     */
    public void updateLocalLastIndex(String bookId, int localLastIndex) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();

                ContentValues initialValues = new ContentValues();
                initialValues.put("local_last_index", localLastIndex);
                db.update("book", initialValues, "book_id=?",
                        new String[]{bookId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 第4步，关闭数据库
                closeDatabase(db);
            }
        }
    }

    public void updateReadProgress(String bookId, String readProgress) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();

                ContentValues initialValues = new ContentValues();
                initialValues.put("read_progress", readProgress);
                // 第1步，更新
                db.update("book", initialValues, "book_id=?",
                        new String[]{bookId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 第2步，关闭DB
                closeDatabase(db);
            }
        }
    }

    /**
     * Each book is deleted by its own statement outside any transaction, so a failure partway
     * keeps the earlier deletions; only SQLException is caught here.
     */
    public void deleteBooks(List<ShelfBook> bookList) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();

                for (ShelfBook book : bookList) {
                    deleteBook(db, book.getBookId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // 第5步，关闭数据库
                closeDatabase(db);
            }
        }
    }

    /**
     * The timestamp is taken before waiting for the lock and is returned even when no row matched
     * or the update failed.
     */
    public long updateLastTime(String bookId) {
        long timestamp = System.currentTimeMillis();
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("last_time", timestamp);
                db.update("book", initialValues, "book_id=?",
                        new String[]{bookId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        return timestamp;
    }


    /**
     * 获取所有的书架书籍，按最近阅读时间倒序返回
     */
    public ArrayList<ShelfBook> getAllBooks() {
        Cursor cursor = null;
        synchronized (this) {
            ArrayList<ShelfBook> books = new ArrayList<>();
            // The connection is fetched outside the try, so a failure to open it reaches the
            // caller instead of being printed.
            SQLiteDatabase db = helper.getWritableDatabase();
            // The read runs inside a transaction, which is ended in finally before the cursor and
            // connection are released.
            db.beginTransaction();
            try {
                cursor = db.rawQuery("select * from book order by last_time desc", null);

                // Rows whose stored last_time is 0 sort last and are given half the current
                // millis, which keeps them after rows with real recent times. For example, two
                // such rows read while the clock shows 1,000,000 get 500,000 and 500,001.
                HashSet<Long> usedLastTimes = new HashSet<>();
                while (cursor != null && cursor.moveToNext()) {
                    books.add(readBook(cursor, usedLastTimes));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                closeCursor(cursor);
                closeDatabase(db);
            }
            return books;
        }
    }


    /**
     * Returns the stored value, which is null when the column is null, or an empty string when no
     * row matches or the query throws; a return inside the try still runs the finally block.
     */
    public String getReadProgress(String bookId) {
        Cursor cursor = null;

        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                // 第0步，获取DB
                db = helper.getWritableDatabase();
                // 第1步，读取
                cursor = db.rawQuery("select * from book where book_id=?", new String[]{bookId});
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("read_progress"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 第2步，关闭CURSOR
                closeCursor(cursor);
                // 第3步，关闭数据库
                closeDatabase(db);
            }
        }
        return "";
    }

}
