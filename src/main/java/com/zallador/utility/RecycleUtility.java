/*
 * Walks a view tree depth-first. For each view it detaches the background drawable's callback and
 * clears the background. For each ViewGroup it visits the children first and then removes them,
 * except in AdapterViews. For each ImageView it clears the image drawable. A null root returns at
 * once.
 */
package com.zallador.utility;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 화면이 끝날 때 뷰 트리의 드로어블 참조를 놓아 메모리를 돌려줍니다.
 */
public class RecycleUtility {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}

		Drawable background = root.getBackground();
		if (background != null) {
			background.setCallback(null);
			root.setBackground(null);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView 는 removeAllViews 를 지원하지 않습니다.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		} else if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
