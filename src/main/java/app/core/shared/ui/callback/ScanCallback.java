package app.core.shared.ui.callback;

/** Optional hook of ScanCaptureManager; the codes themselves are broadcast under the cast action. */
public interface ScanCallback {
    default void onScanned(String code) {
    }
}
