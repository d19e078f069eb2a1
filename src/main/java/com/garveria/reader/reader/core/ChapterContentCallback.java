/*
 * Receives the response of one chapter-content request and routes it. A successful chapter with
 * non-empty content goes to a save task on the loader's executor. Any other response that carries
 * a chapter object goes straight to the listener waiting in the loader's pendingCallbacks map for
 * that chapter id.
 */
package com.garveria.reader.reader.core;

import android.text.TextUtils;

import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.RequestResult;
import com.garveria.reader.reader.bean.ChapterContentResult;

import rx.Subscriber;

class ChapterContentCallback extends Subscriber {

    final ChapterLoader owner;
    /**
     * Kept so that the save task and the failure callback name the same book and chapter the
     * request was made for.
     */
    final String bookId,chapterId;

   ChapterContentCallback(ChapterLoader owner, String bookId, String chapterId){
        this.owner=owner;
        this.bookId=bookId;
        this.chapterId=chapterId;

    }

    public void onChapterContentResult(RequestResult result) {
        if (result != null) {
            ChapterContentResult data=(ChapterContentResult)result.data;
            if(data != null && data.getChapter() !=null) {
                //保存到文件中
                if(data.getCode()==0 && !TextUtils.isEmpty(data.getChapter().getContent())){
                    //异步保存到文件中
                    ChapterSaveTask saveTask=new ChapterSaveTask(owner,bookId,chapterId,data.getChapter().getContent());
                    owner.taskExecutor.enqueue(saveTask);
                }else{
                    // Failure path: code 2 plus the server's result; removing the entry afterwards
                    // ends this chapter's wait.
                    ChapterContentListener callback=owner.pendingCallbacks.get(chapterId);
                    if(callback !=null){
                        callback.onContentLoaded(2,this.bookId,this.chapterId,data);
                        owner.pendingCallbacks.remove(chapterId);
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only a toast here: the listener in pendingCallbacks is neither called nor removed on
        // stream errors.
        ToastUtil.show("服务器出错，请稍后重试！");
    }

    @Override
    public void onNext(Object o) {
        onChapterContentResult((RequestResult) o);
    }
}
