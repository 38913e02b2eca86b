package com.zallador.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zallador.deckmaster.R;
import com.zallador.utility.ParserUtility;

/**
 * 앱 설정값. SharedPreferences(pref_project) 에 저장하며 저장값이 없으면 리소스의 기본값을 씁니다.
 */
public class ProjectData {

	public static final String PREF_PROJECT = "pref_project";

	/** Glide 디스크 캐시 정책 */
	public static final DiskCacheStrategy CASHE = DiskCacheStrategy.ALL;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_PROJECT, Context.MODE_PRIVATE);
	}

	private static String getSetting(Context context, String szKey, int nDefaultResId) {
		return getPreferences(context).getString(szKey, context.getString(nDefaultResId));
	}

	/**
	 * 서버 페이지 주소: <서버 주소><페이지>?<쿼리>&memberId=&memberType=&language=
	 * 뒤에 붙는 공통 파라미터로 서버가 요청한 회원과 언어를 압니다.
	 */
	public static String getBaseUrl(Context context, String szPage, String szQuery) {
		StringBuilder sb = new StringBuilder(getSetting(context, "server_url", R.string.server_url));
		sb.append(szPage).append('?');
		if (szQuery != null && szQuery.length() > 0) {
			sb.append(szQuery).append('&');
		}
		sb.append("memberId=").append(ParserUtility.urlEncodeUTF8(MemberData.getId(context)));
		sb.append("&memberType=").append(ParserUtility.urlEncodeUTF8(MemberData.getType(context)));
		sb.append("&language=").append(getProjectLanguage(context));
		return sb.toString();
	}

	public static String getYoutubeUrl(Context context) {
		return getSetting(context, "youtube_url", R.string.youtube_url);
	}

	public static String getAmazonEndpoint(Context context) {
		return getSetting(context, "amazon_endpoint", R.string.amazon_endpoint);
	}

	public static String getAmazonUrl(Context context) {
		return getSetting(context, "amazon_url", R.string.amazon_url);
	}

	public static String getAmazonAk(Context context) {
		return getSetting(context, "amazon_ak", R.string.amazon_ak);
	}

	public static String getAmazonSk(Context context) {
		return getSetting(context, "amazon_sk", R.string.amazon_sk);
	}

	/** 광고 네트워크 순서 (예: cauly/admob/facebook) */
	public static String getAdrank(Context context) {
		return getSetting(context, "ad_rank", R.string.ad_rank);
	}

	/** 중앙 광고 노출 여부 Y/N */
	public static String getCenterAd(Context context) {
		return getSetting(context, "center_ad", R.string.center_ad);
	}

	/** 현재 정규 년도 */
	public static String getYear(Context context) {
		return getSetting(context, "year", R.string.standard_year);
	}

	/** 단말 언어 (ko 이면 한국어) */
	public static String getProjectLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** 푸시 알림 받기 (기본 켜짐) */
	public static boolean getNotificationYn(Context context) {
		return getPreferences(context).getBoolean("notification_yn", true);
	}

	/** 데이터 절약 이미지 (기본 꺼짐) */
	public static boolean getSimpleImage(Context context) {
		return getPreferences(context).getBoolean("simple_image", false);
	}

	/** 시그니처 숨기기 (기본 꺼짐: 시그니처를 보입니다) */
	public static boolean getSignatureYn(Context context) {
		return getPreferences(context).getBoolean("signature_yn", false);
	}

	/** 마지막 새 글 작성 시각 */
	public static void setRepeatBoard(Context context, long lTime) {
		getPreferences(context).edit().putLong("repeat_board", lTime).commit();
	}

	public static long getRepeatBoard(Context context) {
		return getPreferences(context).getLong("repeat_board", 0);
	}

	/** 에뮬레이터 빌드에서 실행 중인지 */
	public static boolean getEmualState(Context context) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}
