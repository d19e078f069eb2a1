/*
 * Receives the loaded chapter catalog, or an error code such as 1001 or 1002 with a message.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;

import java.util.List;

public interface ChapterLoadListener {

    void onChaptersLoaded(List<Chapter> chapters);

    void onError(int code, String msg);

}
