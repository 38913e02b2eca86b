/*
 * Gates android.util.Log behind a static switch: info and err write only after enable(), and they
 * do nothing while the switch is false, as it is at startup.
 */
package com.zallador.tools;

import android.util.Log;

public class HLog {
	
	private static boolean ENABLE_LOG = false;
	/**
	 * Tag used by the one-argument info and err.
	 */
	private static final String LOG_FILLTER = "hippodog_log";
	
	public static boolean isEnable() { return ENABLE_LOG; }
	
	public static void enable() {
		ENABLE_LOG = true;
	}

	public static void disable() {
		ENABLE_LOG = false;
	}
	
	public static void info(String szLog) {
		if(ENABLE_LOG) {
			Log.i(LOG_FILLTER, szLog);
		}
	}
	
	public static void info(String szFillter, String szLog) {
		if(ENABLE_LOG) {
			Log.i(szFillter, szLog);
		}
	}
	
	public static void err(String szLog) {
		if(ENABLE_LOG) {
			Log.e(LOG_FILLTER, szLog);
		}
	}
}
