package com.garveria.reader.reader.task;

import com.garveria.reader.base.util.LogUtil;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Work runs on a pool of getCorePoolSize threads, one by default. A single consumer thread takes
 * the futures in submission order and calls each onPostExecute on that thread.
 */
public class TaskExecutor implements Runnable {

    private ThreadPoolExecutor pool;
    private BaseTask currentTask;
    private volatile Thread thread;
    private BlockingDeque<BaseTask<?>> pendingTasks = new LinkedBlockingDeque<BaseTask<?>>();
    private BlockingDeque<Future<?>> futures = new LinkedBlockingDeque<Future<?>>();
    // Filled by submit and emptied by the consumer thread.
    private Map<Future, BaseTask> taskMap = new ConcurrentHashMap<Future, BaseTask>();

    private AtomicBoolean running = new AtomicBoolean();


    public final synchronized void start() {
        if (!isRunning()) {
            onStart();
            // The pool is created once, before the consumer thread, and kept across restarts,
            // since stop does not shut it down: a submit right after start finds it.
            if (pool == null) {
                pool = new ThreadPoolExecutor(getCorePoolSize(), getCorePoolSize(), 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                pool.setThreadFactory(new TaskThreadFactory(this));
            }
            thread = new Thread(this);
            thread.start();
            running.set(true);
        }
    }

    protected void onStart() {
    }

    protected void onAllTasksFinished(boolean succeed) {
        LogUtil.debug("onAllTaskFinished");
    }

    public boolean isRunning() {
        return running.get();
    }

    protected int getCorePoolSize() {
        return 1;
    }

    protected int getThreadPriority() {
        // 10 / 2 = 5, the same as Thread.NORM_PRIORITY.
        return Thread.MAX_PRIORITY / 2;
    }


    /**
     * While the executor is stopped, tasks wait in pendingTasks, with duplicates skipped, until
     * run submits them. Returns true only when the task went straight to the pool.
     */
    public synchronized boolean submit(final BaseTask<?> task) {
        boolean succeed = false;
        try {
            if (isRunning()) {
                task.setStatus(BaseTask.Status.WAITING);
                Future future = pool.submit(task);
                taskMap.put(future, task);
                futures.add(future);
                succeed = true;
            } else if (!pendingTasks.contains(task)) {
                pendingTasks.put(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succeed;
    }

    public void clearQueues() {
        pendingTasks.clear();
        futures.clear();
        taskMap.clear();
    }

    public synchronized void enqueue(final BaseTask<?> task) {
        // Started first, so the task goes straight to the pool, in order behind the earlier ones.
        if (!isRunning()) {
            start();
        }
        submit(task);
    }

    @Override
    public final void run() {
        running.set(true);
        try {
            for (BaseTask task : pendingTasks) {
                task.setStatus(BaseTask.Status.WAITING);
                Future future = pool.submit(task);
                taskMap.put(future, task);
                futures.add(future);
            }
            pendingTasks.clear();

            // take blocks while idle, so the thread waits for further tasks. A task that throws
            // ends the loop through the catch, and the finally block stops the executor and clears
            // every queue. The next enqueue then starts a new thread.
            while (running.get()) {
                Future future = futures.take();
                currentTask = taskMap.get(future);
                currentTask.setStatus(BaseTask.Status.RUNNING);
                // Waits for this task even if later ones have already finished, which keeps
                // results in submission order.
                Object result = future.get();
                currentTask.onPostExecute(result);
                currentTask.setStatus(BaseTask.Status.FINISHED);
                currentTask = null;
                taskMap.remove(future);
            }
            onAllTasksFinished(true);
        } catch (Exception e) {
            e.printStackTrace();
            onAllTasksFinished(false);
        } finally {
            // A consumer that a stop from outside woke leaves a newer consumer alone.
            if (thread == Thread.currentThread()) {
                stop();
            }
        }
    }

    /**
     * Tasks already handed to the pool still run, but clearing the queues means their
     * onPostExecute is never called. Called from outside, it also wakes the consumer thread from
     * its wait, so that thread ends.
     */
    public final void stop() {
        running.set(false);
        clearQueues();
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }


}
