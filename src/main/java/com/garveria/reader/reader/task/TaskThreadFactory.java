/*
 * Creates the pool threads for one TaskExecutor as non-daemon threads with the executor's
 * priority, naming them in sequence.
 */
package com.garveria.reader.reader.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TaskThreadFactory implements ThreadFactory {

    final TaskExecutor executor;

    /**
     * A fresh counter per factory, so every factory's prefix is pool-1-thread-.
     */
    private final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    TaskThreadFactory(TaskExecutor executor) {
        this.executor = executor;
        final SecurityManager s = System.getSecurityManager();
        // Without a security manager, the threads join the group of the thread creating them,
        // which is the one that starts the executor.
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "pool-" +
                poolNumber.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // Stack size 0 leaves the platform default; names run pool-1-thread-1, pool-1-thread-2 and
        // so on.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // The priority comes from the executor, which by default returns Thread.MAX_PRIORITY / 2,
        // that is 5.
        if (t.getPriority() != executor.getThreadPriority()) {
            t.setPriority(executor.getThreadPriority());
        }
        return t;
    }
}
