package com.zallador.parser;

import android.os.AsyncTask;

import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설명 : 생성된 JSON 요청 정보를 서버에 POST 방식으로 전송합니다.<br>
 * 세부사항 : <br>
 * - 별도의 AsyncTask 객체를 생성하여 백그라운드로 데이터를 요청하고 하나의 통신사이클이 종료될 때 UI 스레드에서 요청완료 이벤트를 실행합니다. 따라서 서버에서 데이터를 가져오는 동안 멈추는 현상이 방지됩니다. <br>
 * - HttpURLConnection 패키지를 사용하여 Http와 Https 모두를 지원합니다.<br>
 */
public class JsonPostParserCore extends BaseParser{
	private static final String TAG = "json";
	
	private String m_szUrl;
	private JSONObject m_json;
	private JSONObject m_objItem;
	private ArrayList<ItemVo> m_arItem;
	private Mode m_mode;
	private int m_nTimeOut;
	private boolean m_isRequestDataState;
	
	public enum Mode{
		UP(),DOWN();
	}
	
	/* setMode()
	 * 서버의 데이터를 가져와서 리스트에 추가시 상단 또는 하단에 추가시킬지 결정합니다.
	 * @param Mode.UP 상단추가, Mode.DOWN 하단추가
	 * @return none
	 */
	public void setMode(Mode mode){
		m_mode = mode;
	}
	
	/* JsonPostParserCore()
	 * 타임아웃 시간은 15초, 추가 위치는 하단으로 초기화합니다.
	 */
	public JsonPostParserCore(){
		m_objItem = null;
		m_arItem = new ArrayList<ItemVo>();
		// This timeout in ms applies separately to connecting and to reading.
		m_nTimeOut = DEFAULT_SYNC_TIME_OUT;
		//요청된 전략 초기화
		m_mode = Mode.DOWN;
	}
	
	/* requestSyncData()
	 * 동기방식은 지원하지 않습니다.
	 * @param 동기방식은 지원하지 않습니다.
	 * @return 항상 false
	 */
	public boolean requestSyncData(String url){
		return false;
	}
	
	/* requestData()
	 * 백그라운드로 서버의 정보를 요청합니다. 리스너를 지정하지 않으면 완료 결과를 받을 수 없습니다.
	 * 백그라운드 요청이 끝나면 onRequestDataComplete() 로 통신결과를 수신합니다.
	 * 이미 요청 중이면 새 요청은 시작되지 않습니다.
	 * @param szUrl 데이터를 요청할 서버의 전체 URL 문자열
	 * @param json 요청 본문으로 전송할 JSON 객체
	 * @return none
	 */
	public void requestData(String szUrl, JSONObject json){
		m_szUrl = szUrl;
		m_json = json;
		// The URL and body are stored before the null check, so a call with a null argument also
		// makes requestDataAgain return early until a valid pair is given.
		if(m_szUrl == null || m_json == null) return; 
		// Only one request runs at a time. The flag is cleared in parseJson's finally block on the
		// background thread, before onPostExecute runs, so a listener may start a new request from
		// inside onRequestDataComplete.
		if(!m_isRequestDataState) {
			m_isRequestDataState = true;
			ParseServer task = new ParseServer();
			task.execute(new Object[]{szUrl, json});
		}
	}
	
	/* requestDataAgain()
	 * 전에 요청하여 사용된 주소와 JSON 본문으로 정보를 재요청합니다.
	 * @param none
	 * @return none
	 */
	public void requestDataAgain() {
		if(m_szUrl == null ||m_json == null) return;
		requestData(m_szUrl, m_json);
	}
	
	public void requestData(String szUrl){}
	
	/* requestListDataAtString()
	 * 동기 요청방식
	 * 텍스트의 내용을 JSONObject로 분석하여 저장합니다.
	 * @param szText 분석할 JSON 데이터 내용
	 * @return 항상 false
	 */
	public synchronized boolean requestListDataAtString(String szText){
		try{
			JSONObject jsonObj = new JSONObject(szText);
			// getJSONObject and getJSONArray throw rather than return null. A missing key aborts
			// parsing, and the existing list is kept. A successful parse replaces m_arItem without
			// using m_mode.
			m_objItem = jsonObj.getJSONObject("item");
			JSONArray array = jsonObj.getJSONArray("itemArray");
			if(array != null){
				m_arItem = new ArrayList<ItemVo>();
				for(int i=0; i<array.length(); i++){
					m_arItem.add(new ItemVo(array.getJSONObject(i), null));
				}
			}
		}catch(JSONException e){}
		return false;
	}
	
	/* 백그라운드 서버의 데이터를 멤버변수(m_arItem)로 가져옵니다.
	 */
	private class ParseServer extends AsyncTask<Object, Void, Integer>{
        @Override
		protected Integer doInBackground(Object... params) {
			String szUrl = (String)params[0];
			JSONObject json = (JSONObject)params[1];
			return parseJson(szUrl, json);
		}
		@Override
		protected void onPostExecute(Integer nCode) {
			// This runs on the UI thread. The listener receives this parser so it can read the
			// results through the getters.
			if(m_onParserListener != null) m_onParserListener.onRequestDataComplete(nCode, JsonPostParserCore.this);
		}
	}
	
	//서버에서 데이터를 가져옵니다. doInBackground()메서드에서 호출 됩니다.
	private int parseJson(String url, JSONObject json){
		HLog.info(TAG, "Json Parse Url : " + BaseUtility.isNull(url));
		HLog.info(TAG, "Json Parse JsonObj : " + BaseUtility.isNull(json.toString()));
		int nCode = PARSE_SUCCESS;
		InputStream in = null;
		HttpURLConnection conn = null;
		OutputStream stream = null;
		try{
			URL urlObj = new URL(url);
			conn = (HttpURLConnection)urlObj.openConnection();
			conn.setConnectTimeout(m_nTimeOut);
			conn.setReadTimeout(m_nTimeOut);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			stream = conn.getOutputStream();
			// getBytes() and the reader below both use the platform default charset.
			stream.write(json.toString().getBytes());
			stream.flush();
			
			// Only HTTP 200 is parsed. Any other status returns 0 and leaves m_objItem and
			// m_arItem unchanged.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				in = conn.getInputStream();
				String message = convertStreamToString(in);
				json = new JSONObject(message);
				HLog.info(TAG, "Json Parse Data : " + json.toString());
				// The "item" object is required. If it is missing, JSONException yields
				// PARSE_JSON_EXCEPTION and itemArray is not read. "itemArray" itself is optional,
				// because optJSONArray returns null when it is absent or is not an array.
				m_objItem = json.getJSONObject("item");
				if(json.optJSONArray("itemArray") != null){
					JSONArray array = json.getJSONArray("itemArray");
					// Items are built in a local list, so a JSONException partway through leaves
					// m_arItem untouched.
					ArrayList<ItemVo> itemArray = new ArrayList<ItemVo>();
					for(int i=0; i<array.length(); i++){
						JSONArray subArray = null;
						if(array.getJSONObject(i).optJSONArray("itemSubArray") != null){
							subArray = array.getJSONObject(i).getJSONArray("itemSubArray");
							ArrayList<JSONObject> arSubArray = new ArrayList<JSONObject>();
							for(int j=0; j<subArray.length(); j++) {
								arSubArray.add(subArray.getJSONObject(j));
							}
							ItemVo itemVo = new ItemVo(array.getJSONObject(i), arSubArray);
							itemArray.add(itemVo);
						}
						else {
							ItemVo itemVo = new ItemVo(array.getJSONObject(i), null);
							itemArray.add(itemVo);
						}
					}
					//불러온 데이터를 알맞게 추가시킵니다.
					// The merge holds the parser's lock, which the getters share, so the UI thread
					// never reads a half-merged list.
					synchronized (this) {
						if(m_mode == Mode.DOWN) m_arItem.addAll(itemArray);
						else {
							// A copy is taken because m_arItem is cleared and refilled in place.
							ArrayList<ItemVo> temp = new ArrayList<ItemVo>();
							temp.addAll(m_arItem);
							m_arItem.clear();
							m_arItem.addAll(itemArray);
							m_arItem.addAll(temp);
						}
					}
					in.close();
				}
			}
			if(in != null) in.close();
			stream.close();
		}catch(ProtocolException e){
			nCode = PARSE_UNKOWN_EXCEPTION;
			m_isRequestDataState = false;
		}catch(MalformedURLException e){
			nCode = PARSE_UNKOWN_EXCEPTION;
			m_isRequestDataState = false;
		}catch(IOException e){
			nCode = PARSE_IO_EXCEPTION;
			m_isRequestDataState = false;
		}catch(JSONException e){
			nCode = PARSE_JSON_EXCEPTION;
			m_isRequestDataState = false;
		}finally{
			// This clears the busy flag on every path, including unchecked exceptions that the
			// catch blocks above do not handle.
			m_isRequestDataState = false;
			if(conn != null) conn.disconnect();
		}
		return nCode;
	}
	
	/* InputStream을 String형식으로 변환 */
	private static String convertStreamToString(InputStream is) { 
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder(); 
	    String line = null; 
	    try { 
	        while ((line = reader.readLine()) != null) { 
	            // Every line, including the last, ends with "\n". JSON parsing ignores this
	            // whitespace.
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
	
	/* setAsyncTimeout()
	 * 요청시도할 시간 제한(ms)을 결정합니다. 설정시간 동안 응답이 없다면 요청에 실패합니다.
	 * @param nTime 타임아웃 설정 시간(ms)
	 * @return none
	 */
	public void setAsyncTimeout(int nTime){
		m_nTimeOut = nTime;
	}
	
	/* addArrayItem
	 * 배열형태로 데이터를 추가(Map)합니다. 이 메서드는 insertArrayItem(int, map)을 호출하며
	 * 리스트에 추가된 순서대로 넣습니다.
	 * @param map 필드명과 값을 가지는 정보
	 * @return true 추가성공
	 */
	public boolean addArrayItem(Map<String, String> map){
		return insertArrayItem(getArrayItemCount(), map);
	}

	/* insertArrayItem()
	 * 배열형태로 데이터를 추가(jsonObj)
	 * @param index 사용되지 않으며 항목은 항상 리스트 끝에 추가됩니다.
	 * @param map 필드명과 값을 가지는 정보
	 * @return true 추가성공
	 */
	public synchronized boolean insertArrayItem(int index, Map<String, String> map){
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		JSONObject jsonObj = new JSONObject();
		while(iter.hasNext()){
			String key = iter.next();
			String value = map.get(key);
			try{
				// In org.json, putting a null value removes the key instead of storing it.
				jsonObj.put(key, value);
			}catch(JSONException e){}
		}
		ItemVo item = new ItemVo(jsonObj, null);
		m_arItem.add(item);
		return true;
	}
	
	/* setItemValue()
	 * 일반적으로 사용되는 데이터를 추가(해당 값을 수정).(jsonObj)
	 * 일반적으로 사용되는 데이터는 JSON의 'item' 객체를 의미합니다.
	 * @param tag 데이터 필드(태그)명
	 * @param value 값으로 추가될 문자열
	 * @return true 추가성공
	 */
	public boolean setItemValue(String tag, String value){
		// m_objItem is null before the first successful response and after clear(). It must be set
		// before calling this method or removeItemValue.
		m_objItem.remove(tag);
		try{
			m_objItem.put(tag, value);
		}catch(JSONException e){
			return false;
		}
		return true;
	}

	/* setArrayItemValue()
	 * 배열형태의 데이터에서 해당 값을 수정.(jsonObj)
	 * @param pos 배열의 위치
	 * @param tag 데이터 필드(태그)명
	 * @param value 값으로 추가될 문자열
	 * @return true 추가성공
	 */
	public synchronized boolean setArrayItemValue(int pos, String tag, String value){
		// pos must be a valid index. The entry is replaced with one that has no sub-array, so
		// getSubArrayItemCount(pos) returns 0 afterwards.
		JSONObject jsonObj = m_arItem.get(pos).getJsonObj();
		jsonObj.remove(tag);
		try{
			jsonObj.put(tag, value);
		}catch(JSONException e){}
		ItemVo item = new ItemVo(jsonObj, null);
		m_arItem.set(pos, item);
		return true;
	}
	
	/* setItemArrayValue()
	 * 지원하지 않습니다.
	 * @return 항상 false
	 */
	public boolean setItemArrayValue(int pos, String tag, String data){
		return false;
	}
	
	/* getArrayItemCount()
	 * 리스트에 추가된 총 데이터갯수를 가져옵니다.
	 * @param none
	 * @return 추가된 데이터의 총 갯수
	 */
	public synchronized int getArrayItemCount(){
		if(m_arItem != null) return m_arItem.size();
		return 0;
	}
	
	/* getArrayItemValue() 
	 * 배열형태의 데이터를 필드명에 맞게 가져옵니다.(jsonObj)
	 * @param pos 배열의 위치, -1이면 일반적으로 사용되는 데이터에서 가져옵니다.
	 * @param tag 데이터 필드(태그)명
	 * @return BaseUtility.isNull()을 거친 스트링 값
	 */
	public synchronized String getArrayItemValue(int pos, String tag){
		// pos -1 reads from the "item" object. Other negative values reach get() and throw.
		if(pos == -1) return getItemValue(tag);
		String data = null;
		if(m_arItem != null) {
			if(m_arItem.size() > pos) {
				data = getJsonValue(m_arItem.get(pos).getJsonObj(), tag);
			}
		}
		return BaseUtility.isNull(data);
	}
	
	// getArrayItemValue()의 데이터분석을 위한 보조메서드입니다.
	private String getJsonValue(JSONObject obj, String tag){
		String value = null;
		if(obj != null){
			try{
				// getString also returns non-string values as text. A missing key leaves value
				// null, which is passed through BaseUtility.isNull.
				value = obj.getString(tag);
			}catch(JSONException e){}
		}
		return BaseUtility.isNull(value);
	}
	
	/* getItemValue()
	 * 일반적으로 사용되는 데이터를 필드명에 맞게 가져옵니다.(jsonObj)
	 * @param tag 데이터 필드(태그)명
	 * @return BaseUtility.isNull()을 거친 스트링 값
	 */
	public String getItemValue(String tag){
		return getJsonValue(m_objItem, tag);
	}
	
	/* getSubArrayItemCount()
	 * 이중 서브어레이(itemSubArray)의 데이터객체 수를 가져옵니다.
	 * @param pos 배열의 위치
	 * @return 이중배열(itemSubArray) 데이터객체 갯수
	 */
	public synchronized int getSubArrayItemCount(int pos){
		// Unlike getSubArrayItemValue, pos is not range-checked here.
		if(m_arItem != null && m_arItem.get(pos).getSubArray() != null) return m_arItem.get(pos).getSubArray().size(); 
		else return 0;
	}
	
	/* getSubArrayItemValue()
	 * 이중 서브어레이(itemSubArray)의 데이터를 가져옵니다.
	 * @param pos 배열의 위치
	 * @param subPos 이중배열의 위치
	 * @param tag 데이터 필드(태그)명
	 * @return BaseUtility.isNull()을 거친 스트링 값
	 */
	public synchronized String getSubArrayItemValue(int pos, int subPos, String tag){
		String data = null;
		if(m_arItem != null && m_arItem.size() > pos && m_arItem.get(pos).getSubArray() != null && m_arItem.get(pos).getSubArray().size() > subPos) {
			data = getJsonValue(m_arItem.get(pos).getSubArray().get(subPos), tag);
		}
		return BaseUtility.isNull(data);
	}
	
	/* getItemCount()
	 * 일반적으로 사용되는 데이터의 갯수를 가져옵니다.(jsonObj)
	 * @param none
	 * @return 일반적으로 사용되는 데이터의 갯수
	 */
	public int getItemCount(){
		// Counts the keys in the "item" object.
		if(m_objItem != null) return m_objItem.length();
		return 0;
	}
	
	/* removeItemValue()
	 * 일반적으로 사용되는 데이터에서 키값과 데이터를 제거합니다.(jsonObj)
	 * @param tag 제거 데이터 필드(태그)명
	 * @return true 제거 성공
	 */
	public boolean removeItemValue(String tag){
		m_objItem.remove(tag);
		return true;
	}
	
	/* addItemValue()
	 * item 에 키와 값을 추가합니다.
	 * @param tag 추가할 키
	 * @param value 추가할 값
	 * @return true 추가 성공
	 */
	public boolean addItemValue(String tag, String value){
		try {
			m_objItem.put(tag, value);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
	
	/* removeArrayItem()
	 * 배열형태로 저장된 리스트에서 해당 인덱스의 리스트를 제거합니다.(jsonObj)
	 * @param index 제거할 리스트 인덱스
	 * @return true 제거 성공
	 */
	public synchronized boolean removeArrayItem(int index){
		m_arItem.remove(index);
		return true;
	}
	
	/* clear()
	 * 파서에 저장된 모든 항목을 삭제합니다.(jsonObj)
	 * @param none
	 * @return true 제거 성공
	 */
	public synchronized boolean clear(){
		m_objItem = null;
		// The same list instance is kept, so any reference to it stays valid.
		m_arItem.clear();
		return true;
	}
	
	/* ItemVo - 파서 결과 배열객체
	 * 이 객체는 Parser의 결과값을 임시로 담기 위해 사용되는 엘리먼트입니다.
	 * 응답 배열(itemArray)의 한 항목과 그 서브배열(itemSubArray)이 하나의 Vo객체에 저장됩니다.
	 */
	private class ItemVo{
		private JSONObject m_jsonObj;
		private ArrayList<JSONObject> m_arSubItem;
		private ItemVo(JSONObject obj, ArrayList<JSONObject> subArray){
			m_jsonObj = obj;
			m_arSubItem = subArray;
		}
		private JSONObject getJsonObj(){
			return m_jsonObj;
		}
		private ArrayList<JSONObject> getSubArray(){
			return m_arSubItem;
		}
	}
}
