package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.util.SDKLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private Context appContext;

	private CrashHandler() {
        // Blocks a second instance made through reflection once the holder has built the
        // singleton.
        if (InstanceHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }
	
	public static final CrashHandler getInstance() {
		return InstanceHolder.instance;
	}
	
	public void register(Context context) {
		SDKLog.d("SnsCrashHandler", "register self handler...");
		// Application context, so no Activity is held by the process-wide handler.
		this.appContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		SDKLog.d("SnsCrashHandler", "handle uncaught exception..." + ex.getMessage());
		// Reports the cause's message if present, else the exception's own; either may be null.
		Throwable throwable = ex.getCause();
		String errMsg = "";
		if (throwable != null) {
			errMsg = throwable.getMessage();
		}
		else {
			errMsg = ex.getMessage();
		}
		ProgressReport.reportCustomEvent(appContext, "UCE", errMsg);
		ex.printStackTrace();
		
	}
	
	private static class InstanceHolder {
        private volatile static CrashHandler instance = new CrashHandler();
    }

}
