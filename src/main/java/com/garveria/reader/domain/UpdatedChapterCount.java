/*
 * Serializable bean pairing a book id with an integer count through plain getters and setters;
 * count is zero until set.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class UpdatedChapterCount implements Serializable {

    private String bookId;
    private int count;

    public String getBookId() {
        return bookId;
    }

    public int getCount() {
        return count;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
