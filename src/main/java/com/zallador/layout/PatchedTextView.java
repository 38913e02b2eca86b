/*
 * Three TextView calls are wrapped the same way: on ArrayIndexOutOfBoundsException the text is
 * replaced by its plain String, which drops all spans. The call is then retried once. In onMeasure
 * and setGravity the retry is outside the catch, so a second exception reaches the caller.
 */
package com.zallador.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that recovers from ArrayIndexOutOfBoundsException thrown while
 * laying out styled text by falling back to the plain string.
 */
public class PatchedTextView extends TextView {

	public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatchedTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The one-argument setText goes through the overridden setText(CharSequence,
			// BufferType) below, so it is guarded as well.
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The String form re-enters this override, and the text is set without styling spans.
			setText(text.toString());
		}
	}
}
