/*
 * Handles install results from the updater for the home activity: a successful install does
 * nothing and a failed one shows a short toast.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import cn.nornefen.yunsung.activity.ActivityHome;
import app.util.ToastUtils;
import updater.AppUpdater;

public final class InstallCallback implements AppUpdater.MessageDataListener {
    public final ActivityHome home;

    public InstallCallback(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onInstallDone() {
    }

    @Override
    public void onInstallFailed() {
        View view = ToastUtils.view;
        // The toast text means "install failed", and the home activity serves as its Context.
        Toast.makeText(home, "安装失败", Toast.LENGTH_SHORT).show();
    }
}
