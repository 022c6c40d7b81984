/*
 * Runs a subclass's check on a shared thread pool and reports the outcome to a TaskCallback on the
 * main thread. start submits the task, doInBackground stores the callback and calls performCheck,
 * and onPostExecute passes the Boolean to handleResult, which calls onSuccess or
 * onFailure(errorCode).
 */
package com.fenbevia.vpn.stats;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallbackTask extends AsyncTask<TaskCallback,Void,Boolean> {

    /**
     * The pool keeps 60 core threads, queues up to 80 tasks, then adds threads up to 80. Past
     * that, the executor's default policy rejects new submissions with RejectedExecutionException.
     */
    private static BlockingQueue workQueue = new LinkedBlockingQueue(80);
    private static Executor threadPool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, workQueue);
    public TaskCallback callback;
    public Integer errorCode;

    /**
     * The base check always fails, so subclasses override it. They set errorCode before returning
     * false, or onFailure receives null.
     */
    protected Boolean performCheck() {
        return false;
    }

    /**
     * AsyncTask runs each instance only once, so a second start on the same object throws.
     */
    public final void start(TaskCallback callback) {
        executeOnExecutor(threadPool, new TaskCallback[] { callback });
    }

    /**
     * Runs on the main thread. A null callback means the result is dropped silently.
     */
    protected void handleResult(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } else if (this.callback != null) {
            this.callback.onFailure(this.errorCode);
        }
    }

    @Override
    protected Boolean doInBackground(TaskCallback[] callbacks) {
        this.callback = callbacks[0];
        return performCheck();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handleResult(success);
    }
}
