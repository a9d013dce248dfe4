/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the handler
 * that was there before. On a crash it renders the stack trace with every cause and reports the
 * throwable plus the device maker and model through CrashReportUtils. If the trace contains the
 * pre-verification error text, it wipes the "fixbug" preferences and the patches through the
 * application's hot patch guard. It then passes the crash to the earlier handler and kills the
 * process. Crashes are only handled once init has been called.
 */
package com.wn518.wnshangcheng.patch;

import android.content.Context;
import android.os.Build;

import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.CrashReportUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常，崩溃处理
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler { 
	
	private static final String TAG = "CrashHandler";  
	  
    private static CrashHandler instance = null;  
    
    private Thread.UncaughtExceptionHandler defaultHandler;  
    private Context context;  
    private static final String PRE_VERIFY_ERROR = "Class ref in pre-verified class resolved to unexpected implementation";

    public static CrashHandler getInstance() {  
        if (instance == null) {
        	
            synchronized (CrashHandler.class) {  
                if (instance == null) {  
                    instance = new CrashHandler();  
                }
            }
        }  
        return instance;  
    }  

    /**
     * Keeps the earlier default handler before replacing it, so uncaughtException can still pass
     * each crash on to it.
     */
    public void init(Context ctx) {  
        context = ctx;  
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        ex.printStackTrace(pw);
        // Each cause is printed in full, so the pre-verify text is found wherever it appears in
        // the chain.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();

        CrashReportUtils.reportError(ex, "机型", Build.MANUFACTURER + ":" + Build.MODEL);

        // 补丁类校验失败导致的崩溃：重置补丁记录并清除补丁
        if(result.contains(PRE_VERIFY_ERROR) || result.indexOf(PRE_VERIFY_ERROR) != -1) {
            // Clearing the "fixbug" preferences also drops the version code and MD5 entries that
            // HotFixManager stores under that name. On the next start applyForVersion then finds
            // no stored version and wipes the patch folders.
            WSApplication.getHotPatchGuard().context.getSharedPreferences("fixbug", Context.MODE_PRIVATE).edit().clear().commit();
            WSApplication.getHotPatchGuard().clearPatches();
        }

        // The earlier handler runs first. killProcess and exit then end the process even if that
        // handler returns.
        defaultHandler.uncaughtException(thread, ex);


        android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(10);  
    }
}
