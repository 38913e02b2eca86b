package com.zallador.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static helpers that report the active connection type and register receivers for
 * connectivity-change broadcasts.
 */
public class NetworkReachability {

	public static enum networkStatus {
		NETWORK_UNKOWN, NETWORK_WIFI, NETWORK_3G, NETWORK_NONE
	}

	public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * 네트워크 연결 상태 변화시 Broadcast Reciever 설정.
	 * 
	 * @param context
	 * @param receiver
	 * @return
	 */
	public static boolean addConnectivityChangeReciever(Context context,
			BroadcastReceiver receiver) {
		// The same receiver must later be passed to removeConnectivityChangeReciever. This method
		// always returns true.
		context.registerReceiver(receiver, new IntentFilter(CONNECTIVITY_CHANGE));
		return true;
	}

	/**
	 * 현재 접속 정보 상태를 리턴한다. networkStatus 값으로 리턴 networkStatus는 enum 값.
	 * 
	 * @param context
	 * @return
	 */
	public static networkStatus getCurrentNetwork(Context context) {
		// Starts as NETWORK_NONE, so a null active network reports no connection.
		networkStatus sReturn = networkStatus.NETWORK_NONE;

		ConnectivityManager newConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo newActiveNetwork = newConnectivityManager
				.getActiveNetworkInfo();

		if (newActiveNetwork != null) {
			NetworkInfo newNetworkInfoWifi = newConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			/*
			 * Wi-fi 빼고 다 셀룰러 네트워크 Edge, HSDPA New HSPA, LTE ...
			 * 
			 */
			sReturn = networkStatus.NETWORK_3G;
			// Wi-Fi is detected by comparing type names. Any other active type stays NETWORK_3G.
			if (newNetworkInfoWifi != null
					&& newNetworkInfoWifi.getTypeName().equals(
							newActiveNetwork.getTypeName()) == true) {
				sReturn = networkStatus.NETWORK_WIFI;
			}
		}

		return sReturn;
	}

	/**
	 * 인터넷 접속 여부 판단.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isInternetConnect(Context context) {
		networkStatus eNetworkStatus = getCurrentNetwork(context);
		// Only NETWORK_WIFI and NETWORK_3G count as connected.
		return (eNetworkStatus != networkStatus.NETWORK_UNKOWN && eNetworkStatus != networkStatus.NETWORK_NONE);
	}

	/**
	 * 네트워크 연결 상태 변화시 Broadcast Reciever 삭제.
	 * 
	 * @param context
	 * @param receiver
	 * @return
	 */
	public static boolean removeConnectivityChangeReciever(Context context,
			BroadcastReceiver receiver) {
		// The platform throws IllegalArgumentException if this receiver is not registered.
		// Otherwise this method always returns true.
		context.unregisterReceiver(receiver);
		return true;
	}

}
