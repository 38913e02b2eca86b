package com.zallador.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zallador.data.ProjectData;

/**
 * 공통 유틸리티
 */
public class BaseUtility {

	/** 새 글 사이에 기다려야 하는 시간 (ms) */
	public static final long BOARD_WRITE_INTERVAL = 60 * 1000;

	/** 닉네임으로 쓸 수 없는 단어 */
	private static final String[] NICKNAME_BAN_WORDS = {"운영자", "관리자", "admin"};

	public static boolean isEmpty(String szValue) {
		return szValue == null || szValue.length() == 0;
	}

	/** null 이면 "" 을 돌려줍니다. */
	public static String isNull(String szValue) {
		return szValue == null ? "" : szValue;
	}

	/** null 이나 "null" 문자열이면 "" 을 돌려줍니다. */
	public static String isNullEx(String szValue) {
		return szValue == null || szValue.equals("null") ? "" : szValue;
	}

	public static void showToast(Context context, String szMessage) {
		Toast.makeText(context, szMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 닉네임 검사. 한글, 영문, 숫자, _ 외의 글자나 금지어가 있으면 true (사용 불가) 입니다.
	 */
	public static boolean checkNickname(Context context, String szNickname) {
		if (isEmpty(szNickname) || !szNickname.matches("[0-9A-Za-z_가-힣]+")) {
			return true;
		}
		for (String szWord : NICKNAME_BAN_WORDS) {
			if (szNickname.toLowerCase().contains(szWord)) {
				return true;
			}
		}
		return false;
	}

	/** 마지막 새 글에서 BOARD_WRITE_INTERVAL 이 지났으면 true (작성 가능) 입니다. */
	public static boolean isBoardWriteStats(Context context) {
		return System.currentTimeMillis() - ProjectData.getRepeatBoard(context) >= BOARD_WRITE_INTERVAL;
	}

	/** 서버의 카드 이름/설명 정리: 줄바꿈 표기를 바꾸고 서식 태그와 수치 표시($, #)를 지웁니다. */
	public static String replaceCardInfo(String szValue) {
		return isNull(szValue).replace("\\n", "\n").replaceAll("</?[bi]>", "").replaceAll("[$#](\\d)", "$1");
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void setClipboardCopy(Context context, String szText) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", szText));
	}

	/** 유튜브 앱으로 열고, 없으면 브라우저로 엽니다. */
	public static void watchYoutubeVideo(Context context, String szVideoId) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + szVideoId)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + szVideoId)));
		}
	}
}
