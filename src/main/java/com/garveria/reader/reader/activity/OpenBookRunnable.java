/*
 * Opens the chapter chosen in ChapterLoadCallback; if opening throws any exception, the error is
 * printed, a toast is shown and the reader activity closes.
 */
package com.garveria.reader.reader.activity;

class OpenBookRunnable implements Runnable {
    final ChapterLoadCallback callback;
    
    OpenBookRunnable(ChapterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.activity.reader.openChapterById(callback.chapterId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.activity.showToast("书籍打开失败！");
            callback.activity.finish();
        }
    }
}
