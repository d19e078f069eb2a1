/*
 * Offline path of catalog loading: reads a book's saved chapters on a pool thread and appends them
 * to the loader's list. Then, on the executor's consumer thread, it reports either the chapters or
 * error 1001 to the loader's listener.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.task.BaseTask;

import java.util.List;

class ChapterListLoadTask extends BaseTask<Integer> {

    final ChapterLoader owner;

    private String bookId;

    public ChapterListLoadTask(ChapterLoader owner, String bookId){
        this.owner=owner;
        this.bookId=bookId;
    }

    public Integer loadChapterList(){
        List<Chapter> chapters=ChapterFiles.loadChapters(bookId);
        if(chapters.size()>0){
            owner.chapters.addAll(chapters);
        }
        // Returns the total list size, not the count just read, so earlier entries would count
        // too; loadChapters clears the list first.
        return owner.chapters.size();
    }

    public void onLoaded(Integer size){
        if(size>0){
            owner.listener.onChaptersLoaded(owner.chapters);
        }else{
            owner.listener.onError(1001,"章节目录为空");
        }
    }

    @Override
    public void onPostExecute(Integer size) {
        onLoaded(size);
    }

    @Override
    public Integer doInBackground() {
        return loadChapterList();
    }
}
