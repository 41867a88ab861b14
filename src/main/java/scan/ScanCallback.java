package scan;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import app.qrcode.CaptureManager;

/**
 * Decoded code of MyQrCodeActivity. With dataFlag and a cast action the code is broadcast as
 * Intent(cast) with extra "data" and the scanner decodes again after a short pause (the listening
 * screen closes it with "castFinish"); otherwise the code goes back to the caller as the zxing scan
 * result (IntentIntegrator.parseActivityResult reads it) and the screen closes.
 */
public final class ScanCallback implements BarcodeCallback {
    private final CaptureManager manager;

    public ScanCallback(CaptureManager manager) {
        this.manager = manager;
    }

    @Override
    public void barcodeResult(final BarcodeResult result) {
        if (manager.destroyed) return;
        manager.barcodeView.pause();
        manager.beepManager.playBeepSoundAndVibrate();
        final Activity activity = manager.activity;
        if (manager.dataFlag && manager.cast != null && !manager.cast.isEmpty()) {
            activity.sendBroadcast(new Intent(manager.cast).putExtra("data", result.getText()));
            manager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (manager.destroyed) return;
                    manager.barcodeView.resume();
                    manager.barcodeView.decodeSingle(ScanCallback.this);
                }
            }, 1000L);
        } else {
            Intent intent = com.journeyapps.barcodescanner.CaptureManager.resultIntent(result, null);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
