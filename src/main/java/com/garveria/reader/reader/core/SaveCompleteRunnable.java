/*
 * Delivers a save result to the callback waiting under the task's chapterId, then removes that
 * callback so it fires at most once.
 */
package com.garveria.reader.reader.core;

class SaveCompleteRunnable implements Runnable {
    final ChapterSaveTask task;
    final Boolean success;

    SaveCompleteRunnable(ChapterSaveTask task, Boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        ChapterContentListener listener = task.owner.pendingCallbacks.get(task.chapterId);
        if (null != listener) {
            // true becomes status 1 and false becomes 0, and the content argument is passed as
            // null.
            int loadStatus = success ? 1 : 0;
            listener.onContentLoaded(loadStatus, task.bookId, task.chapterId, null);
            task.owner.pendingCallbacks.remove(task.chapterId);
        }
    }
}
