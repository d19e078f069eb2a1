/*
 * Serializable chapter record holding the book, volume and chapter ids, a title, an index, a lock
 * flag, a price and the chapter text. Equality and hashing use only chapterId and title, so two
 * objects with the same id and title are equal even when their bookId, index, lock state, price or
 * content differ.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;

public class Chapter implements Serializable {
    private String bookId;
    private String chapterId;
    private String volumeId;
    private String title;
    private int idx;
    private boolean lock;
    private int price;
    private String content;

    /**
     * 费用
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 是否锁定
     */
    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chapter chapter = (Chapter) o;

        // Null-safe comparison: two null chapterIds count as equal, but a null and a non-null do
        // not.
        if (chapterId != null ? !chapterId.equals(chapter.chapterId) : chapter.chapterId != null)
            return false;
        return title != null ? title.equals(chapter.title) : chapter.title == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined with the usual 31 multiplier; a null field
        // adds 0, so a chapter with both fields null hashes to 0.
        int result = chapterId != null ? chapterId.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
