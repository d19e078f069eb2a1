/*
 * Base for jobs run by TaskExecutor: the pool calls call, which runs doInBackground, and the
 * executor later passes that result to onPostExecute.
 */
package com.garveria.reader.reader.task;

import java.util.concurrent.Callable;

public abstract class BaseTask<T> implements Callable<T> {
    /**
     * Written by TaskExecutor from several threads, hence volatile.
     */
    private volatile Status status=Status.PENDING;

    public enum Status{
        PENDING,WAITING,RUNNING,FINISHED
    }
    public void setStatus(Status status){
        this.status=status;
    }

    /**
     * 在后台异步线程中执行，用于调用相关耗时操作处理。
     * @return 返回异步方法执行的结果。
     */
    public abstract T doInBackground();

    /**
     * 通知异步任务的执行结果。
     * @param result 要通知的执行结果。
     */
    public abstract void onPostExecute(T result);

    @Override
    public final T call(){
        return doInBackground();
    }

}
