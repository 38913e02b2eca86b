/*
 * Converts between units and types for display: dp and pixel sizes through the screen density,
 * strings to numbers with a fallback instead of an exception, and server timestamps to short
 * strings. The two date methods share one rule: they give a time when the value has today's day
 * number and lies within 24 hours of now, and a date otherwise. Every method is static and keeps
 * no state.
 */
package com.zallador.utility;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConvertUtility {

	///////////////////////////////////////////////////////////////
	// \brief dp -> pixel
	// @param fValue - 환산할 dp
	///////////////////////////////////////////////////////////////
	public static float convertDpToPixcel(Context context, float fValue ) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, 10 dp on a density 1.5 screen gives 15.0 px.
		return fValue * metrics.density;
	}

	///////////////////////////////////////////////////////////////
	// \brief dp -> pixel
	// @param nValue - 환산할 dp
	///////////////////////////////////////////////////////////////
	public static int convertDpToPixcel(Context context, int nValue ) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The cast truncates toward zero: 3 dp at density 1.5 is 4.5, returned as 4.
		return (int) (nValue * metrics.density);
	}

	///////////////////////////////////////////////////////////////
	// \brief pixel -> dp
	// @param fValue - 환산할 pixel
	///////////////////////////////////////////////////////////////
	public static float convertPixcelToDp(Context context, float fValue ) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return fValue / metrics.density;
	}

	///////////////////////////////////////////////////////////////
	// \brief pixel -> dp
	// @param nValue - 환산할 pixel
	///////////////////////////////////////////////////////////////
	public static int convertPixcelToDp(Context context, int nValue ) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Also truncates: 5 px at density 2.0 gives 2.
		return (int) (nValue / metrics.density);
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Double
	// @param szValue - parsing 할 String 값
	///////////////////////////////////////////////////////////////
	public static double parseDouble(String szValue)
	{
		// Empty input and unparsable text both give 0, so a caller cannot tell "0" from "abc".
		if(!BaseUtility.isEmpty(szValue))
		{
			try
			{
				return Double.parseDouble(szValue);
			}
			catch(Exception e)
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Int
	// @param szValue - parsing 할 String 값
	///////////////////////////////////////////////////////////////
	public static int parseInt(String szValue)
	{
		return parseIntEx(szValue, 0);
	}

	/**
	 * Integer.parseInt throws on non-numeric text and on values outside int range, so both fall
	 * back: "12" gives 12, while "3000000000" gives defaultValue, as empty input does.
	 */
	public static int parseIntEx(String szValue, int defaultValue)
	{
		if(!BaseUtility.isEmpty(szValue))
		{
			try
			{
				return Integer.parseInt(szValue);
			}
			catch(Exception e)
			{
				return defaultValue;
			}
		}
		else
		{
			return defaultValue;
		}
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Long
	// @param szValue - parsing 할 String 값
	///////////////////////////////////////////////////////////////
	public static long parseLong(String szValue)
	{
		if(!BaseUtility.isEmpty(szValue))
		{
			try
			{
				return Long.parseLong(szValue);
			}
			catch(Exception e)
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Float
	// @param szValue - parsing 할 String 값
	///////////////////////////////////////////////////////////////
	public static Float parseFloat(String szValue)
	{
		// Returns a boxed Float autoboxed from each primitive result, so callers get 0f and never
		// null on failure.
		if(!BaseUtility.isEmpty(szValue))
		{
			try
			{
				return Float.parseFloat(szValue);
			}
			catch(Exception e)
			{
				return 0f;
			}
		}
		else
		{
			return 0f;
		}
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Date
	// @param szDate - yyyy-MM-dd HH:mm:ss
	///////////////////////////////////////////////////////////////
	public static String convertLocalDate2(Context context, String szDate)
	{
		if(!BaseUtility.isEmpty(szDate))
		{
			// New SimpleDateFormat instances are made on each call, and the parse reads the input
			// as wall-clock time in the device's default zone.
			SimpleDateFormat dfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dfResultTime = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dfResultDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dfResultDay = new SimpleDateFormat("dd");
			String szResultDate = "";

			try
			{
				long lDate = dfServer.parse(szDate).getTime();
				Date tmpDate = new Date();
				TimeZone timezone = TimeZone.getDefault();
				// Offset of the default zone at that instant, daylight saving included, added to
				// the parsed milliseconds.
				int offsetFromUtc = timezone.getOffset(lDate);
				lDate += offsetFromUtc;
				tmpDate.setTime(lDate);

				long lNow = new Date().getTime();
				String szNowDay = dfResultDay.format(lNow);
				// Only day-of-month is compared, so the 24-hour check is what keeps out, for
				// example, the 5th of last month when today is the 5th.
				String szResultDay = dfResultDay.format(lDate);
				// same day within the last 24 hours: show time only
				if((lNow - lDate) <= 86400000L && szNowDay.equals(szResultDay))
				{
					szResultDate = dfResultTime.format(tmpDate);
				}
				else
				{
					szResultDate = dfResultDate.format(tmpDate);
				}
			}
			catch(ParseException e)
			{
				// An unparsable string gives "", just as empty input does.
				szResultDate = "";
			}
			return szResultDate;
		}
		else
		{
			return "";
		}
	}

	///////////////////////////////////////////////////////////////
	// \brief Parsing Date
	// @param szDate - yyyy-MM-dd HH:mm:ss +09
	///////////////////////////////////////////////////////////////
	public static String convertLocalDate(Context context, String szDate)
	{
		if(!BaseUtility.isEmpty(szDate))
		{
			// The trailing space and '+' remain, and DateFormat.parse ignores any text after the
			// part the pattern matched.
			String szParsingDate = szDate.substring(0, (szDate.length()-2)); // remove time zone

			SimpleDateFormat dfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dfResultTime = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dfResultDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dfResultDay = new SimpleDateFormat("dd");
			String szResultDate = "";

			try
			{
				// The nine-hour shift below is fixed and is not read from the removed suffix.
				long lDate = dfServer.parse(szParsingDate).getTime();
				// shift back from UTC+9
				lDate -= (9 * 60 * 60 * 1000);
				Date tmpDate = new Date();
				TimeZone timezone = TimeZone.getDefault();
				int offsetFromUtc = timezone.getOffset(lDate);
				lDate += offsetFromUtc;
				tmpDate.setTime(lDate);

				long lNow = new Date().getTime();
				String szNowDay = dfResultDay.format(lNow);
				String szResultDay = dfResultDay.format(lDate);
				// same day within the last 24 hours: show time only
				if((lNow - lDate) <= 86400000L && szNowDay.equals(szResultDay))
				{
					szResultDate = dfResultTime.format(tmpDate);
				}
				else
				{
					szResultDate = dfResultDate.format(tmpDate);
				}
			}
			catch(ParseException e)
			{
				szResultDate = "";
			}
			return szResultDate;
		}
		else
		{
			return "";
		}
	}

	/*
	 * get Resource ID
	 */
	public static int getResourceId(Context context, String szName, String szDefType, String szPackageName)
	{
		try {
			// getIdentifier returns 0 when no resource matches, and -1 comes only from an
			// exception, so callers may see either failure value.
			return context.getResources().getIdentifier(szName, szDefType, szPackageName);
		}
		catch(Exception e) {
			return -1;
		}
	}

	public static String getReplaceDelEmpty(String szValue)
	{
		// Removes only the space character, not tabs or other whitespace; a null argument throws
		// NullPointerException.
		return szValue.replaceAll(" ","");
	}
}
