// Stand-in for xUtils3's org.xutils.common.Callback: the callback kinds the app's requests and image loads use.
package org.xutils.common;

public interface Callback {

    /** The answer of a request, converted to T (String, JSONObject, File, Drawable); called on the main thread. */
    interface CommonCallback<T> extends Callback {
        void onSuccess(T result);

        /** isOnCallback: the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /** Called last, after any of the others. */
        void onFinished();
    }

    /** Returned by a request: cancel() stops it and reports onCancelled. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
