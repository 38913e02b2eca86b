package com.zallador.gridview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagingGridView 에 붙이는 어댑터. 하위 클래스가 getCount, getItem, getItemId, getView 를 구현합니다.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	/**
	 * 항목을 복사해 뒤에 붙이고 갱신합니다. 호출자는 넘긴 리스트를 나중에 비울 수 있습니다.
	 */
	public void addMoreItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * 항목만 비웁니다. 항상 addMoreItems 가 뒤따릅니다.
	 */
	public void ItemClear() {
		items.clear();
	}
}
