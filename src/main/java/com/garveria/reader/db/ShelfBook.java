/*
 * Plain data holder for one shelf entry, filled by ShelfBookDao.readBook from a book row and
 * passed to ShelfBookDao.insertBook to create one. Identity rests on bookId alone, so equality and
 * hashing ignore the row id and every other field. updateCount, isSelect and targetChapterId have
 * no column in the book table, so the DAO never reads or writes them.
 */
package com.garveria.reader.db;

import java.io.Serializable;

/**
 * 书架上的书籍
 */
public class ShelfBook implements Serializable {

    /**
     * Row _id: set by insertBook only when the insert succeeds, and by readBook from the cursor;
     * it stays 0 on a book not yet stored.
     */
    private long mId;

    /**
     * 书籍id
     */
    private String bookId;
    /**
     * 书名
     */
    private String bookName;
    /**
     * 作者
     */
    private String bookAuthor;
    /**
     * 书籍封面
     */
    private String bookCover;
    /**
     * Stored in the book_dir column; readBook fills it and insertBook writes it, but
     * ShelfManager.addBook never sets it.
     */
    private String bookDir;

    /**
     * 阅读进度
     */
    private String readProgress;
    /**
     * 最近阅读时间
     */
    private long lastTime;
    /**
     * 更新条数
     */
    private int updateCount;
    /**
     * 本地阅读到的位置
     */
    private int localLastIndex;
    /**
     * Kept only in memory; readBook never sets it, so every loaded book starts unselected.
     */
    private boolean isSelect;

    private String targetChapterId;
    /**
     * The five expColumn fields map to expcolumn1 to expcolumn5; readBook fills them, but
     * insertBook writes none of them, so rows it creates hold null there.
     */
    private String expColumn1;
    private String expColumn2;
    private String expColumn3;
    private String expColumn4;
    private String expColumn5;

    /**
     * Two books are equal when their bookId values match, for example two objects with bookId a
     * but different mId and names; two null bookIds are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Because of the exact-class test, a subclass instance never equals a ShelfBook, even with
        // the same bookId.
        if (o == null || getClass() != o.getClass()) return false;

        ShelfBook book = (ShelfBook) o;

        return bookId != null ? bookId.equals(book.bookId) : book.bookId == null;
    }

    /**
     * Hashes bookId only, to agree with equals; a null bookId hashes to 0, and all such books
     * count as one in a hash set.
     */
    @Override
    public int hashCode() {
        return bookId != null ? bookId.hashCode() : 0;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getBookDir() {
        return bookDir;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getExpColumn1() {
        return expColumn1;
    }

    public String getExpColumn2() {
        return expColumn2;
    }

    public String getExpColumn3() {
        return expColumn3;
    }

    public String getExpColumn4() {
        return expColumn4;
    }

    public String getExpColumn5() {
        return expColumn5;
    }

    public long getId() {
        return mId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getLocalLastIndex() {
        return localLastIndex;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public String getTargetChapterId() {
        return targetChapterId;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookDir(String bookDir) {
        this.bookDir = bookDir;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setExpColumn1(String expColumn1) {
        this.expColumn1 = expColumn1;
    }

    public void setExpColumn2(String expColumn2) {
        this.expColumn2 = expColumn2;
    }

    public void setExpColumn3(String expColumn3) {
        this.expColumn3 = expColumn3;
    }

    public void setExpColumn4(String expColumn4) {
        this.expColumn4 = expColumn4;
    }

    public void setExpColumn5(String expColumn5) {
        this.expColumn5 = expColumn5;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLocalLastIndex(int localLastIndex) {
        this.localLastIndex = localLastIndex;
    }

    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTargetChapterId(String targetChapterId) {
        this.targetChapterId = targetChapterId;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
}
