package com.zallador.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 앱 권한 관련 유틸리티
 */
public class PermissionUtility {

    /**
     * 다른 앱 위에 그리기 권한 요청
     *
     * @param activity    권한 요청에 사용할 액티비티
     * @param requestCode Activity#onActivityResult() 메서드로 결과가 전달됨
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // Opens the system settings screen for drawing over other apps. It is meant for API 23 and
        // up, as the annotation marks.
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        activity.startActivityForResult(overlayIntent, requestCode);
    }

    /**
     * 현재 요청이 필요한 권한 리스트 반환
     *
     * @param context     the context
     * @param permissions the permissions
     * @return the string [ ]
     */
    public static String[] getRequiredPermissions(Context context, @NonNull String... permissions) {
        List<String> permissionList = new ArrayList<>();

        // With no context the array has length 1 and holds null rather than being empty. Callers
        // therefore see one pending entry.
        if (context == null)
            return permissionList.toArray(new String[1]);

        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        // Contains only the permissions not yet granted. An empty array means all of them are
        // held.
        return permissionList.toArray(new String[permissionList.size()]);
    }

    /**
     * 필요한 권한을 요청.
     * 요청시 필요한 권한을 파라미터에 넘기면 요청해야할 권한을 판별하여 권한 요청
     *
     * @param activity     the activity
     * @param PERMISSION_CODE 권한 결과로 받을 코드
     * @param PERMISSIONS     요청에 필요한 권한
     */
    public static boolean checkAndRequestPermission(Activity activity, int PERMISSION_CODE, @NonNull String... PERMISSIONS) {
        String[] permissions = PermissionUtility.getRequiredPermissions(activity, PERMISSIONS);
        // Returns true when nothing is missing or the activity is destroyed. When a request is
        // sent, the answer arrives in onRequestPermissionsResult with PERMISSION_CODE.
        if (permissions.length > 0 && !activity.isDestroyed()) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions,
                    PERMISSION_CODE);
            return false;
        }
        return true;
    }

    /**
     * 필요한 권한을 요청. (Fragment에서 사용)
     * 요청시 필요한 권한을 파라미터에 넘기면 요청해야할 권한을 판별하여 권한 요청
     * @param fragment the fragment
     * @param PERMISSION_CODE 권한 결과로 받을 코드
     * @param PERMISSIONS     요청에 필요한 권한
     */
    public static boolean checkAndRequestPermission(Fragment fragment, int PERMISSION_CODE, @NonNull String... PERMISSIONS) {
        // Falls back to getActivity() when getContext() is null. If both are null, the length-1
        // array described above is returned.
        String[] permissions = PermissionUtility.getRequiredPermissions(fragment.getContext()!=null?fragment.getContext():fragment.getActivity(), PERMISSIONS);
        // Requests only while the fragment is added. Otherwise it returns true, the same as the
        // activity version.
        if (permissions.length > 0 && fragment.isAdded()) {
            fragment.requestPermissions(permissions, PERMISSION_CODE);
            return false;
        }
        return true;
    }
}
