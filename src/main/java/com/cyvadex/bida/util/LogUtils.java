/*
 * Static logging facade that tags each message with the calling class, method and line. Every
 * level method first checks its own enabled flag, builds the tag from the stack frame that
 * callerElement returns, and then sends the message to the custom printer if one is set, otherwise
 * to android.util.Log. The flags, the tag prefix and the printer are public static fields shared
 * by all callers.
 */
package com.cyvadex.bida.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 日志工具类
 * 可以设置自定义打印代理
 */

public class LogUtils {
    /**
     * Optional prefix placed before every built tag; an empty value means no prefix.
     */
    public static String tag = "";
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    /**
     * When non-null, receives every message instead of android.util.Log.
     */
    public static LogPrinter printer;

    /**
     * Sets all four level flags at once; each can still be changed on its own afterwards.
     */
    public static void setAllEnabled(boolean enabled) {
        if (enabled) {
            debugEnabled = true;
            errorEnabled = true;
            infoEnabled = true;
            warnEnabled = true;
        }else{
            debugEnabled = false;
            errorEnabled = false;
            infoEnabled = false;
            warnEnabled = false;
        }
    }

    public interface LogPrinter {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg);

        void errorWithThrowable(String tag, String msg, Throwable tr);
    }

    public static void error(String msg) {
        if (!errorEnabled) {
            return;
        }
        StackTraceElement caller = callerElement();
        final String finalTag = buildTag(caller);
        if (printer != null) {
            printer.e(finalTag, msg);
        } else {
            // Concatenating with an empty string turns a null message into the text null before it
            // reaches Log.
            Log.e(finalTag, "" + msg);
        }
    }

    public static void info(String msg) {
        if (!infoEnabled) {
            return;
        }
        StackTraceElement caller = callerElement();
        final String finalTag = buildTag(caller);
        if (printer != null) {
            printer.i(finalTag, "" + msg);
        } else {
            Log.i(finalTag, "" + msg);
        }
    }

    public static void warn(String msg) {
        if (!warnEnabled) {
            return;
        }
        StackTraceElement caller = callerElement();
        final String finalTag = buildTag(caller);
        if (printer != null) {
            printer.w(finalTag, msg);
        } else {
            Log.w(finalTag, msg);
        }
    }


    private static String buildTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.CHINA, "%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (TextUtils.isEmpty(LogUtils.tag)) {
            return tag;
        }
        tag = LogUtils.tag + ":" + tag;
        return tag;
    }


    public static void debug(String msg) {
        if (!debugEnabled) {
            return;
        }
        StackTraceElement caller = callerElement();
        String finalTag = buildTag(caller);
        if (printer != null) {
            printer.d(finalTag, msg);
        } else {
            Log.d(finalTag, msg);
        }
    }

    public static void errorWithThrowable(String msg, Throwable tr) {
        if (!errorEnabled) {
            return;
        }
        StackTraceElement caller = callerElement();
        String finalTag = buildTag(caller);
        if (printer != null) {
            printer.errorWithThrowable(finalTag, msg, tr);
        } else {
            Log.e(finalTag, msg, tr);
        }
    }

    /**
     * Short names that other callers use: d and log print at debug level, i at info and e at
     * error level. Each one reads the caller itself, so the tag names the caller and not LogUtils.
     */
    public static void d(String msg) {
        if (!debugEnabled) {
            return;
        }
        String finalTag = buildTag(callerElement());
        if (printer != null) {
            printer.d(finalTag, msg);
        } else {
            Log.d(finalTag, msg);
        }
    }

    public static void log(String msg) {
        if (!debugEnabled) {
            return;
        }
        String finalTag = buildTag(callerElement());
        if (printer != null) {
            printer.d(finalTag, msg);
        } else {
            Log.d(finalTag, msg);
        }
    }

    public static void i(String msg) {
        if (!infoEnabled) {
            return;
        }
        String finalTag = buildTag(callerElement());
        if (printer != null) {
            printer.i(finalTag, "" + msg);
        } else {
            Log.i(finalTag, "" + msg);
        }
    }

    public static void e(String msg) {
        if (!errorEnabled) {
            return;
        }
        String finalTag = buildTag(callerElement());
        if (printer != null) {
            printer.e(finalTag, msg);
        } else {
            Log.e(finalTag, "" + msg);
        }
    }

    /**
     * The fixed index finds the right frame only because every public log method here calls
     * callerElement directly; reaching it through an extra helper layer shifts the frame and tags
     * the wrong caller.
     */
    public static StackTraceElement callerElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

}
