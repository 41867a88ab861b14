package app.core.shared.ui.scan;

import app.qrcode.TimeoutTask;

/** The "TIMEOUT" extra ran out on the inventory scanner: same as TimeoutTask. */
public final class ScanTimeoutRunnable implements Runnable {
    private final TimeoutTask task;

    public ScanTimeoutRunnable(ScanCaptureManager manager) {
        this.task = new TimeoutTask(manager);
    }

    @Override
    public void run() {
        task.run();
    }
}
