/*
 * Writes the loader's current chapter list for one book to files and turns any exception into a
 * false result, which onSaveResult then receives and ignores.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.task.BaseTask;

/**
 * <p>
 * 描述：保存所有章节到文件中的异步任务
 * </p>
 */
class ChapterListSaveTask extends BaseTask<Boolean> {
    final ChapterLoader owner;

    private String bookId;

    public ChapterListSaveTask(ChapterLoader owner,String bookId){
        this.owner=owner;
        this.bookId=bookId;
    }

    public Boolean saveChapters(){
        try {
            // Reads owner.chapters when the task runs, so it saves whatever the list holds at that
            // moment.
            ChapterFiles.saveChapters(bookId,owner.chapters);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void onSaveResult(Boolean success){

    }
    @Override
    public void onPostExecute(Boolean success) {
        onSaveResult(success);
    }

    @Override
    public Boolean doInBackground() {
        return saveChapters();
    }
}
