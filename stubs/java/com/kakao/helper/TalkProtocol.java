package com.kakao.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Kakao SDK's TalkProtocol (not the vendor's code): asks the PackageManager
 * whether the KakaoTalk app is installed.
 */
public class TalkProtocol {
    public static boolean existCapriLoginActivityInTalk(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
