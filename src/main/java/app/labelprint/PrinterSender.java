package app.labelprint;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.nornefen.yunsung.activity.bluetooth.PrinterSettingActivity;

/**
 * Main-thread handler of PrinterSettingActivity. Message 1: connecting to the printer or writing to
 * it failed.
 */
public final class PrinterSender extends Handler {
    private final PrinterSettingActivity activity;

    public PrinterSender(PrinterSettingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(activity, "连接打印机失败，请检查打印机", Toast.LENGTH_SHORT).show();
        }
    }
}
