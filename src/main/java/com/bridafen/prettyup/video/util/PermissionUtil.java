/*
 * Checks and requests runtime permissions, with special handling for MANAGE_EXTERNAL_STORAGE.
 * requestPermission first filters the wanted list through hasPermission. With nothing missing it
 * calls the callback at once. Otherwise it opens the all-files settings page (on R and later) or
 * asks the system for the rest. hasPermission maps all-files access to isExternalStorageManager on
 * R and later, and to WRITE_EXTERNAL_STORAGE before that.
 */
package com.bridafen.prettyup.video.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * 权限工具。MANAGE_EXTERNAL_STORAGE（所有文件访问）在 Android 11 起由系统设置页授予，
 * 更早的系统上以 WRITE_EXTERNAL_STORAGE 代替
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * 已有全部权限时立即回调；缺少所有文件访问时打开系统设置页（请求码 1025，结果到
     * BaseActivity.onSystemPermissionBack），否则向系统申请缺少的权限。授予后不回调，需要再次操作
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        // Each permission is checked on its own, so only the missing ones are requested.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (missing.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 1025);
        } else {
            // remove is true only when the permission was in the list, so WRITE_EXTERNAL_STORAGE
            // replaces it only then.
            if (missing.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The answer reaches the activity's onRequestPermissionsResult with request code 1024,
            // not the callback.
            activity.requestPermissions(missing.toArray(new String[0]), 1024);
        }
    }

    /**
     * True only when every listed permission is granted. An empty list gives true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted;
            if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The overload with the folder asks about shared storage itself.
                granted = Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            } else {
                // Before R, holding WRITE_EXTERNAL_STORAGE counts as all-files access.
                granted = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }
}
