/*
 * Logs through android.util.Log with a tag naming the calling class, method and line, gated by the
 * static enabled flag.
 */
package com.garveria.reader.base.util;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    public static boolean enabled = true;

    private static String getCallerTag() {
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 0 is this method and index 1 is debug or error, so index 2 is their caller;
        // calling this from any other depth tags the wrong frame.
        final StackTraceElement caller = stackTrace[2];
        String callerClassName = caller.getClassName();
        callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
        return "Control_" + String.format(Locale.getDefault(), "%s.%s(L:%d)", callerClassName, caller
                .getMethodName(), caller.getLineNumber());
    }

    private static void log(int logKind, String tag, Object content) {
        if (!enabled) return;

        switch (logKind) {
            case Log.DEBUG:
                Log.d(tag, content.toString());
                break;
            case Log.INFO:
                Log.i(tag, content.toString());
                break;
            case Log.ERROR:
                Log.e(tag, content.toString());
                break;
            // Levels other than debug, info and error are dropped silently.
            default:
                break;
        }

    }

    public static void debug(Object content) {
        // content.toString() runs before the enabled check, so null content throws even when
        // logging is off.
        log(Log.DEBUG, getCallerTag(), content.toString());
    }

    public static void error(Object content) {
        log(Log.ERROR, getCallerTag(), content.toString());
    }

}
