package com.fenbevia.vpn.stats;

import android.util.Log;

/**
 * The app's logger. Each call writes its caller (class, method and line) through android.util.Log
 * at the level the method's name gives.
 */
public final class Logger {

    private static void write(int level) {
        // [0] is write, [1] the Logger method, [2] its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        Log.println(level, className.substring(className.lastIndexOf('.') + 1),
                caller.getMethodName() + ":" + caller.getLineNumber());
    }

    public static void error() {
        write(Log.ERROR);
    }

    public static void logError() {
        write(Log.ERROR);
    }

    public static void warn() {
        write(Log.WARN);
    }

    public static void logWarning() {
        write(Log.WARN);
    }

    public static void info() {
        write(Log.INFO);
    }

    public static void logInfo() {
        write(Log.INFO);
    }

    public static void log() {
        write(Log.INFO);
    }

    public static void debug() {
        write(Log.DEBUG);
    }

    public static void logDebug() {
        write(Log.DEBUG);
    }

    public static void verbose() {
        write(Log.VERBOSE);
    }

    public static void trace() {
        write(Log.VERBOSE);
    }

    /**
     * android.util.Log hands every line to the system log as it is written, so nothing is held
     * back here.
     */
    public static void flush() {
    }
}
