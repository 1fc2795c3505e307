package com.tallafen.mygroups.utils;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

/**
 * Installed by every screen: logs an uncaught exception's stack trace under the screen's name and
 * ends the app's process, so it is not left hung.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Tagged with the screen's simple class name, e.g. "MainActivity".
        Log.e(activity.getClass().getSimpleName(), Log.getStackTraceString(throwable));
        // The handler this one replaced is never called; the process simply ends.
        Process.killProcess(Process.myPid());
    }
}
