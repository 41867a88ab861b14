package cn.nornefen.yunsung;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.util.AppState;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** Runs the app as a user meets it: against the server stand-in, from its launcher, into each screen it opens. */
public final class AppRun {
    private static StubServer server;
    private static ActivityController<? extends Activity> shown;

    /** Starts the stand-in (once per sandbox) and points the app's address setting at it: from @BeforeClass, before the app loads. */
    public static String serve() throws IOException {
        if (server == null) {
            server = new StubServer(0).start();
            System.setProperty("yunsung.baseUrl", server.getBaseUrl());
            System.setProperty("yunsung.uploadHost", server.getBaseUrl());
        }
        return server.getBaseUrl();
    }

    /** Starts the app as the home screen does, by the manifest's MAIN/LAUNCHER intent, and follows it past its launch screen. */
    public static Activity launch() throws Exception {
        AppState.INSTANCE.setBaseUrl(System.getProperty("yunsung.baseUrl")); // the sandbox keeps AppState from earlier tests
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (main == null) throw new AssertionError("the manifest has no launcher activity");
        shown = null;
        return next(open(main), 5000);
    }

    /** The screen the app opens from {@code from} within ms (the main looper runs meanwhile), else {@code from}. */
    public static Activity next(Activity from, long ms) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return started[0] == null ? from : open(started[0]);
    }

    /** Creates and shows the screen an intent names, pausing (or, if it finished, destroying) the one shown before. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (shown != null && !shown.get().isDestroyed()) {
            shown.pause().stop();
            if (shown.get().isFinishing()) shown.destroy();
        }
        shown = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** Runs the main looper in step with real time (timers and the stand-in's answers come from other threads) until done holds or ms pass. */
    public static boolean await(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    /** The texts of the shown TextViews (buttons and fields too) under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }
}
