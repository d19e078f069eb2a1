/*
 * Handles the catalog response of ChapterLoader's network request. A non-empty chapter list is
 * appended to the loader's shared chapters list and passed to its listener. It is then written to
 * files by a save task on the loader's executor.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.network.RequestResult;
import com.garveria.reader.reader.bean.ChapterListResult;

import rx.Subscriber;

class ChapterListCallback extends Subscriber {

    final ChapterLoader owner;
    final String bookId;

    ChapterListCallback(ChapterLoader owner,String bookId){
        this.owner=owner;
        this.bookId=bookId;
    }

    public void onChapterListResult(RequestResult result) {
        ChapterListResult chapterList = (ChapterListResult) result.data;
        // Empty or missing data reports code 1001; stream errors report 1002 in onError.
        if (chapterList != null && chapterList.getChapters().size()>0) {
            //将章节信息添加到章节集合中
            owner.chapters.addAll(chapterList.getChapters());
            //通知观察者
            owner.listener.onChaptersLoaded(owner.chapters);
            //调用异步线程方法，将所有章节的信息保存到文件中
            ChapterListSaveTask task=new ChapterListSaveTask(owner,bookId);
            owner.taskExecutor.enqueue(task);
        } else {
            owner.listener.onError(1001,"章节目录为空");
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        owner.listener.onError(1002,"获取目录失败");
    }

    @Override
    public void onNext(Object o) {
        onChapterListResult((RequestResult) o);
    }
}
