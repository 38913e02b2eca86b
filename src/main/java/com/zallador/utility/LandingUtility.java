/*
 * Reports activity class names: the simple name of the top activity in the first running task from
 * ActivityManager, or the runtime class of a given Context, logging each through HLog.
 */
package com.zallador.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zallador.tools.HLog;

public class LandingUtility {

	///////////////////////////////////////////////////////////////
	// \brief get Current Top Class name
	///////////////////////////////////////////////////////////////
	public static String getTopClassName(Context context)
	{
		String szClassName = "";
		String szFullClassName = "";
		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Any failure here, such as an empty task list or a missing service, is swallowed and
			// "" is returned.
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			szFullClassName = componentInfo.getClassName();
			// Keeps the text after the last dot: "com.a.MainActivity" becomes "MainActivity".
			szClassName = szFullClassName.substring(szFullClassName.lastIndexOf(".") + 1, szFullClassName.length());

			HLog.info("top class name : " + szClassName);
		}
		catch(Exception e)
		{

		}
		return szClassName;
	}

	///////////////////////////////////////////////////////////////
	// \brief get simple class name of the given context
	///////////////////////////////////////////////////////////////
	public static String getCurrentClassName(Context context)
	{
		// This is the simple name of the Context object itself, for example the Activity subclass
		// passed in.
		String szClassName = context.getClass().getSimpleName();
		HLog.info("current class name : " + szClassName);
		return szClassName;
	}
}
