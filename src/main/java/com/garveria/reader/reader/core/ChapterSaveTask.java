/*
 * Saves one chapter's text through ChapterFiles and reports the outcome back to the ChapterLoader
 * that started the save.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.base.activity.ActivityHandler;
import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.task.BaseTask;

/**
 * Writes the chapter text on a background thread. The result goes through the manager's handler to
 * any callback pending on the owner.
 */
class ChapterSaveTask extends BaseTask {
    final ChapterLoader owner;
    String bookId;
    String chapterId;
    private String content;

    public ChapterSaveTask(ChapterLoader owner, String bookId, String chapterId, String content) {

        this.owner = owner;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
    }

    @Override
    public Object doInBackground() {
        // onPostExecute receives the Boolean returned here.
        return save();
    }

    @Override
    public void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    /**
     * ChapterFiles.saveContent catches its own IOException, so this returns false only for
     * exceptions that escape it, such as runtime ones.
     */
    public Boolean save() {
        try {
            ChapterFiles.saveContent(bookId, chapterId, this.content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onResult(Boolean result) {

        ActivityHandler handler = ReaderManager.getInstance().getHandler();

        // Posts to the handler instead of calling the listener directly, so SaveCompleteRunnable
        // runs on the handler's thread.
        handler.postSafely(new SaveCompleteRunnable(this, result));
    }
}
