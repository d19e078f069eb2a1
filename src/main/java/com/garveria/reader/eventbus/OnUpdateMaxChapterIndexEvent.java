/*
 * Event pairing a book id with its new maximum chapter index; both fields are public and stay
 * mutable after construction.
 */
package com.garveria.reader.eventbus;

import java.io.Serializable;

public class OnUpdateMaxChapterIndexEvent implements Serializable {

    public String bookId;
    public int maxChapterIndex;

    public OnUpdateMaxChapterIndexEvent(String bookId, int maxChapterIndex) {
        this.bookId = bookId;
        this.maxChapterIndex = maxChapterIndex;
    }
}
