/*
 * Plain serializable bean with getter and setter pairs for three strings.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;

/**
 * The part of a Chapter that ChapterFiles keeps in a book's chapters.obj: id, title and volume.
 */
public class ChapterObj implements Serializable {
    /**
     * A fixed serialVersionUID lets files written earlier still deserialize after compatible
     * changes to this class.
     */
    private static final long serialVersionUID = 1L;

    private String chapterId;
    private String title;
    private String volumeId;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }
}
