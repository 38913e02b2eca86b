/*
 * Helpers around BaseParser: factories for the JSON GET and POST parsers, a lookup that returns
 * null when no parser is given, checks that a response succeeded, and UTF-8 URL encoding and
 * decoding. A response counts as successful only when the request state is 0 and the parsed
 * resultCode is the string "0".
 */
package com.zallador.utility;

import android.content.Context;

import com.zallador.parser.BaseParser;
import com.zallador.parser.JsonParserCore;
import com.zallador.parser.JsonPostParserCore;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class ParserUtility {

	public static BaseParser getParser()
	{
		return new JsonParserCore();
	}

	public static BaseParser getPostParser()
	{
		return new JsonPostParserCore();
	}

	public static String getParserData(BaseParser baseparser, int idx, String nodeName)
	{
		if(baseparser != null)
		{
			return baseparser.getArrayItemValue(idx, nodeName);
		}
		return null;
	}

	public static boolean isResultOk(Context context, int resultState, BaseParser baseparser, boolean bUseToast)
	{
		if(resultState != 0 || baseparser == null)
		{
			return false;
		}

		String szMessage = baseparser.getItemValue("resultMsg");
		String szCode = baseparser.getItemValue("resultCode");

		// A missing or empty resultCode is a failure, as is any value other than "0", such as
		// "00".
		if(!BaseUtility.isEmpty(szCode) && szCode.equals("0"))
		{
			return true;
		}
		else
		{
			// The server's resultMsg is toasted only when the caller asked for it and the message
			// is not empty.
			if(bUseToast && !BaseUtility.isEmpty(szMessage))
			{
				BaseUtility.showToast(context, szMessage);
			}
			return false;
		}
	}

	public static boolean isResultOk(int resultState, BaseParser baseparser)
	{
		if(resultState != 0 || baseparser == null)
		{
			return false;
		}

		String szCode = baseparser.getItemValue("resultCode");

		if(!BaseUtility.isEmpty(szCode) && szCode.equals("0"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static String urlEncodeUTF8(String s)
	{
		return urlEncode("UTF-8", s, false);
	}

	private static String urlEncode(String enc, String value, boolean encode2)
	{
		try
		{
			String parseValue = URLEncoder.encode(value, enc);
			if(encode2)
			{
				return parseValue;
			}

			// Undoes URLEncoder's escaping of "~", "=" and "&" and escapes "*": "a=b&c*" becomes
			// "a=b&c%2A", while spaces stay "+".
			return parseValue.replace("*", "%2A")
					.replace("%7E", "~")
					.replace("%3D", "=")
					.replace("%26", "&")
					.replace("&#160;", " ");
		}
		catch(Exception e)
		{
			// An unsupported encoding name or a null value ends here and returns null.
			return null;
		}
	}

	public static String urlDecode(String pValue)
	{
		return urlDecode("UTF-8", pValue);
	}

	private static String urlDecode(String enc, String value)
	{
		try
		{
			// The plain decoded text: "+" becomes a space, and "=", "&" and "~", which urlEncode
			// leaves literal, stay as they are.
			return URLDecoder.decode(value, enc);
		}
		catch(Exception e)
		{
			// Malformed input such as a lone "%" makes URLDecoder throw, which gives null.
			return null;
		}
	}
}
