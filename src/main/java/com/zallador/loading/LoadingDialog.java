/*
 * Shows a dialog with no dimming that the user cannot cancel; its only content is a centered
 * frame-animation image. The animation runs while the dialog is showing, because show starts it
 * and dismiss stops it.
 */
package com.zallador.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallador.deckmaster.R;

public class LoadingDialog extends Dialog {
	private ImageView m_ivLoading;

	public LoadingDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	@Override
	public void dismiss() {
		stop();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		setContentView(layout);
		m_ivLoading = new ImageView(getContext());
		// The background must be an AnimationDrawable, since start and stop cast it.
		m_ivLoading.setBackgroundResource(R.drawable.anim_dialog_loading);
		layout.addView(m_ivLoading);

		setCancelable(false);
	}

	public void start() {
		// Does nothing until onCreate has built the image view, so start before the first show has
		// no effect.
		if (m_ivLoading != null) {
			((AnimationDrawable) m_ivLoading.getBackground()).start();
		}
	}

	public void stop() {
		if (m_ivLoading != null) {
			((AnimationDrawable) m_ivLoading.getBackground()).stop();
		}
	}

	@Override
	public void show() {
		super.show();
		start();
	}
}
