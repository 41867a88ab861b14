package app.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import scan.ScanCallback;

/**
 * The state MyQrCodeActivity shares with its scan callback (a cut-down copy of zxing-android-embedded's
 * CaptureManager whose fields the activity reads and writes directly).
 * dataFlag with a cast action: every code is broadcast under cast (extra "data") and scanning goes on;
 * otherwise the first code is returned to the caller as the library's scan result and the screen closes.
 */
public class CaptureManager {
    public final Activity activity;
    public final DecoratedBarcodeView barcodeView;
    public final boolean dataFlag;
    public final String cast;
    /** -1 until an orientation is chosen. */
    public int orientationLock = -1;
    public boolean barcodeImageEnabled = false;
    public boolean destroyed = false;
    public boolean permissionRequested = false;
    public final BeepManager beepManager;
    public final InactivityTimer inactivityTimer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScanCallback callback;

    public CaptureManager(final Activity activity, DecoratedBarcodeView barcodeView, Boolean dataFlag, String cast) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.dataFlag = dataFlag != null && dataFlag;
        this.cast = cast;
        this.beepManager = new BeepManager(activity);
        // Closes the scanner after a long time without use, like the library's manager.
        this.inactivityTimer = new InactivityTimer(activity, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
        this.callback = new ScanCallback(this);
    }
}
