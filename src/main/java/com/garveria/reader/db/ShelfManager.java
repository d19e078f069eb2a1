/*
 * Entry point for shelf operations: forwards each one to the ShelfBookDao singleton and, after
 * adding, deleting or touching a book's last time, posts OnRefreshShelfEvent on the default
 * EventBus. Progress and position updates post no event.
 */
package com.garveria.reader.db;

import android.content.Context;

import com.garveria.reader.eventbus.OnRefreshShelfEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架管理，负责存取逻辑
 */
public class ShelfManager {
    private static ShelfManager instance;
    private ShelfBookDao dao;
    private Context context;

    private ShelfManager(Context context) {
        this.context = context.getApplicationContext();
        initDao(this.context);
    }

    public static synchronized ShelfManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShelfManager(context);
        }
        return instance;
    }

    private void onBookChanged(ShelfBook book) {
    }


    private void initDao(Context context) {
        dao = ShelfBookDao.getInstance(context);
    }

    /**
     * Closes the DAO, which closes the helper, then clears this singleton so that the next
     * getInstance rebuilds all three.
     */
    public void close() {
        try {
            if (dao != null) {
                dao.close();
                dao = null;
            }
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event is posted even when the update matched no row or failed, since the DAO swallows
     * such errors.
     */
    public void updateLastTime(String bookId) {
        // 只更新最后时间，不删除数据库记录
        dao.updateLastTime(bookId);
        EventBus.getDefault().post(new OnRefreshShelfEvent());
    }


    public void updateLocalLastIndex(String bookId, int lastIndex) {
        dao.updateLocalLastIndex(bookId, lastIndex);
    }

    public void updateReadProgress(String bookId, String readProgress) {
        dao.updateReadProgress(bookId, readProgress);
    }

    /**
     * Author, directory and progress stay null; if the bookId is already stored, saveBook leaves
     * that row unchanged, yet the event is still posted.
     */
    public void addBook(String bookId, String bookName, String bookCover, int localLastIndex) {
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName(bookName);
        book.setBookCover(bookCover);
        book.setLastTime(System.currentTimeMillis());
        book.setLocalLastIndex(localLastIndex);
        dao.saveBook(book);
        // 添加到书架
        onBookChanged(book);
        EventBus.getDefault().post(new OnRefreshShelfEvent());
    }


    public void deleteBooks(List<ShelfBook> bookList) {
        // A null or empty list returns before any database work and posts no event.
        if (bookList == null || bookList.size() == 0) {
            return;
        }
        dao.deleteBooks(bookList);
        for (int i = bookList.size() - 1; i >= 0; i--) {
            onBookChanged(bookList.get(i));
        }
        EventBus.getDefault().post(new OnRefreshShelfEvent());
    }

    public String getReadProgress(String bookId) {
        return dao.getReadProgress(bookId);
    }

    public List<ShelfBook> getAllBooks() {
        return dao.getAllBooks();
    }


    /**
     * 检查该书是否在书架上
     * true代表该书籍存在于书架
     */
    public boolean isBookOnShelf(String bookId) {
        // Also returns false when the query throws, because getBook then returns null.
        return dao.getBook(bookId) != null;
    }
}
