/*
 * Loads a book's chapter catalog and single chapter contents, choosing between saved files and
 * network requests. Catalog results fill the shared chapters list and go to the listener set by
 * loadChapters. Content requests park their listener in pendingCallbacks until a response answers
 * it. File work runs on one TaskExecutor, and network subscriptions are kept until unsubscribeAll.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.helper.NetworkUtil;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChapterLoader {
    private List<Subscription> subscriptions = new LinkedList<>();

    ChapterLoadListener listener;
    List<Chapter> chapters=new ArrayList<>();
    /**
     * Keyed by chapter id only, so a second request for the same chapter replaces the earlier
     * listener.
     */
    Map<String,ChapterContentListener> pendingCallbacks=new HashMap<>();
    TaskExecutor taskExecutor=new TaskExecutor();

    private void fetchChapterList(String bookId){
        // The request runs on an IO thread; because observeOn comes before flatMap, resultMapper
        // and the callback run on the main thread.
        Subscription subscription= RetrofitClient.getInstance()
                .getRetrofit()
                .create(ReaderApi.class)
                .getBookCatalog(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new ChapterListCallback(this,bookId));
        subscriptions.add(subscription);
    }

    public void unsubscribeAll(){
        for (Subscription subscription:subscriptions){
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    public void loadChapters(ChapterLoadListener listener) {
        String bookId=ReaderSession.getInstance().getBookId();
        this.listener=listener;
        this.chapters.clear();
        // Files are used only when they exist and there is no network; with a connection the
        // catalog is fetched again.
        if(ChapterFiles.hasChapters(bookId)&& !NetworkUtil.isNetworkAvailable()){
            ChapterListLoadTask task=new ChapterListLoadTask(this,bookId);
            taskExecutor.enqueue(task);
        }else {
            fetchChapterList(bookId);
        }
    }

    public void loadChapterContent(String bookId,final String chapterId,final ChapterContentListener listener) {
        //如果章节内容已经存在，则直接显示
        if(ChapterFiles.isContentCached(bookId,chapterId)){
            // Code 1 with a null result means the content already exists in files.
            listener.onContentLoaded(1,bookId,chapterId,null);
        }else {
            //加入到待回调集合中，当请求返回成功时调用
            pendingCallbacks.put(chapterId,listener);
            // The request uses the session's book id, while the cache check and the callback use
            // the bookId argument.
            Subscription subscription = RetrofitClient.getInstance()
                    .getRetrofit()
                    .create(ReaderApi.class)
                    .getChapterContent(ReaderSession.getInstance().getBookId(), chapterId,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxResults.resultMapper)
                    .subscribe(new ChapterContentCallback(this,bookId,chapterId));
            subscriptions.add(subscription);
        }

    }

}
