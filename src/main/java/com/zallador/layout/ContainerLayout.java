/*
 * Guesses whether the soft keyboard is shown and reports it to a listener on every measure pass.
 * It does this by comparing the height offered in the incoming measure spec with the height from
 * the last layout. Apart from that callback it measures exactly like a LinearLayout.
 */
package com.zallador.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ContainerLayout extends LinearLayout {
	
	public interface onKeyboardStateListener {
		void onState(boolean isShownKeyboard);
	}
	
	/**
	 * Stays null until a listener is set; while null, onMeasure only does the normal measure.
	 */
	private onKeyboardStateListener m_onKeyboardStateListener = null;
	
	public void setOnKeyboardStateListener(onKeyboardStateListener listener) {
		m_onKeyboardStateListener = listener;
	}
	
	public ContainerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContainerLayout();
	}

	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainerLayout();
	}

	public ContainerLayout(Context context) {
		super(context);
		initContainerLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measured height smaller than the current height means the soft keyboard is shown
		int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// This is the height from the previous layout, so it is 0 before the first layout and the
		// listener then hears false; e.g. height 1200 and proposed 700 gives true.
		int height = getHeight();
		if (null != m_onKeyboardStateListener) {
			if (height > proposedHeight) {
				m_onKeyboardStateListener.onState(true);
			} else {
				m_onKeyboardStateListener.onState(false);
			}
		}
		// The listener runs before the real measure and on every pass, so it can receive the same
		// state many times in a row.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initContainerLayout() {
	}

}
