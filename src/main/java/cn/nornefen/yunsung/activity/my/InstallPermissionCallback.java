/*
 * Handles the result of AppUpdater's install-permission check on the update screen. When the
 * permission is granted, it starts AppUpdater.request on the APK at AppState.updateApkPath with a
 * MyUpdateCallback. When it is denied, it shows a prompt explaining that installing requires the
 * permission.
 */
package cn.nornefen.yunsung.activity.my;

import androidx.appcompat.app.AlertDialog;

import app.util.AppState;

import app.listeners2.DialogButtonListener;
import app.listeners2.MyUpdateCallback;

import updater.AppUpdater;

public final class InstallPermissionCallback implements AppUpdater.PermissionCallback {

    public final ActivityUpdate activity;

    public InstallPermissionCallback(ActivityUpdate activity1) {
        activity = activity1;
    }

    @Override
    public void onGranted() {
        AppUpdater.request(activity, AppState.updateApkPath, new MyUpdateCallback(activity));
    }

    @Override
    public void onDenied() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("必须授权才能安装APK，请设置允许安装");
        dialog.setNegativeButton("取消", null);
        // Settings goes to DialogButtonListener with selector 1; Cancel, having no listener, just
        // dismisses.
        dialog.setPositiveButton("设置", new DialogButtonListener(activity, 1));
        dialog.create().show();
    }
}
