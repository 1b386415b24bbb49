/*
 * Runs each submitted task on a new thread started at once.
 */
package com.lanvitor.android.sdk.prome.download;

public class TaskExecutor {

    public void execute(Runnable runnable) {
        new Thread(runnable).start();
    }

}
