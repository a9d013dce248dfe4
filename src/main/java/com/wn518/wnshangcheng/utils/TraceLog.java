/*
 * Writes Android log lines prefixed with the calling code's class, method and line, read from the
 * current thread's stack trace. Every public method first checks the static enabled flag, which
 * starts false, so nothing is logged until it is set. Methods without a tag argument use the fixed
 * tag field, while the WithTag variants use the tag given. printCallStack writes one caller line,
 * then the rest of the call chain on a second line.
 */
package com.wn518.wnshangcheng.utils;

import android.util.Log;

/**
 * 替代普通LOG.D,I,E等操作。表述更为准确.
 * 使用方式
 * 1.若是全局调试或是打印一行输出时用调试状态
 * 2.若打印调试或堆栈信息时使用本类
 * 3.本类的所有功能除返回信息外均可静态调用 如TraceLog.logLocation()
 * 4.当给出的方法不满足调试时采用Log与标准Exception对象操作
 * 5.若使用本类不是在BUG调试阶段请设置enabled为false
 */

public class TraceLog {

    private static final String TRACE_FORMAT = "%s:%s.%s:%d"; // tag:class.method:line
    private static boolean enabled = false; // 是否开启调试
    private static String tag = "LLTAG"; // 调试标签

    /**
     * 获取调用者的堆栈信息
     *
     * @return 堆栈信息
     */
    private static StackTraceElement getCallerElement() {
        // Index 4 skips the two stack-capture frames, this method and the public TraceLog method
        // that calls it, landing on that method's caller. Calling this from any other depth picks
        // a different frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 日志输出行位置
     * 仅输出调试信息
     */
    public static void logLocation() {
        if (enabled) {
            Log.d(tag, formatElement(getCallerElement()));
        }
    }

    /**
     * 格式化堆栈信息
     *
     * @param element 需要打印堆栈的位置
     * @return 填充后的字符串
     */
    private static String formatElement(StackTraceElement element) {
        return String.format(TRACE_FORMAT, tag, element.getClassName(), element.getMethodName(), element.getLineNumber());
    }

    /**
     * 输出堆栈
     */
    public static void logStackTrace() {
        if (enabled) {
            // When called through here, entry 4 in printCallStack is the caller of logStackTrace.
            printCallStack(tag, Log.ERROR);
        }
    }

    public static void printCallStack(String tag2, int priority) {
        if (enabled) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            Log.println(priority, tag2, stacks[4].toString());
            StringBuilder buffer = new StringBuilder();
            String prefix = null;
            // Frames from index 5 on are chained as method:line. The file name, minus .java, is
            // written only when it changes, e.g. two frames in Foo.java give
            // "Foo.run:10->.init:20->".
            for (int i = 5; i < stacks.length; i++) {
                String simpleName = stacks[i].getFileName();
                int index = simpleName.indexOf(".java");
                if (index >= 0) {
                    simpleName = simpleName.substring(0, index);
                }
                if (prefix == null || !prefix.equals(simpleName)) {
                    prefix = simpleName;
                    buffer.append(simpleName);
                }
                buffer.append(".").append(stacks[i].getMethodName()).append(":").append(stacks[i].getLineNumber()).append("->");
            }
            Log.println(priority, tag2, buffer.toString());
        }
    }

    /**
     * 日志调试信息
     *
     * @param message 日志信息
     */
    public static void debugWithTag(String tag2, String message) {
        if (enabled) {
            Log.d(tag2, formatElement(getCallerElement()) + ">" + message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(tag, formatElement(getCallerElement()) + ">" + message);
        }
    }

    /**
     * 日志信息
     *
     * @param message 日志信息
     */
    public static void infoWithTag(String tag2, String message) {
        if (enabled) {
            Log.i(tag2, formatElement(getCallerElement()) + ">" + message);
        }
    }


    public static void info(String message) {
        if (enabled) {
            Log.i(tag, formatElement(getCallerElement()) + ">" + message);
        }
    }

    /**
     * 日志警告信息
     *
     * @param message 日志信息
     */
    public static void warnWithTag(String tag2, String message) {
        if (enabled) {
            Log.w(tag2, formatElement(getCallerElement()) + ">" + message);
        }
    }


    public static void warn(String message) {
        if (enabled) {
            Log.w(tag, formatElement(getCallerElement()) + ">" + message);
        }
    }

    /**
     * 日志错误信息
     *
     * @param message 日志信息
     */
    public static void errorWithTag(String tag2, String message) {
        if (enabled) {
            Log.e(tag2, formatElement(getCallerElement()) + ">" + message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(tag, formatElement(getCallerElement()) + ">" + message);
        }

    }

    /**
     * 日志详细信息
     *
     * @param message 日志信息
     */
    public static void verboseWithTag(String tag2, String message) {
        if (enabled) {
            Log.v(tag2, formatElement(getCallerElement()) + ">" + message);
        }
    }

    public static void verbose(String message) {
        if (enabled) {
            Log.v(tag, formatElement(getCallerElement()) + ">" + message);
        }
    }

    /**
     * 日志信息
     *
     * @param obj 对象
     */
    public static void logObject(Object obj) {
        if (enabled) {
            // debug adds a second location prefix, pointing at this method, ahead of the one built
            // here.
            debug(formatElement(getCallerElement()) + "->" + obj.toString());
        }
    }

}
