/*
 * A shared singleton for threading: post queues work on the main looper, and execute starts a new
 * thread on every call, with no pooling.
 */
package com.ixtalor.sdk.core.task;

import android.os.Handler;
import android.os.Looper;

public class TaskControllerImpl {

    private static final TaskControllerImpl controller = new TaskControllerImpl();

    public static TaskControllerImpl with() { return controller; }

    public void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }

    public void execute(Runnable runnable) { new Thread(runnable).start(); }
}
