/*
 * Handles the permission result for starting an app update from the update screen. If permission
 * is granted, it calls AppUpdater.request with AppState's APK path and a MyUpdateCallback bound to
 * this activity. If permission is denied, it only shows a short toast.
 */
package cn.nornefen.yunsung.activity.my;

import android.widget.Toast;

import app.util.AppState;

import app.listeners2.MyUpdateCallback;

import updater.AppUpdater;

public final class MyUpdatePermission implements AppUpdater.PermissionCallback {

    public final ActivityUpdate activity;

    public MyUpdatePermission(ActivityUpdate activity1) {
        activity = activity1;
    }

    @Override
    public void onGranted() {
        AppUpdater.request(activity, AppState.updateApkPath, new MyUpdateCallback(activity));
    }

    @Override
    public void onDenied() {
        Toast.makeText(activity.getContext(), "未经同意，无法进行软件更新", Toast.LENGTH_SHORT).show();
    }
}
