package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;

import java.util.List;

/**
 * One session for the whole process, holding the open book's id and name, its chapter list and
 * the public dirty and fromShelf flags. Only getInstance is synchronized.
 */
public class ReaderSession {
    private static ReaderSession instance;

    private String bookId;
    private String bookName;
    private List<Chapter> chapters;

    public boolean dirty = false;
    public boolean fromShelf = false;

    private ReaderSession() {
    }

    public static synchronized ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * Returns the stored list reference. It is null until setChapters is called.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
