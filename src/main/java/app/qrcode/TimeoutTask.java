package app.qrcode;

import android.content.Intent;

/** The "TIMEOUT" extra ran out: answer as the library does (extra TIMEOUT true, result cancelled) and close. */
public final class TimeoutTask implements Runnable {
    private final CaptureManager manager;

    public TimeoutTask(CaptureManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.destroyed) return;
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("TIMEOUT", true);
        manager.activity.setResult(android.app.Activity.RESULT_CANCELED, intent);
        manager.activity.finish();
    }
}
