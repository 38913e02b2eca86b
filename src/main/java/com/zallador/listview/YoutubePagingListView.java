/*
 * Shows a YouTube video search as a list that fetches results 20 at a time. When the user scrolls
 * to the end and stops, it adds the next page below. requestData resets the list and keyword, then
 * starts a SearchTask. The task downloads JSON off the UI thread and parses rows into m_arData on
 * the UI thread. It then uses nextPageToken to decide whether paging stays open or the loading
 * footer is removed. The scroll listener set in init tracks whether the last row is visible, and
 * on idle calls nextPage, which runs another SearchTask with the stored token.
 */
package com.zallador.listview;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zallador.data.ProjectData;
import com.zallador.loading.LoadingImageView;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePagingListView extends BaseListView {

	/**
	 * Callbacks through which the owner builds each row view and learns, after every fetch,
	 * whether parsing succeeded.
	 */
	public static interface OnBaseListViewListener {
		public void onRequestDataComplete(boolean isSuccess);

		public View onCustomGetView(int position, View convertView, ViewGroup parent, ArrayList<SearchData> arSearchData);
	}

	private PagingAdapter m_adapter = null; // 구글 api로 부터 받은 데이터 어댑터

	private View m_vHeader = null;

	private LinearLayout m_llFooter;
	private LoadingImageView m_ivLoading;
	/**
	 * True while no further page may be fetched: set by clearList before a new search and after a
	 * last page, and cleared when a response carries a next-page token.
	 */
	private boolean m_isLock;
	/**
	 * Updated on every scroll callback and read when scrolling goes idle, to decide whether to
	 * load the next page.
	 */
	private boolean m_isLastItemVisible;
	private OnBaseListViewListener m_listener;

	private String  m_szKeyword = "";
	/**
	 * Token sent as pageToken on the next request; it is emptied after a last page, so nextPage
	 * then returns early.
	 */
	private String m_szNextPageToken = "";
	/**
	 * Stays null until the first requestData, which creates it together with the adapter; the
	 * adapter counts this list and the listener receives this same list.
	 */
	private ArrayList<SearchData> m_arData = null;

	protected class PagingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_arData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no listener, or if the listener throws, convertView is returned unchanged.
			try {
				if (m_listener != null) {
					return m_listener.onCustomGetView(position, convertView, parent, m_arData);
				}
			} catch (Exception e) {
			}

			return convertView;
		}
	}

	public YoutubePagingListView(Context context) {
		super(context);
		init(context);
	}

	public YoutubePagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public YoutubePagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Stores the header before init runs, so init can add it as a non-selectable header above the
	 * rows.
	 */
	public YoutubePagingListView(Context context, View vHeader) {
		super(context);
		m_vHeader = vHeader;
		init(context);
	}

	private class SearchTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return getData();
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			// Parsed here on the UI thread, so rows reach m_arData only where the adapter is notified.
			boolean isSuccess = paringJsonData(jsonObj);
			// requestData hid the view while loading; it is shown again whatever the outcome.
			YoutubePagingListView.this.setVisibility(View.VISIBLE);
			if (m_ivLoading != null) {

				if (getFooterViewsCount() > 0) {
					m_ivLoading.stop();
				}

			}

			// On success a non-empty token keeps paging open; no token marks the last page, so
			// paging is locked and the spinner footer removed.
			if (isSuccess) {
				if (!BaseUtility.isEmpty(m_szNextPageToken)) {
					m_isLock = false;
				} else {
					m_isLock = true;

					if (m_llFooter != null) {
						if (getFooterViewsCount() > 0) {
							try {
								YoutubePagingListView.this.removeFooterView(m_llFooter);
							} catch (Exception e) {
							}
						}
					}
				}

				notifiSetDataChange();

			} else {
				// On failure the footer is detached so the spinner does not stay on screen.
				if (m_llFooter != null) {
					if (getFooterViewsCount() > 0) {
						try {
							YoutubePagingListView.this.removeFooterView(m_llFooter);
						} catch (Exception e) {
						}
					}
				}
			}

			if (m_listener != null) {
				m_listener.onRequestDataComplete(isSuccess);
			}

		}

		private boolean paringJsonData(JSONObject jsonObj) {

			try {
				// A missing key throws. If the response still has items, that marks the last page,
				// so the token is emptied. Without items, as with the empty object getData returns
				// on failure, the token is left as it was and the items lookup below fails.
				m_szNextPageToken = BaseUtility.isNull(jsonObj.getString("nextPageToken"));
			} catch (Exception e) {
				// 결과는 있지만 다음 페이지 토큰이 없으면 마지막 페이지
				if (jsonObj.has("items")) {
					m_szNextPageToken = "";
				}
			}
			
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				
 
				HLog.info("Json Parse Data : "+jsonArray);
				// A missing field in any item throws JSONException and makes the whole parse
				// return false, while items added before it stay in the list.
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject resultObj = jsonArray.getJSONObject(i);
					String szVideoId = BaseUtility.isNull(resultObj.getJSONObject("id")
							.getString("videoId"));
					String szTitle = BaseUtility.isNull(resultObj.getJSONObject("snippet")
							.getString("title"));
					String szDescription = BaseUtility.isNull(resultObj.getJSONObject("snippet")
							.getString("description"));
					String szChannelTitle = BaseUtility.isNull(resultObj.getJSONObject("snippet")
							.getString("channelTitle"));
					String szThumbnailUrl = BaseUtility.isNull(resultObj.getJSONObject("snippet")
							.getJSONObject("thumbnails").getJSONObject("medium")
							.getString("url"));
		 
					try {
						// getData appended each response byte as one char, matching ISO-8859-1.
						// Encoding back to those bytes and decoding as UTF-8 rebuilds multi-byte
						// text; a character stored as three UTF-8 bytes arrives as three chars and
						// becomes one again.
						szTitle = new String(szTitle.getBytes("8859_1"), "utf-8"); 
						szDescription = new String(szDescription.getBytes("8859_1"), "utf-8"); 
						szChannelTitle = new String(szChannelTitle.getBytes("8859_1"), "utf-8"); 
					} catch (UnsupportedEncodingException e) {
					} 
					
					if (m_arData != null) {
						m_arData.add(new SearchData(szVideoId, szTitle,
								szDescription, szThumbnailUrl, szChannelTitle));
					}
				}

				return true;

			} catch (JSONException e) {
				return false;
			}
		}

		public JSONObject getData() {
			// Builds the search URL from the stored keyword, URL-encoded, and the current page
			// token, both passed through BaseUtility.isNull.
			String url = ProjectData.getYoutubeUrl(getContext()) + "?maxResults=20&part=snippet&type=video&q="
					+ ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szKeyword))
					+ "&key=YOUR_API_KEY&pageToken="
					+ BaseUtility.isNull(m_szNextPageToken);

			HttpGet httpGet = new HttpGet(url);
			HLog.info("json", url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int b;
				// Reads one byte at a time and appends each as a char, so the text is not decoded
				// as UTF-8 here; paringJsonData corrects the string fields afterwards.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				// Closes the response stream and its connection.
				client.getConnectionManager().shutdown();
			}

			// If the request failed or the body is not JSON, an empty object is returned, which
			// paringJsonData reports as failure.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(stringBuilder.toString());
			} catch (JSONException e) {
			}

			return jsonObject;
		}

	}

	private void initData() {
		new SearchTask().execute();
	}

	private void nextPage() {
		// Returns while paging is locked or no token is stored, so scrolling to the end after the
		// last page starts no request.
		if (m_isLock || BaseUtility.isEmpty(m_szNextPageToken)) {
			// lock 상태이거나 다음 페이지가 없는 경우
			return;
		}

		if (m_ivLoading != null) {
			if (getFooterViewsCount() > 0) {
				// The spinner is animated only while the footer is attached.
				m_ivLoading.start();
			}
		}

		initData();
	}

	public void clearList() {
		if (m_arData != null) {
			// Locks paging so an idle scroll during the reset cannot fetch a page for the old
			// keyword. It also reattaches the footer that a last or failed page removed.
			m_isLock = true;
			m_arData.clear();
			if (m_llFooter != null) {
				if (getFooterViewsCount() == 0) {
					addFooterView(m_llFooter);
				}
			}
		}
	}

	public View getFooterView() {
		return m_llFooter;
	}

	private void init(Context context) {

		m_ivLoading = new LoadingImageView(context);

		m_llFooter = new LinearLayout(context);
		// The footer spans the full width and is 50 dp tall, converted to pixels for this display.
		AbsListView.LayoutParams fp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, ConvertUtility.convertDpToPixcel(
						context, 50));

		m_llFooter.setLayoutParams(fp);
		m_llFooter.setGravity(Gravity.CENTER);
		m_llFooter.addView(m_ivLoading);

		if (m_vHeader != null) {
			addHeaderView(m_vHeader, null, false);
		}

		// The footer is added in init, before requestData sets any adapter, the same as the
		// header.
		if (m_llFooter != null) {
			if (getFooterViewsCount() == 0) {
				addFooterView(m_llFooter);
			}
		}

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					if (m_isLastItemVisible) {
						nextPage();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the shown rows reach the end, e.g. first 15 plus visible 6 against
				// total 21 gives 21 >= 21; the total includes header and footer.
				m_isLastItemVisible = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount >= totalItemCount);

			}
		});

	}

	public void notifiSetDataChange() {
		if (m_adapter != null) {
			// Refreshes only when the context is an Activity, by posting to its UI thread; with
			// any other context the list is not refreshed.
			if (this.getContext() instanceof Activity) {
				((Activity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						m_adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	public void requestData(String szKeyword) {

		// Hidden until the response arrives; onPostExecute makes it visible again.
		this.setVisibility(View.INVISIBLE);
		if (m_arData == null)
		{		
			m_arData = new ArrayList<YoutubePagingListView.SearchData>();
			m_adapter = new PagingAdapter();
			setAdapter(m_adapter);
		}
		else 
			setSelectionFromTop(0, 0);
		
		clearList();
		
		m_szKeyword = szKeyword;
		// Drops the previous keyword's token so it is not sent with the new search.
		m_szNextPageToken = null;

			
		initData();
	}

	public void setBaseListViewListener(OnBaseListViewListener listener) {
		m_listener = listener;
	}

	/**
	 * One search result as built by paringJsonData, with each field passed through
	 * BaseUtility.isNull.
	 */
	public static class SearchData {

		private String m_szVideoId;
		private String m_szTitle;
		private String m_szDescription;
		private String m_szThumbnailUrl;
		private String m_szChannelTitle;

		public SearchData(String voideoId, String title, String description,
				String thumbnailUrl, String channelTitle) {
			m_szVideoId = voideoId;
			m_szTitle = title;
			m_szDescription = description;
			m_szThumbnailUrl = thumbnailUrl;
			m_szChannelTitle = channelTitle;

		}

		public String getVideoId() {
			return m_szVideoId;
		}

		public String getTitle() {
			return m_szTitle;
		}

		public String getDescription() {
			return m_szDescription;
		}

		public String getThumbnailUrl() {
			return m_szThumbnailUrl;
		}

		public String getChannelTitle() {
			return m_szChannelTitle;
		}
	}

}
