// Stand-in for xUtils3's org.xutils.HttpManager: form requests through okhttp, answers handed to the callback on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A final class in this stub, whereas xUtils3 declares HttpManager as an interface and x.http()
 * returns an implementation of it.
 */
public final class HttpManager {
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(String method, final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Delivery<T> delivery = new Delivery<>(callback);
        Type found = resultType(callback.getClass());
        final Type type = found instanceof Class ? found : String.class;
        try {
            delivery.call = CLIENT.newCall(params.toRequest(method));
        } catch (RuntimeException e) { // no or a malformed address
            delivery.error(e);
            return delivery;
        }
        delivery.call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) delivery.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    delivery.success(convert(type, body, params));
                } catch (Exception e) {
                    if (!call.isCanceled()) delivery.error(e);
                }
            }
        });
        return delivery;
    }

    /** The answer as the callback's type: a File (written to the save path), a JSONObject or JSONArray, else the text. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(Type type, ResponseBody body, RequestParams params) throws Exception {
        if (type == File.class) {
            String path = params.getSaveFilePath();
            File file = path != null ? new File(path) : File.createTempFile("download", null);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return (T) file;
        }
        String text = body.string();
        if (type == JSONObject.class) return (T) new JSONObject(text);
        if (type == JSONArray.class) return (T) new JSONArray(text);
        // Any other callback type also receives this String. The callback's bridge onSuccess then
        // fails its cast, and Delivery.success turns that into onError(t, true). xUtils3 instead
        // has loaders for further result types, such as byte[].
        return (T) text;
    }

    /** The T of the CommonCallback<T> that the callback's class implements, through its supertypes, or null. */
    static Type resultType(Type t) {
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            if (p.getRawType() == Callback.CommonCallback.class) {
                Type arg = p.getActualTypeArguments()[0];
                return arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
            }
            t = p.getRawType();
        }
        if (!(t instanceof Class) || t == Object.class) return null;
        Class<?> c = (Class<?>) t;
        for (Type i : c.getGenericInterfaces()) {
            Type r = resultType(i);
            if (r != null) return r;
        }
        return c.getGenericSuperclass() == null ? null : resultType(c.getGenericSuperclass());
    }

    /** Hands the outcome to the callback once, on the main thread, then onFinished; cancel() reports onCancelled. */
    static final class Delivery<T> implements Callback.Cancelable {
        final Callback.CommonCallback<T> callback;
        final AtomicBoolean done = new AtomicBoolean();
        volatile Call call;
        volatile boolean cancelled;

        Delivery(Callback.CommonCallback<T> callback) {
            this.callback = callback;
        }

        void success(final T result) {
            post(false, () -> {
                try {
                    callback.onSuccess(result);
                } catch (Throwable t) {
                    callback.onError(t, true);
                }
            });
        }

        void error(final Throwable ex) {
            post(false, () -> callback.onError(ex, false));
        }

        private void post(final boolean cancelling, final Runnable r) {
            MAIN.post(() -> {
                if (cancelled != cancelling || !done.compareAndSet(false, true)) return;
                try {
                    r.run();
                } finally {
                    callback.onFinished();
                }
            });
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (call != null) call.cancel();
            post(true, () -> callback.onCancelled(new Callback.CancelledException("cancelled")));
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
