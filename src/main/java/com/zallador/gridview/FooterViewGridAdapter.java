/*
 * Wraps a ListAdapter and adds one extra position holding a fixed footer view, shown or hidden by
 * a flag. Positions below the wrapped count go to the wrapped adapter. The position equal to that
 * count is the footer: it returns a null item and id -1, is disabled, and uses one extra view type
 * after the wrapped adapter's types. An observer passes the wrapped adapter's changes on, so the
 * grid recounts.
 */
package com.zallador.gridview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 그리드의 어댑터를 감싸 마지막 칸에 로딩 뷰를 붙입니다.
 */
public class FooterViewGridAdapter extends BaseAdapter {

	private final ListAdapter m_adapter;
	private final View m_vFooter;
	/**
	 * Starts visible; PagingGridView.setAdapter overrides it right after construction.
	 */
	private boolean m_isFooterVisible = true;

	public FooterViewGridAdapter(ListAdapter adapter, View vFooter) {
		m_adapter = adapter;
		m_vFooter = vFooter;
		// 감싼 어댑터가 바뀌면 그리드도 갱신합니다.
		m_adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public ListAdapter getWrappedAdapter() {
		return m_adapter;
	}

	public void setFooterVisible(boolean isVisible) {
		m_isFooterVisible = isVisible;
		notifyDataSetChanged();
	}

	private boolean isFooter(int position) {
		// For example, with 12 wrapped items, position 12 is the footer.
		return position >= m_adapter.getCount();
	}

	@Override
	public int getCount() {
		return m_adapter.getCount() + (m_isFooterVisible ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isFooter(position) ? null : m_adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isFooter(position) ? -1 : m_adapter.getItemId(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return !isFooter(position) && m_adapter.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		return m_adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? m_adapter.getViewTypeCount() : m_adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return isFooter(position) ? m_vFooter : m_adapter.getView(position, convertView, parent);
	}
}
