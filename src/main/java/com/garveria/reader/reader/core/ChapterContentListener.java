/*
 * Callback through which ChapterLoader reports, per book and chapter id, whether chapter content
 * is available.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.ChapterContentResult;

public interface ChapterContentListener {

    /**
     * 章节内容加载结果回调
     * @param resultCode 1表示内容已存在，2表示获取失败
     */
    void onContentLoaded(int resultCode, String bookId, String chapterId, ChapterContentResult result);

}
