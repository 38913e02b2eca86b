/*
 * A process-wide debug flag, false until enable() runs, and read through isEnable().
 */
package com.zallador.tools;

public class DebugMode {
	
	private static boolean ENABLE_DEBUG = false;
	
	public static boolean isEnable() { return ENABLE_DEBUG; }
	
	public static void enable() {
		ENABLE_DEBUG = true;
	}

	public static void disable() {
		ENABLE_DEBUG = false;
	}
	
}
