/*
 * Reports uncaught exceptions as a custom "UCE" event through ProgressReport, then passes each one
 * on to whichever default handler was installed before. The single instance is built by the holder
 * class. register must run first so the application context and the previous handler are stored.
 */
package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.util.SDKLog;

import java.util.concurrent.Future;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private Context appContext;
	// The handler in place before register (on a device, the one that ends the process).
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Only the holder's own initialization passes this check; any later construction, such as
	 * through reflection, throws.
	 */
	private CrashHandler() {
        if (InstanceHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }
	
	public static final CrashHandler getInstance() {
		return InstanceHolder.instance;
	}
	
	public void register(Context context) {
		SDKLog.d("SnsCrashHandler", "register self handler...");
		this.appContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Registering twice would otherwise store this handler as its own predecessor and recurse
		// on every crash.
		if (current != this) {
			this.defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		SDKLog.d("SnsCrashHandler", "handle uncaught exception..." + ex.getMessage());
		// Prefers the cause's message, falling back to the top-level message; either may be null.
		Throwable throwable = ex.getCause();
		String errMsg = "";
		if (throwable != null) {
			errMsg = throwable.getMessage();
		}
		else {
			errMsg = ex.getMessage();
		}
		Future<?> sent = ProgressReport.reportCustomEvent(appContext, "UCE", errMsg);
		ex.printStackTrace();
		if (defaultHandler != null) {
			// The report goes out first, because the default handler ends the process.
			try {
				if (sent != null) {
					// Blocks until the report task finishes; a failure there is only printed and
					// never stops the hand-off.
					sent.get();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			defaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private static class InstanceHolder {
        private volatile static CrashHandler instance = new CrashHandler();
    }

}
