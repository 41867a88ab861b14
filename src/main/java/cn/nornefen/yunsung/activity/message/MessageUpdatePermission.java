/*
 * Handles the permission result for starting an app update from the message list screen. If
 * permission is granted, it calls AppUpdater.request with the APK path from AppState and a
 * MessageListListener bound to the same activity. If permission is denied, it only shows a short
 * toast.
 */
package cn.nornefen.yunsung.activity.message;

import android.widget.Toast;

import app.util.AppState;

import app.message.callbacks.MessageListListener;

import updater.AppUpdater;

public final class MessageUpdatePermission implements AppUpdater.PermissionCallback {

    public final ActivityMessageList activity;

    public MessageUpdatePermission(ActivityMessageList activity1) {
        activity = activity1;
    }

    @Override
    public void onGranted() {
        AppUpdater.request(activity, AppState.updateApkPath, new MessageListListener(activity));
    }

    @Override
    public void onDenied() {
        Toast.makeText(activity.getContext(), "未经同意，无法进行软件更新", Toast.LENGTH_SHORT).show();
    }
}
