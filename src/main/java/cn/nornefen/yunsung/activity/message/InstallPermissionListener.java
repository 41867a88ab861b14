/*
 * Handles the result of AppUpdater's install-permission check on the message list screen. When the
 * permission is granted, it starts AppUpdater.request on the APK at AppState.updateApkPath with a
 * MessageListListener. When it is denied, it shows a prompt whose Settings button is handled by
 * ConfirmDialogClickListener with selector 0.
 */
package cn.nornefen.yunsung.activity.message;

import androidx.appcompat.app.AlertDialog;

import app.util.AppState;

import app.message.callbacks.ConfirmDialogClickListener;
import app.message.callbacks.MessageListListener;

import updater.AppUpdater;

public final class InstallPermissionListener implements AppUpdater.PermissionCallback {

    public final ActivityMessageList activity;

    public InstallPermissionListener(ActivityMessageList activity1) {
        activity = activity1;
    }

    @Override
    public void onGranted() {
        AppUpdater.request(activity, AppState.updateApkPath, new MessageListListener(activity));
    }

    @Override
    public void onDenied() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("必须授权才能安装APK，请设置允许安装");
        // A null listener means Cancel only dismisses the dialog.
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("设置", new ConfirmDialogClickListener(0, activity));
        dialog.create().show();
    }
}
