/*
 * Keeps the signed-in member's profile in a private preferences file and routes login and logout.
 * A member counts as logged in only while a non-empty id is stored. setMemberData writes every
 * field in one commit, and startLogout wipes the file along with the stored push registration id.
 * startLogin opens the login screen and can flag the calling screen to refresh itself when it
 * resumes.
 */
package com.zallador.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallador.deckmaster.BaseActivity;
import com.zallador.deckmaster.LoginActivity;
import com.zallador.gcm.GcmManager;

/**
 * 로그인한 회원 정보. SharedPreferences(pref_member) 에 저장합니다.
 */
public class MemberData {

	public static final String PREF_MEMBER = "pref_member";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_MEMBER, Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context context) {
		// A missing id reads back as "", so a fresh install and a cleared file both give false.
		return getId(context).length() > 0;
	}

	public static String getId(Context context) {
		return getPreferences(context).getString("id", "");
	}

	public static String getType(Context context) {
		return getPreferences(context).getString("type", "");
	}

	public static void setMemberData(Context context, String szId, String szHsNickname, String szFavoriteClass,
			String szProfileImage, String szThumbnailImage, String szType) {
		// All six keys go into one editor and one synchronous commit, so a read straight after
		// this call already sees the new member.
		getPreferences(context).edit()
				.putString("id", szId)
				.putString("hsNickname", szHsNickname)
				.putString("favoriteClass", szFavoriteClass)
				.putString("profileImage", szProfileImage)
				.putString("thumbnailImage", szThumbnailImage)
				.putString("type", szType)
				.commit();
	}

	public static void setHsNickname(Context context, String szHsNickname) {
		getPreferences(context).edit().putString("hsNickname", szHsNickname).commit();
	}

	/**
	 * 회원 정보를 지웁니다. 다음 로그인한 회원으로 푸시를 다시 등록하도록 등록 아이디도 지웁니다.
	 */
	public static void startLogout(Context context) {
		getPreferences(context).edit().clear().commit();
		// Storing "" here is what later makes push registration run again for the next member.
		GcmManager.storeRegistrationId(context, "");
	}

	/**
	 * 로그인 화면을 엽니다. isRefresh 이면 돌아왔을 때 화면이 로그인 상태로 갱신되도록 표시합니다.
	 */
	public static void startLogin(BaseActivity activity, boolean isRefresh) {
		// BoardDetailActivity.onResume checks this flag and clears it once a login has actually
		// happened.
		if (isRefresh) {
			activity.setActivityLoginState(true);
		}
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
