/*
 * GridView that loads pages on demand. Its scroll listener calls the Pagingable listener once the
 * last position is visible, more items are expected, and no load is running. m_isLoading blocks
 * repeat calls until onFinishLoading clears it. setAdapter wraps the caller's adapter with the
 * loading image as footer, and setHasMoreItems shows or hides that footer and starts or stops its
 * animation. onFinishLoading casts the wrapped adapter to PagingBaseAdapter, so setAdapter must be
 * given one.
 */
package com.zallador.gridview;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zallador.loading.LoadingImageView;

import java.util.List;

/**
 * 마지막 칸까지 스크롤하면 다음 페이지를 요청하는 GridView. 더 받을 항목이 있는 동안 마지막 칸에 로딩 이미지를 보입니다.
 */
public class PagingGridView extends GridView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private Pagingable m_pagingableListener = null;
	private FooterViewGridAdapter m_footerAdapter = null;
	private LoadingImageView m_ivLoading = null;
	private boolean m_isLoading = false;
	private boolean m_hasMoreItems = false;

	public PagingGridView(Context context) {
		super(context);
		m_ivLoading = new LoadingImageView(context);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (m_pagingableListener != null && m_hasMoreItems && !m_isLoading
						&& totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					m_isLoading = true;
					m_pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		m_pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		m_hasMoreItems = hasMoreItems;
		if (m_footerAdapter != null) {
			m_footerAdapter.setFooterVisible(hasMoreItems);
		}
		if (hasMoreItems) {
			m_ivLoading.start();
		} else {
			m_ivLoading.stop();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new wrapper is made per call and takes the current flag, so setHasMoreItems may be
		// called before or after setAdapter.
		m_footerAdapter = new FooterViewGridAdapter(adapter, m_ivLoading);
		m_footerAdapter.setFooterVisible(m_hasMoreItems);
		super.setAdapter(m_footerAdapter);
	}

	/**
	 * 로딩을 끝내고 받은 항목을 감싼 PagingBaseAdapter 뒤에 붙입니다.
	 */
	@SuppressWarnings("unchecked")
	public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
		setHasMoreItems(hasMoreItems);
		// Cleared after the footer update, so the next scroll past the end can start another load.
		m_isLoading = false;
		if (newItems != null && m_footerAdapter != null) {
			((PagingBaseAdapter<Object>) m_footerAdapter.getWrappedAdapter()).addMoreItems((List<Object>) newItems);
		}
	}
}
