/*
 * Closes the activity only when back is pressed a second time within two seconds of the first
 * press; the first press just shows a reminder toast.
 */
package com.zallador.handler;

import android.widget.Toast;

import com.zallador.deckmaster.BaseActivity;
import com.zallador.deckmaster.R;

public class BackPressCloseHandler
{
	private long m_lBackKeyPressedTime = 0;
	private Toast m_toast;
	private BaseActivity m_activity;
	
	public BackPressCloseHandler(BaseActivity activity)
	{
		m_activity = activity;
	}
	
	public void onBackPressed()
	{
		// The recorded time starts at 0, so the very first press always takes this branch and
		// creates the toast that the exit branch later cancels.
		if (System.currentTimeMillis() > m_lBackKeyPressedTime + 2000)
		{
			m_lBackKeyPressedTime = System.currentTimeMillis();
			showToast();
			return;
		}
		
		if (System.currentTimeMillis() <= m_lBackKeyPressedTime + 2000)
		{
			BaseActivity.m_isFinishApp = true;
			m_activity.finish();
			m_toast.cancel();
		}
	}
	
	public void showToast()
	{
		m_toast = Toast.makeText(m_activity, m_activity.getString(R.string.appFinish), Toast.LENGTH_SHORT);
		m_toast.show();
	}
	
}
