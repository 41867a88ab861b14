/*
 * Downloads an APK on a worker thread and reports start, progress, completion or failure on the
 * main thread. The download settings live on one shared instance that init and the setters change,
 * while the install calls are static. From Android O, installing needs the per-app unknown-sources
 * permission: installUpdate opens that setting and answers when the same activity resumes.
 * showUpdate chains that check to request, which launches the installer.
 */
package updater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's APK with progress and hands it to the system installer.
 */
public final class AppUpdater {

    /** The answer to a request for the "install unknown apps" permission. */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** What became of handing the APK to the installer. */
    public interface MessageDataListener {
        /**
         * The defaults are empty, so implementers override only the outcomes they handle.
         */
        default void onInstallDone() {
        }

        default void onInstallFailed() {
        }

        default void onIdle() {
        }
    }

    /** Download progress; the screens name the end and failure callbacks differently, each gets called. */
    public interface UpdateListener {
        default void onStart() {
        }

        default void onCancel() {
        }

        default void onProgress(long total, long current) {
        }

        default void onComplete() {
        }

        default void onReady() {
        }

        default void onInstallReady() {
        }

        default void onFailure() {
        }

        default void onFailed() {
        }
    }

    /**
     * One lazily created instance is shared by every caller, so the last init and setters win.
     */
    private static AppUpdater instance;

    public Context context;
    public String downloadUrl;
    public String apkUrl;
    public String savePath;
    public UpdateListener listener;

    public static AppUpdater getInstance() {
        if (instance == null) instance = new AppUpdater();
        return instance;
    }

    public static AppUpdater init(Context context) {
        return getInstance().setContext(context);
    }

    public AppUpdater setContext(Context context) {
        this.context = context;
        return this;
    }

    public AppUpdater setUpdateListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        start();
    }

    /** Downloads downloadUrl (or apkUrl) to savePath on a thread; the listener is called on the main thread. */
    public void start() {
        // downloadUrl wins over apkUrl. With both null, the URL constructor throws inside the
        // thread and the failure callbacks run.
        final String url = downloadUrl != null ? downloadUrl : apkUrl;
        final String path = savePath;
        // An empty listener takes the place of a missing one, so no callback site needs a null
        // check.
        final UpdateListener l = listener != null ? listener : new UpdateListener() {
        };
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart is posted before the thread starts, so the main queue runs it before any
        // progress post.
        main.post(l::onStart);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                final long total = conn.getContentLengthLong();
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                long done = 0;
                // Both streams close on exit, failure included. getInputStream throws for HTTP
                // error statuses, which leads to the failure branch.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        // There is one post per read of up to 8192 bytes. getContentLengthLong
                        // gives -1 when the length is unknown, and then the total is the bytes so
                        // far: after two full reads, onProgress(16384, 16384).
                        main.post(() -> l.onProgress(total > 0 ? total : current, current));
                    }
                }
                // The three completion callbacks run in one posted task, in this order, after the
                // file is written and closed.
                main.post(() -> {
                    l.onComplete();
                    l.onReady();
                    l.onInstallReady();
                });
            } catch (Exception e) {
                // Any exception, whether a bad URL, lost network or a write error, calls both
                // failure names.
                main.post(() -> {
                    l.onFailure();
                    l.onFailed();
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    public static boolean canInstall(Context context) {
        // Before Android O there is no per-app install permission, so installing counts as
        // allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /** Answers at once whether installing is allowed. */
    public static void requestInstallPermission(Activity activity, PermissionCallback callback) {
        if (canInstall(activity)) callback.onGranted();
        else callback.onDenied();
    }

    /** Opens the "install unknown apps" setting; the callback gets the answer when the screen comes back. */
    public static void installUpdate(final Activity activity, final PermissionCallback callback) {
        // If installing is already allowed, the answer comes at once and the settings screen is
        // skipped.
        if (canInstall(activity)) {
            callback.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        // The callback is registered before the settings open so that the return to this activity
        // is seen. It unregisters itself on that resume or on destruction, so the answer comes at
        // most once, and never if the activity is destroyed first.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                app.unregisterActivityLifecycleCallbacks(this);
                if (canInstall(a)) callback.onGranted();
                else callback.onDenied();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
            }
        });
        // The package URI opens the setting for this app only.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void startUpdate(Activity activity, PermissionCallback callback) {
        installUpdate(activity, callback);
    }

    /** Hands the APK at path to the system installer. */
    public static void request(Activity activity, String path, MessageDataListener listener) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                listener.onInstallFailed();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android N a file URI given to another app fails, so FileProvider makes a
            // content URI. The authority packageName + .provider must match a declared provider;
            // otherwise getUriForFile throws and onInstallFailed runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // This reports that the installer opened, not that the install finished.
            listener.onInstallDone();
        } catch (Exception e) {
            listener.onInstallFailed();
        }
    }

    /** Installs a downloaded APK, asking for the install permission first when it is missing. */
    public static void showUpdate(final Activity activity, final String path, final MessageDataListener listener) {
        installUpdate(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                request(activity, path, listener);
            }

            @Override
            public void onDenied() {
                // A refused permission is reported the same way as a missing file.
                listener.onInstallFailed();
            }
        });
    }

    public static void checkUpdate(Activity activity, String path, MessageDataListener listener) {
        showUpdate(activity, path, listener);
    }
}
