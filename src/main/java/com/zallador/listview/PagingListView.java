/*
 * Loads list rows page by page from a URL through a parser, showing a loading footer while more
 * pages may follow. requestData resets all paging state and asks for the first page. The parser
 * listener stores the first index and total from page 1, then builds the next page's query when
 * the answer's nextPage value is "Y". A scroll that goes idle with the last row visible calls
 * nextPage. m_isLock keeps only one request in flight and stops paging at the end. The adapter
 * holds just a row count, while the caller's listener builds each row from the parser.
 */
package com.zallador.listview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zallador.loading.LoadingImageView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

public class PagingListView extends BaseListView {
	private OnBaseListViewListener m_Listener;
	private BaseParser m_parser = null;
	private PagingAdapter m_adapter = null;

	private View m_vHeader = null;
	private LoadingImageView m_ivLoading;
	private LinearLayout m_llFooter;
	/**
	 * Set while a request is pending or after the last page; nextPage does nothing while it is
	 * true.
	 */
	private boolean m_isLock;

	private int m_nTotalCount;
	private int m_nPage;
	/**
	 * The "idx" of the first row of page 1, resent with every later page.
	 */
	private String m_szLastIdx;
	/**
	 * Query suffix appended to m_szUrl for later pages; empty for the first page.
	 */
	private String m_szParams;

	private boolean m_isLastItemVisible;
	private String m_szUrl;

	public PagingListView(Context context) {
		super(context);
		init(context);
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PagingListView(Context context, View vHeader) {
		super(context);
		// Set before init so that init can add it as a header.
		this.m_vHeader = vHeader;
		init(context);
	}

	private BaseParser.onParserListener m_parserListener = new BaseParser.onParserListener() {

		@Override
		public void onRequestDataComplete(int nRet, BaseParser parser) {
			if (null != m_ivLoading && getFooterViewsCount() > 0) {
				m_ivLoading.stop();
			}

			setVisibility(View.VISIBLE);
			if (true == ParserUtility.isResultOk(nRet, parser)) {

				// E.g. page 1 answers nextPage "Y": m_nPage becomes 2 and m_szParams becomes
				// "&lastIdx=<first idx>&page=2".
				if (m_nPage == 1) {
					m_szLastIdx = parser.getArrayItemValue(0, "idx");
					m_nTotalCount = ConvertUtility.parseInt(parser
							.getItemValue("totalCount"));
				}
				String szNext = BaseUtility.isNull(parser
						.getItemValue("nextPage"));
				if (true == szNext.equals("Y")) {
					m_isLock = false;
					m_nPage++;
					m_szParams = String.format("&lastIdx=%s&page=%d",
							m_szLastIdx, m_nPage);
				} else {
					// Any value other than "Y" ends paging: the view stays locked and the footer
					// goes until clearList adds it back.
					m_isLock = true;

					if (null != m_llFooter && getFooterViewsCount() > 0) {
						try {
							removeFooterView(m_llFooter);
						} catch (Exception e) {
						}
					}
				}
			} else {
				// A failed later page unlocks again, so the next idle scroll at the bottom requests
				// the same page again; a failed first page stays locked, as before its request.
				m_isLock = m_nPage == 1;
				if (null != m_llFooter && getFooterViewsCount() > 0) {
					try {
						removeFooterView(m_llFooter);
					} catch (Exception e) {
					}
				}
			}

			// Runs on failure too, so the row count always follows what the parser holds.
			notifiSetDataChange();
			if (null != m_Listener) {
				m_Listener.onRequestDataComplete(nRet, parser);
			}
		}
	};

	private void nextPage() {
		// An empty URL, as before the first requestData, also blocks paging.
		if (true == m_isLock || BaseUtility.isEmpty(m_szUrl)) {
			return;
		}

		if (null != m_ivLoading && getFooterViewsCount() > 0) {
			m_ivLoading.start();
		}

		// Locked until the answer arrives, so another idle scroll cannot request this page twice.
		m_isLock = true;
		m_parser.requestData(m_szUrl + m_szParams);
	}

	/**
	 * Does nothing until requestData has created the parser. The lock stays set because the first
	 * page is requested directly by requestData, not through nextPage.
	 */
	public void clearList() {
		if (null != m_parser) {
			m_isLock = true;
			m_parser.clear();
			// The emptied list is shown at once, before the answer arrives.
			notifiSetDataChange();

			m_nTotalCount = 0;
			m_nPage = 1;
			m_szParams = "";
			m_szLastIdx = "";

			// Restores the footer if an earlier last page removed it.
			if (null != m_llFooter && getFooterViewsCount() == 0) {
				addFooterView(m_llFooter);
			}
		}
	}

	public View getFooterView() {
		return m_llFooter;
	}

	public BaseParser getParser() {
		return m_parser;
	}

	private void init(Context context) {
		m_ivLoading = new LoadingImageView(context);
		m_llFooter = new LinearLayout(context);
		m_llFooter.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, ConvertUtility
						.convertDpToPixcel(context, 50)));
		m_llFooter.setGravity(Gravity.CENTER);
		m_llFooter.addView(m_ivLoading);

		if (null != m_vHeader) {
			// Added with no data and as not selectable.
			addHeaderView(m_vHeader, null, false);
		}

		if (null != m_llFooter && getFooterViewsCount() == 0) {
			addFooterView(m_llFooter);
		}

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (m_isLastItemVisible) {
						nextPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Counts include header and footer rows; e.g. first 10, visible 5, total 15 gives
				// 15 >= 15, so true.
				m_isLastItemVisible = (totalItemCount > 0)
						&& ((firstVisibleItem + visibleItemCount) >= totalItemCount);
			}
		});
	}

	public boolean isComplete() {
		// Compares the rows received so far with the total from page 1; a total of 0 counts as
		// complete.
		return m_nTotalCount <= m_parser.getArrayItemCount();
	}

	public void notifiSetDataChange() {
		// The count is refreshed only when the context is an Activity, and the update is posted to
		// its UI thread.
		if (null != m_adapter && getContext() instanceof Activity) {
			((Activity) getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The count is read when the Runnable runs, not when it is posted.
					m_adapter.m_nCount = m_parser.getArrayItemCount();
					m_adapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void requestData(String szUrl) {
		// Hidden until an answer arrives; the parser listener shows it again.
		setVisibility(View.INVISIBLE);
		if (null == m_parser) {
			// The parser and adapter are created only on the first call and reused afterwards;
			// later calls scroll back to the top instead.
			m_parser = ParserUtility.getParser();
			m_parser.setOnParserListener(m_parserListener);
			m_adapter = new PagingAdapter();
			setAdapter(m_adapter);
		} else {
			setSelectionFromTop(0, 0);
		}

		clearList();

		m_szUrl = szUrl;
		// The first page uses the bare URL with no paging suffix.
		m_parser.requestData(m_szUrl);
	}

	public void setBaseListViewListener(OnBaseListViewListener listener) {
		m_Listener = listener;
	}

	public interface OnBaseListViewListener {
		public void onRequestDataComplete(int nRet, BaseParser parser);

		public View onCustomGetView(int position, View convertView,
				ViewGroup parent, BaseParser parser);
	}

	/**
	 * Each item and id is just its position; the listener builds each row from the parser.
	 */
	protected class PagingAdapter extends BaseAdapter {
		// The parser fills its rows on a background thread; the list sees them only when notified.
		private int m_nCount = 0;

		@Override
		public int getCount() {
			return m_nCount;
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
			try {
				if (null != m_Listener) {
					return m_Listener.onCustomGetView(position, convertView,
							parent, m_parser);
				} else {
					return convertView;
				}
			} catch (Exception e) {
				// Without a listener, or when it throws, the recycled view is returned unchanged.
				return convertView;
			}
		}

	}
}
