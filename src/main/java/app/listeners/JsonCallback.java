/*
 * An xUtils callback for JSONObject results whose four methods are all empty, so success, error,
 * cancel and finish are received and ignored.
 */
package app.listeners;

import org.json.JSONObject;
import org.xutils.common.Callback;

public final class JsonCallback implements Callback.CommonCallback<JSONObject> {

    @Override
    public void onCancelled(Callback.CancelledException cancelledException) {

    }

    @Override
    public void onError(Throwable th2, boolean z10) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccess(JSONObject jSONObject) {

    }
}
