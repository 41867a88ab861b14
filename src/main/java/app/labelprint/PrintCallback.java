package app.labelprint;

import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

import org.xutils.common.Callback;

import cn.nornefen.yunsung.activity.bluetooth.PrinterSettingActivity;

/**
 * Answer of the bill-print request of PrinterSettingActivity: the reply is the ticket text in Base64,
 * decoded into printText, and the print starts on the chosen device (connection type 1).
 */
public final class PrintCallback implements Callback.CommonCallback<String> {
    private final PrinterSettingActivity activity;

    public PrintCallback(PrinterSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.printText = result == null ? "" : new String(Base64.decode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
        activity.startPrint(1);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity, "获取打印内容失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
