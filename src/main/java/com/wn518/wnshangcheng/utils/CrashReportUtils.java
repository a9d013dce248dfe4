/*
 * Wraps Bugly's CrashReport and BuglyLog in static calls that keep no state of their own. The
 * report methods with a tag or class write the message through BuglyLog at a chosen level and then
 * post the throwable to CrashReport as a caught exception. reportException and
 * reportCaughtException post without logging. forceReturnError builds a ForceException with a
 * fixed message and sends it through the same error path.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.wn518.wnshangcheng.exception.ForceException;

/**
 * Bugly 基本使用Utils类
 */
public class CrashReportUtils {

    public static void initCrashReport(Context context, String appId, boolean isDebug, int appReportDelay) {
        // -1 means no strategy, so Bugly uses its default timing. Any other value, including 0, is
        // passed as the report delay through a UserStrategy.
        if (appReportDelay == -1) {
            CrashReport.initCrashReport(context, appId, isDebug);
        } else {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppReportDelay(appReportDelay); // 单位ms，应用启动多久后开始上报
            CrashReport.initCrashReport(context, appId, isDebug, strategy);
        }
    }

    public static void setSceneTag(Context context, int sceneId) {
        CrashReport.setUserSceneTag(context, sceneId); // sceneId即为上报后的结果对应场景ID标签
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId); // 设置用户ID
    }

    public static void reportException(Throwable exception) {
        CrashReport.postCatchedException(exception);
    }

    public static void reportCaughtException(Throwable exception) {
        CrashReport.postCatchedException(exception);
    }

    public static void reportError(Throwable exception, String tag, String message) {
        // The log line is written before the exception is posted, so it is already recorded when
        // the report is made.
        logError(tag, message);
        CrashReport.postCatchedException(exception);
    }

    public static void reportErrorForClass(Throwable exception, Class clazz, String message) {
        // The tag is the class's simple name, e.g. "MainActivity" for a class of that name.
        logError(clazz.getSimpleName(), message);
        CrashReport.postCatchedException(exception);
    }

    /**
     * Has the same effect as reportError; forceReturnError routes through this one.
     */
    public static void reportErrorMessage(Throwable exception, String tag, String message) {
        logError(tag, message);
        CrashReport.postCatchedException(exception);
    }

    public static void reportVerbose(Throwable exception, String tag, String message) {
        logVerbose(tag, message);
        CrashReport.postCatchedException(exception);
    }

    public static void reportDebug(Throwable exception, String tag, String message) {
        logDebug(tag, message);
        CrashReport.postCatchedException(exception);
    }

    public static void reportInfo(Throwable exception, String tag, String message) {
        logInfo(tag, message);
        CrashReport.postCatchedException(exception);
    }

    public static void reportWarning(Throwable exception, String tag, String message) {
        logWarn(tag, message);
        CrashReport.postCatchedException(exception);
    }


    /**
     * 强制返回一个Error 带有信息和Tag
     *
     * @param tag
     * @param detail
     */
    public static void forceReturnError(String tag, String detail) {
        ForceException forceException = new ForceException("强制返回的数据");
        reportErrorMessage(forceException, tag, detail);
    }

    /**
     * 设置缓存堆栈大小
     *
     * @param size
     */
    public static void setCacheSize(int size) {
        // Passes size straight to BuglyLog.setCache, with no range check here.
        BuglyLog.setCache(size);
    }

    public static void logVerbose(String tag, String msg) {
        BuglyLog.v(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        BuglyLog.e(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        BuglyLog.e(tag, msg, tr);
    }

    public static void logInfo(String tag, String msg) {
        BuglyLog.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        BuglyLog.w(tag, msg);
    }

}
