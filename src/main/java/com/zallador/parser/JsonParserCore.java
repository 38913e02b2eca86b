/*
 * Fetches a JSON document by HTTP POST and keeps its "item" object and its "itemArray" entries in
 * memory, each entry with an optional "itemSubArray", then exposes them through BaseParser's
 * accessors. requestData runs parseJson on an AsyncTask and reports through the listener on the UI
 * thread, while requestSyncData runs it on the calling thread. New entries are added after or
 * before the loaded ones depending on the mode, so repeated requests build up pages until clear is
 * called. The instance lock, shared by the list accessors and the merge step, keeps readers from
 * seeing a list that is only partly merged.
 */
package com.zallador.parser;

import android.os.AsyncTask;

import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserCore extends BaseParser {
	private static final String TAG = "json";
	/**
	 * Serves as both the connect timeout and the socket read timeout in parseJson, in
	 * milliseconds; setAsyncTimeout changes it for synchronous requests too.
	 */
	private int m_nTimeOut = BaseParser.DEFAULT_SYNC_TIME_OUT;
	/**
	 * Set by requestData and cleared in parseJson's finally block; while it is true, requestData
	 * starts no new task.
	 */
	private boolean m_isRequestDataState = false;
	/**
	 * Holds the last URL given to requestData, which requestDataAgain replays; it is null until
	 * the first call.
	 */
	private String m_szUrl;
	/**
	 * Stays null before the first successful load and after clear, so the single-item setters need
	 * a loaded object.
	 */
	private JSONObject m_objItem;
	private ArrayList<ItemVo> m_arItem;
	/**
	 * DOWN puts downloaded entries after the loaded ones, and UP puts them before.
	 */
	private Mode m_mode = Mode.DOWN;

	public enum Mode {
		UP, DOWN
	}

	/**
	 * Pairs one list entry with the objects from its itemSubArray; the sub-list is null for
	 * entries that had none or were added locally.
	 */
	private class ItemVo {
		private JSONObject m_jsonObj;
		private ArrayList<JSONObject> m_arSubItem;

		private ItemVo(JSONObject jsonObj, ArrayList<JSONObject> arSubItem) {
			this.m_jsonObj = jsonObj;
			this.m_arSubItem = arSubItem;
		}

		private JSONObject getJsonObj() {
			return m_jsonObj;
		}

		private ArrayList<JSONObject> getSubArray() {
			return m_arSubItem;
		}
	}

	public JsonParserCore() {
		m_arItem = new ArrayList<ItemVo>();
	}

	/**
	 * Appends "\n" after each line, so every line ending becomes a newline. A read error keeps
	 * whatever was read before it, and the stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	@Override
	public boolean addArrayItem(Map<String, String> mapData) {
		return insertArrayItem(getArrayItemCount(), mapData);
	}

	@Override
	public boolean addItemValue(String szKey, String szValue) {
		try {
			m_objItem.put(szKey, szValue);
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	@Override
	public synchronized boolean clear() {
		// Empties the list in place, so the next DOWN load starts from nothing instead of
		// appending.
		m_objItem = null;
		m_arItem.clear();
		return true;
	}

	@Override
	public void requestData(String url, JSONObject jsonParam) {
	}

	@Override
	public synchronized int getArrayItemCount() {
		if (m_arItem != null) {
			return m_arItem.size();
		} else {
			return 0;
		}
	}

	@Override
	public synchronized String getArrayItemValue(int nIndex, String szKey) {

		// An index of -1 reads from the top-level item instead of from the list.
		if (nIndex == -1) {
			return getItemValue(szKey);
		}

		String szValue = null;
		// An index at or past the end skips the lookup, so the result is BaseUtility.isNull
		// applied to null.
		if (m_arItem != null && m_arItem.size() > nIndex) {
			JSONObject obj = m_arItem.get(nIndex).getJsonObj();
			szValue = getJsonValue(obj, szKey);
		}

		return BaseUtility.isNull(szValue);
	}

	@Override
	public int getItemCount() {
		if (m_objItem != null) {
			// Counts the keys of the item object, not the entries in the list.
			return m_objItem.length();
		} else {
			return 0;
		}
	}

	@Override
	public String getItemValue(String szKey) {
		return getJsonValue(m_objItem, szKey);
	}

	public ArrayList<ItemVo> getJsonArrayList() {
		return m_arItem;
	}

	/**
	 * A missing key or a null object leaves szValue null; like every lookup here, the result
	 * passes through BaseUtility.isNull.
	 */
	private String getJsonValue(JSONObject jsonObj, String szKey) {
		String szValue = null;

		if (jsonObj != null) {
			try {
				szValue = jsonObj.getString(szKey);
			} catch (JSONException e) {
			}
		}
		return BaseUtility.isNull(szValue);
	}

	public Mode getMode() {
		return this.m_mode;
	}

	@Override
	public synchronized int getSubArrayItemCount(int nIndex) {
		// nIndex gets no range check here, so an index outside the list throws.
		if (m_arItem != null && m_arItem.get(nIndex).getSubArray() != null) {
			return m_arItem.get(nIndex).getSubArray().size();
		}
		return 0;
	}

	@Override
	public boolean setItemArrayValue(int nIndex, String szKey, String szValue) {
		return false;
	}

	@Override
	public synchronized String getSubArrayItemValue(int nIndex, int nSubIndex, String szKey) {
		String szValue = null;

		JSONObject obj = null;
		// Both indexes are checked, so any pair outside the range falls through to the null value.
		if (m_arItem != null && m_arItem.size() > nIndex
				&& m_arItem.get(nIndex).getSubArray() != null
				&& m_arItem.get(nIndex).getSubArray().size() > nSubIndex) {
			obj = m_arItem.get(nIndex).getSubArray()
					.get(nSubIndex);
			szValue = getJsonValue(obj, szKey);
		}

		return BaseUtility.isNull(szValue);
	}

	@Override
	public synchronized boolean insertArrayItem(int nIndex, Map<String, String> mapData) {
		String szValue;
		// Each map entry becomes a string property, and a failed put drops only that key.
		Set<String> set = mapData.keySet();
		Iterator<String> iterator = set.iterator();
		JSONObject jsonObj = new JSONObject();
		while (iterator.hasNext()) {
			String szKey = iterator.next();
			szValue = mapData.get(szKey);
			try {
				jsonObj.put(szKey, szValue);
			} catch (JSONException e) {
			}
		}
		ItemVo itemVo = new ItemVo(jsonObj, null);
		m_arItem.add(itemVo);
		return true;
	}

	/**
	 * Blocks the calling thread. It posts to szUrl with no body and parses the response only on
	 * HTTP 200. A different status, or an empty entity, still returns PARSE_SUCCESS and leaves the
	 * data unchanged. A socket timeout returns PARSE_TIME_OUT, and malformed JSON returns
	 * PARSE_JSON_EXCEPTION.
	 */
	private int parseJson(String szUrl) {
		HLog.info(TAG, "Json Parse Url : " + BaseUtility.isNull(szUrl));
		int nErrorType = BaseParser.PARSE_SUCCESS;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, m_nTimeOut);
			HttpConnectionParams.setSoTimeout(httpParams, m_nTimeOut);
			HttpPost httpPost = new HttpPost(szUrl);
			try {
				HttpResponse response = client.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						String strResult = convertStreamToString(instream);
						JSONObject json = new JSONObject(strResult);
						HLog.info(TAG, "Json Parse Data : " + json.toString());

						// "item" is required: if it is absent, getJSONObject throws, the result is
						// PARSE_JSON_EXCEPTION, and the list stays as it was.
						m_objItem = json.getJSONObject("item");
						// "itemArray" is optional; without it, only the item object is replaced.
						if (json.optJSONArray("itemArray") != null) {
							JSONArray jsonArray = json.getJSONArray("itemArray");
							ArrayList<ItemVo> arItem = new ArrayList<ItemVo>();
							// New entries are collected in a local list first, so a JSONException
							// partway through leaves m_arItem untouched.
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getJSONObject(i).optJSONArray(
										"itemSubArray") != null) {
									JSONArray subJsonArray = jsonArray
											.getJSONObject(i).getJSONArray(
													"itemSubArray");
									ArrayList<JSONObject> arJSONObject = new ArrayList<JSONObject>();
									for (int j = 0; j < subJsonArray.length(); j++) {
										arJSONObject.add(subJsonArray
												.getJSONObject(j));
									}
									arItem.add(new ItemVo(jsonArray
											.getJSONObject(i), arJSONObject));
								} else {
									arItem.add(new ItemVo(jsonArray
											.getJSONObject(i), null));
								}
							}

							// Example: with [A, B] loaded, a response of [C] gives [A, B, C] in
							// DOWN and [C, A, B] in UP. The merge holds the parser's lock, which
							// the getters share, so the UI thread never reads a half-merged list.
							synchronized (this) {
								if (m_mode == Mode.DOWN) {
									m_arItem.addAll(arItem);
								} else {
									ArrayList<ItemVo> loadedArItem = new ArrayList<ItemVo>();
									loadedArItem.addAll(m_arItem);
									m_arItem.clear();
									m_arItem.addAll(arItem);
									m_arItem.addAll(loadedArItem);
								}
							}
						}
						instream.close();
					}
				}
			} catch (SocketTimeoutException ste) {
				nErrorType = BaseParser.PARSE_TIME_OUT;
			} catch (SocketException se) {
				// Other socket errors, such as a reset connection, are also reported as a timeout.
				nErrorType = BaseParser.PARSE_TIME_OUT;
			} finally {
				// Releases the connection on every outcome, a non-200 status or a parse error included.
				client.getConnectionManager().shutdown();
			}
		} catch (IOException ioe) {
			nErrorType = BaseParser.PARSE_IO_EXCEPTION;
		} catch (JSONException je) {
			nErrorType = BaseParser.PARSE_JSON_EXCEPTION;
		} catch (Exception e) {
			nErrorType = BaseParser.PARSE_UNKOWN_EXCEPTION;
		} finally {
			// Clears the busy flag on every outcome, so requestData can start the next fetch.
			m_isRequestDataState = false;
		}

		return nErrorType;
	}

	@Override
	public synchronized boolean removeArrayItem(int nIndex) {
		m_arItem.remove(nIndex);
		return true;
	}

	@Override
	public boolean removeItemValue(String szKey) {
		m_objItem.remove(szKey);
		return true;
	}

	@Override
	public void requestData(String szUrl) {
		// The URL is stored even when this call is skipped because a fetch is running, so
		// requestDataAgain replays the newest URL.
		m_szUrl = szUrl;
		if (m_isRequestDataState == false) {
			m_isRequestDataState = true;
			new ParseServer().execute(szUrl);
		}
	}

	@Override
	public void requestDataAgain() {
		// Does nothing before the first requestData.
		if (m_szUrl != null) {
			requestData(m_szUrl);
		}
	}

	@Override
	public synchronized boolean requestListDataAtString(String szData) {
		boolean isSuccess = false;
		try {
			JSONObject json = new JSONObject(szData);
			// The item object is replaced before "itemArray" is read, so a string that has "item"
			// but no "itemArray" returns false with the item already changed. Whatever the mode,
			// the list is replaced rather than merged, and any itemSubArray data is not kept.
			m_objItem = json.getJSONObject("item");
			JSONArray jsonArray = json.getJSONArray("itemArray");
			if (jsonArray != null) {
				m_arItem = new ArrayList<ItemVo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					m_arItem.add(new ItemVo(jsonArray.getJSONObject(i), null));
				}
			}
			isSuccess = true;
		} catch (JSONException e) {
		}
		return isSuccess;
	}

	@Override
	public boolean requestSyncData(String szURL) {
		// The listener is notified on the calling thread before this method returns.
		int nErrorType = parseJson(szURL);
		if (m_onParserListener != null) {
			m_onParserListener.onRequestDataComplete(nErrorType, this);
		}
		return (nErrorType == BaseParser.PARSE_SUCCESS) ? true : false;
	}

	@Override
	public synchronized boolean setArrayItemValue(int nIndex, String szKey, String szValue) {
		// The entry is rewrapped with a null sub-list, so any itemSubArray it had is dropped.
		JSONObject obj = m_arItem.get(nIndex).getJsonObj();
		obj.remove(szKey);
		try {
			obj.put(szKey, szValue);
		} catch (JSONException e) {
		}
		m_arItem.set(nIndex, new ItemVo(obj, null));
		return true;
	}

	@Override
	public void setAsyncTimeout(int nTimeOut) {
		m_nTimeOut = nTimeOut;
	}

	@Override
	public boolean setItemValue(String szKey, String szValue) {
		// Removing the key before putting it overwrites any earlier value.
		m_objItem.remove(szKey);
		try {
			m_objItem.put(szKey, szValue);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public void setMode(Mode mode) {
		m_mode = mode;
	}

	/**
	 * doInBackground runs parseJson off the UI thread with the URL in params[0], and onPostExecute
	 * delivers the code on the UI thread.
	 */
	private class ParseServer extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return parseJson(params[0]);
		}

		@Override
		protected void onPostExecute(Integer nErrorType) {
			if (m_onParserListener != null) {
				m_onParserListener.onRequestDataComplete(nErrorType,
						JsonParserCore.this);
			}
		}
	}

}
