/*
 * Extends ThreadPoolExecutor to log when each task starts and ends, and to forward task completion
 * and pool shutdown to an optional ThreadPoolStateListener. The listener given at construction is
 * called on the worker thread after every task and once when the pool terminates. removeListener
 * drops it, so later callbacks only log. Sizing, queueing and rejection behave as in the standard
 * executor.
 */
package com.ralvovio.monster.util.thread;

import android.util.Log;

import com.ralvovio.monster.interfaxx.listener.ThreadPoolStateListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlutoCachedThreadPool extends ThreadPoolExecutor {

    /**
     * Null when none was given or after removeListener, so each hook checks it before calling.
     */
    private ThreadPoolStateListener threadPoolStateListener;

    public PlutoCachedThreadPool(int corePoolSize,
                                 int maximumPoolSize,
                                 long keepAliveTime,
                                 TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue,
                                 ThreadPoolStateListener threadPoolStateListener) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.threadPoolStateListener = threadPoolStateListener;
    }

    /**
     * 线程池在执行任务之前调用。在这个方法中，我们可以记录日志、统计执行任务的数量等。
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        Log.d("PlutoCachedThreadPool", "线程池开始执行");
    }

    /**
     * 在任务执行完成后调用该方法，第二个参数在任务出现异常时才会提供
     * ，我们可以根据我们的应用场景在此处释放一些资源、更新统计信息等。
     * @param r the runnable that has completed
     * @param t the exception that caused termination, or null if
     * execution completed normally
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if removeListener clears the field on another thread in between.
        ThreadPoolStateListener listener = threadPoolStateListener;
        // Runs for every task, whether it finished normally or threw; the throwable is not passed
        // on.
        if (listener != null)
            listener.afterExecute();

        Log.d("PlutoCachedThreadPool", "线程池执行完毕");
    }

    /**
     *在终止线程池期间调用此方法以执行任何特殊操作。
     * 默认实现不执行任何操作。
     */
    @Override
    protected void terminated() {
        super.terminated();
        // Reached once, after shutdown has been requested and all queued and running tasks have
        // finished.
        ThreadPoolStateListener listener = threadPoolStateListener;
        if (listener != null)
            listener.terminated();

        Log.d("PlutoCachedThreadPool", "线程池关闭");
    }

    /**
     * Detaches the listener; a hook that has already copied the field into its local still calls
     * it once.
     */
    public void removeListener() {
        this.threadPoolStateListener = null;
    }

}
