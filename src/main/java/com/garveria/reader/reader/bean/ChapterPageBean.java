/*
 * Serializable state for one chapter split into pages: its id and title, the page count, the text
 * lines, a lock flag and the ChapterContentResult that came with it; reset clears it so the same
 * object can be reused.
 */
package com.garveria.reader.reader.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterPageBean implements Serializable {
    private String chapterId;                   //ID
    private String title;                       //标题
    private int pageCount;                      //页数
    /**
     * Starts as an empty list, but reset and setContentLines can leave it null, so readers must
     * check for null.
     */
    private List<String> contentLines = new ArrayList<>();   //正文内容
    private boolean lock;
    private ChapterContentResult result;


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

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<String> getContentLines() {
        return contentLines;
    }

    public void setContentLines(List<String> contentLines) {
        this.contentLines = contentLines;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public ChapterContentResult getResult() {
        return result;
    }

    public void setResult(ChapterContentResult result) {
        this.result = result;
    }

    /**
     * After this call getPageCount returns 0 and getContentLines returns null, not an empty list.
     */
    public void reset() {
        setChapterId("");
        setTitle("");
        setPageCount(0);
        setContentLines(null);
        setLock(false);
        result = null;
    }
}
