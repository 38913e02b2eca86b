/*
 * Registers app-wide setup. Before onCreate, attachBaseContext installs multidex support. On
 * creation the app initializes the SystemInfo helper and registers one notification channel.
 */
package com.zallador.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.kakao.helper.SystemInfo;
import com.zallador.deckmaster.R;

public class GlobalApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SystemInfo.initialize();
        
        /* notification */
        createNotificationChannel();
    }
    
	
	/* 
	 * Create notification channel
	 */
	private void createNotificationChannel() {
		// Create Notification Channel.
		int nSDKVersion = Build.VERSION.SDK_INT;
		// Notification channels exist only from API 26 (O), so on older versions nothing is
		// registered and notifications need no channel.
		if (nSDKVersion >= Build.VERSION_CODES.O) {
			String szName = getString(R.string.noti_01);
			String szDescription = getString(R.string.noti_02);
			int nImportance = NotificationManager.IMPORTANCE_DEFAULT;
			
			// Notifications must be posted with the channel id "noti" to use this channel.
			// Creating a channel whose id already exists does not change its importance.
			NotificationChannel channel = new NotificationChannel("noti", szName, nImportance);
			channel.setDescription(szDescription);
			
			channel.enableLights(true);
			channel.setLightColor(Color.YELLOW);
			channel.enableVibration(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			if (notificationManager != null)
				notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		try {
			// Any failure here is swallowed so that startup goes on regardless.
			MultiDex.install(this);
		} catch (Exception ex) {
		}

		super.attachBaseContext(base);
	}
}
