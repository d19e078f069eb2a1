/*
 * Serializable holder for a catalog's chapter list, which stays null until setChapters is called.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A book's catalog as getBookCatalog answers it.
 */
public class ChapterListResult implements Serializable {
    private List<Chapter> chapters;

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
