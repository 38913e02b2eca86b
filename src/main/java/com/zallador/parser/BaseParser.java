/*
 * Declares an abstract parser that loads JSON from a URL and holds it as one keyed item plus an
 * indexed list of items, where each list entry may carry its own sub-list. Callers read and edit
 * the data through key and index accessors, and start a load with requestData or requestSyncData.
 * The outcome reaches the onParserListener as one of the PARSE_* codes together with the parser
 * itself. A tag object can be attached for the caller's own use.
 */
package com.zallador.parser;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseParser {
	public static final int DEFAULT_SYNC_TIME_OUT = 15000;

	/**
	 * Each failure code is an offset from PARSE_BASE, so every failure code is nonzero and differs
	 * from PARSE_SUCCESS; for example, PARSE_TIME_OUT is 8192 + 40 = 8232.
	 */
	public static final int PARSE_BASE = 8192;

	public static final int PARSE_SUCCESS = 0;
	public static final int PARSE_IO_EXCEPTION = PARSE_BASE + 10;
	public static final int PARSE_JSON_EXCEPTION = PARSE_BASE + 20;
	public static final int PARSE_UNKOWN_EXCEPTION = PARSE_BASE + 30;
	public static final int PARSE_TIME_OUT = PARSE_BASE + 40;

	/**
	 * Subclasses call this listener when a request ends; null means no one is notified.
	 */
	public onParserListener m_onParserListener;
	private Object m_objTag = null;

	public abstract boolean addArrayItem(Map<String, String> mapData);

	public abstract boolean addItemValue(String szKey, String szValue);

	public abstract boolean clear();

	public abstract int getArrayItemCount();

	public abstract String getArrayItemValue(int nIndex, String szKey);

	public abstract int getItemCount();

	public abstract String getItemValue(String szKey);

	public Object getTag() {
		return this.m_objTag;
	}

	public abstract int getSubArrayItemCount(int nIndex);

	public abstract String getSubArrayItemValue(int nIndex, int nSubIndex,
			String szKey);

	public abstract boolean insertArrayItem(int nIndex,
			Map<String, String> mapData);

	public abstract boolean removeArrayItem(int nIndex);

	public abstract boolean removeItemValue(String szKey);

	/**
	 * 서버로 부터 JSON format 정보를 받아온다. 기본적으로 비동기(Asyncronous) 방식이다.
	 * 
	 * @param szUrl
	 */
	public abstract void requestData(String szUrl, JSONObject jsonParam);

	public abstract void requestData(String szUrl);

	/**
	 * 이전에 요청했던 내용을 다시 요청한다.
	 */
	public abstract void requestDataAgain();

	/**
	 * json 정보를 그냥 통째로 받는다.
	 * 
	 * @param szData
	 * @return
	 */

	public abstract boolean requestListDataAtString(String szData);

	/**
	 * 동기(Synchronous) 방식이다. DEFAULT_SYNC_TIME_OUT을 기본 값으로 해서 15초
	 * 간의 timeout을 가진다. 서버로 부터 JSON format 정보를 받아온다.
	 * 
	 * @param szURL
	 */
	public abstract boolean requestSyncData(String szURL);

	public abstract boolean setArrayItemValue(int nIndex, String szKey,
			String szValue);

	public abstract void setAsyncTimeout(int nTimeOut);

	public abstract boolean setItemArrayValue(int nIndex, String szKey,
			String szValue);


	public abstract boolean setItemValue(String szKey, String szValue);

	public void setOnParserListener(onParserListener onParserListener) {
		this.m_onParserListener = onParserListener;
	}

	public void setTag(Object objTag) {
		this.m_objTag = objTag;
	}

	/**
	 * The parser that finished is passed back, so a single listener can serve several parsers.
	 */
	public interface onParserListener {
		public void onRequestDataComplete(int nErrorType,
				BaseParser previousJsonEngineManager);
	}
}
