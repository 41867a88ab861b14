/*
 * Adds what the inventory scanner needs on top of CaptureManager: a camera permission request
 * code, a flag for whether the permission was already asked, and an optional ScanCallback. The
 * constructor passes the view, data flag and broadcast action straight to CaptureManager.
 */
package app.core.shared.ui.scan;

import android.app.Activity;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.core.shared.ui.callback.ScanCallback;
import app.qrcode.CaptureManager;

/** CaptureManager of MyQrCodeActivityInventory (broadcast mode: every code goes out under the cast action). */
public class ScanCaptureManager extends CaptureManager {
    public static final int CAMERA_PERMISSION_REQ_CODE = 250;
    /**
     * Starts false for each new manager.
     */
    public boolean askedPermission = false;
    public final ScanCallback listener;

    public ScanCaptureManager(Activity activity, DecoratedBarcodeView barcodeView, Boolean dataFlag, String cast,
                              ScanCallback listener) {
        super(activity, barcodeView, dataFlag, cast);
        this.listener = listener;
    }
}
