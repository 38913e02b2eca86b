package com.zallador.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 앱의 리스트뷰 공통 부모 (PagingListView, YoutubePagingListView 및 XML 에서 사용)
 */
public class BaseListView extends ListView {

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
