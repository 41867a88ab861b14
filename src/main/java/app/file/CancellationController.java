/*
 * Tracks a one-time cancellation and passes it to an optional listener and an optional platform
 * CancellationSignal. cancel() sets the flag once under the lock, then calls the listener and the
 * signal outside it. setOnCancelListener waits while that notification is running, and a listener
 * set after cancellation is called at once.
 */
package app.file;

import android.os.CancellationSignal;

public final class CancellationController {
    public CancellationSignal cancellationSignal;
    public boolean canceled;
    public boolean cancelling;
    public OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public void setOnCancelListener(OnCancelListener listener) {
        OnCancelListener listenerToInvoke = null;
        boolean signalledAlready = false;
        synchronized (this) {
            // Wait until a running cancel() has finished notifying
            while (cancelling) {
                try {
                    // Interrupts are ignored, so the loop keeps waiting until cancelling is
                    // cleared.
                    wait();
                } catch (InterruptedException ex) {
                }
            }
            // Setting the same listener again does nothing, so it is not called twice.
            if (onCancelListener != listener) {
                onCancelListener = listener;
                if (canceled && listener != null) {
                    listenerToInvoke = listener;
                    signalledAlready = true;
                }
            }
        }
        if (signalledAlready) {
            // Called outside the lock so the listener can call back into this object.
            listenerToInvoke.onCancel();
        }
    }

    public void cancel() {
        CancellationSignal signalToCancel;
        OnCancelListener listenerToInvoke;
        synchronized (this) {
            // Only the first cancel() notifies anyone; later calls return at once.
            if (canceled) {
                return;
            }
            canceled = true;
            cancelling = true;
            listenerToInvoke = onCancelListener;
            signalToCancel = cancellationSignal;
        }
        try {
            if (listenerToInvoke != null) {
                listenerToInvoke.onCancel();
            }
            if (signalToCancel != null) {
                signalToCancel.cancel();
            }
        } finally {
            // This runs in finally, so waiting setOnCancelListener calls go on even if the
            // listener or the signal throws.
            synchronized (this) {
                cancelling = false;
                notifyAll();
            }
        }
    }
}
