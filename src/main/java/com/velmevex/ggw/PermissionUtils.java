/*
 * Asks for the nine runtime permissions listed below and reports which ones were granted.
 * requestMultiPermissions collects the permissions not yet held and asks for them in one request
 * tagged CODE_MULTI_PERMISSION. The activity must pass its onRequestPermissionsResult arguments to
 * requestPermissionsResult, which ignores other request codes and calls PermissionGrant once per
 * granted permission, passing that permission's index in the list.
 */
package com.velmevex.ggw;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    public static final int CODE_MULTI_PERMISSION = 100;
    //下标即权限码 0-8
    private static final List<String> requestPermissions = Arrays.asList(
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    //一次申请所有未授予的权限
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        // Before Android 6.0 (API 23) permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> notGranted = new ArrayList<String>();
        for (String permission : requestPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        // When every permission is already held, no request is made, so no result callback
        // follows.
        if (!notGranted.isEmpty()) {
            activity.requestPermissions(notGranted.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (requestCode != CODE_MULTI_PERMISSION) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Denied entries are skipped. For example, a granted CAMERA gives code 4, and a
                // permission absent from the list gives -1.
                grant.onPermissionGranted(requestPermissions.indexOf(permissions[i]));
            }
        }
    }
}
