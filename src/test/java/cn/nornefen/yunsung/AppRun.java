package cn.nornefen.yunsung;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.entity.AppSetting;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.shadows.ShadowDialog;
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
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** Starts the stand-in (once per JVM; later calls put its tables back to the seed) and points the app's address setting at it. */
    public static StubServer serve() throws IOException, InterruptedException {
        if (server == null) {
            server = new StubServer(0).start();
            System.setProperty("yunsung.baseUrl", server.getBaseUrl());
            System.setProperty("yunsung.uploadHost", server.getBaseUrl());
        } else {
            // answers to the previous test's requests that arrive late run now, against screens already gone
            Thread.sleep(200);
            for (int i = 0; i < 5; i++) {
                try {
                    ShadowLooper.idleMainLooper();
                    break;
                } catch (RuntimeException late) {
                    // a late answer finding its screen destroyed: not this test's concern
                }
            }
            server.reset();
        }
        return server;
    }

    /** Logs in as the seeded admin and returns ActivityHome. */
    public static Activity home() throws Exception {
        int figures = server.answered("/api.php/app/Home/Tobe");
        Activity home = logIn("admin", "123456");
        if (!home.getClass().getSimpleName().equals("ActivityHome")) throw new AssertionError("login ended on " + home + " " + texts(home));
        await(() -> server.answered("/api.php/app/Home/Tobe") > figures, 5000); // the day's figures and notify counts
        await(() -> false, 100);
        return home;
    }

    /** As a user: agree to the first run's privacy notice, tick the agreement, type, press 登录; the screen that follows. */
    public static Activity logIn(String account, String password) throws Exception {
        Activity login = launch();
        android.app.Dialog[] notice = new android.app.Dialog[1]; // a late answer of the previous test may show another dialog
        if (!await(() -> (notice[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_py_yes) != null).findFirst().orElse(null)) != null, 5000))
            throw new AssertionError("no privacy notice");
        tap(notice[0].findViewById(R.id.dialog_py_yes));
        tap(login.findViewById(R.id.login_rb));
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        View button = login.findViewById(R.id.login_login);
        tap(button);
        if (!await(button::isEnabled, 10000)) throw new AssertionError("no answer to the login");
        return next(login, 0);
    }

    /** Opens the Work tab's entry with this permission id as a finger does: taps the tab, scrolls its list until the entry's cell shows whole, taps the cell; returns the screen it starts. */
    public static Activity menu(Activity home, String id) throws Exception {
        tap(home.findViewById(R.id.home_b2));
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.fragmentMessage_rv);
        for (int swipe = 0; swipe < 50 && list.canScrollVertically(-1); swipe++) { list.scrollBy(0, -list.getHeight()); ShadowLooper.idleMainLooper(); }
        boolean listed = false;
        for (int swipe = 0; swipe < 50; swipe++) {
            for (int r = 0; r < list.getChildCount(); r++) {
                AdapterView<?> grid = list.getChildAt(r).findViewById(R.id.item_gv_gv);
                for (int i = 0; i < grid.getCount(); i++) listed |= id.equals(((AppSetting) grid.getItemAtPosition(i)).getId());
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View cell = grid.getChildAt(i);
                    AppSetting s = (AppSetting) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
                    Rect seen = new Rect();
                    if (id.equals(s.getId()) && find(cell, s.getName()) != null && cell.getGlobalVisibleRect(seen)
                            && seen.width() == cell.getWidth() && seen.height() == cell.getHeight()) {
                        tap(cell);
                        return next(home, 3000);
                    }
                }
            }
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2); // a swipe up
            ShadowLooper.idleMainLooper();
        }
        if (!listed) throw new AssertionError("the Work tab has no entry " + id);
        throw new AssertionError("the Work tab's entry " + id + " cannot be reached: " + texts(list));
    }

    /** The screen shown now (the top of the app's back stack as these helpers keep it). */
    public static Activity shown() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Destroys the screens a test leaves open, so that none is laid out again while Robolectric sets up the next test. */
    public static void closeAll() {
        for (boolean top = true; !screens.isEmpty(); top = false) {
            ActivityController<? extends Activity> screen = screens.pop();
            if (screen.get().isDestroyed()) continue;
            if (top) screen.pause().stop();
            screen.destroy();
        }
    }

    /** Closes the shown screen when it has finished (or presses back first): its result reaches the screen below, which resumes. */
    public static Activity back() throws Exception {
        ActivityController<? extends Activity> top = screens.pop();
        Activity done = top.get();
        if (!done.isFinishing()) { done.onBackPressed(); ShadowLooper.idleMainLooper(); }
        Activity below = shown();
        if (below != null) {
            try {
                shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without startActivityForResult: nothing to hand back
            }
        }
        top.pause().stop().destroy();
        if (below != null) { screens.peek().restart().resume(); ShadowLooper.idleMainLooper(); }
        return below;
    }

    /** Clicks the first shown view whose text is exactly {@code text} (or its nearest clickable parent, or its list row); fails if none. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        tap(v);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view as a finger can: only when it is shown and, after layout, has a width and a height; else fails naming it. A view that takes no taps (not clickable) passes the tap to its nearest parent that does, as a touch does. */
    public static boolean tap(View v) {
        if (v == null) throw new AssertionError("no view to tap");
        ShadowLooper.idleMainLooper();
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0)
            throw new AssertionError("cannot tap " + v + " " + texts(v) + ": shown " + v.isShown() + ", " + v.getWidth() + " x " + v.getHeight());
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof AdapterView) { // a list's row: the list takes the tap
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            return list.performItemClick(v, at, list.getItemIdAtPosition(at));
        }
        return v.performClick();
    }

    /** Taps a list's (or grid's) item at this position as a finger does: scrolls the list to it, then taps its row, which must show whole. */
    public static boolean tap(AdapterView<?> list, int at) {
        list.setSelection(at);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        Rect seen = new Rect();
        if (row == null || !row.getGlobalVisibleRect(seen) || seen.height() < row.getHeight())
            throw new AssertionError("item " + at + " of " + list + " cannot be reached: " + texts(list));
        return tap(row);
    }

    public static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    /** The first shown TextView under root whose text is exactly text. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Waits until a shown text under the screen (or the latest dialog) contains part; fails with what is shown. */
    public static void see(Activity screen, String part) throws InterruptedException {
        if (!await(() -> texts(screen).toString().contains(part) || dialogTexts().contains(part), 10000))
            throw new AssertionError("\"" + part + "\" not shown: " + texts(screen) + " dialog " + dialogTexts());
    }

    /** The texts of the latest dialog that is showing, else "". */
    public static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()).toString() : "";
    }

    /** Starts the app as the home screen does, by the manifest's MAIN/LAUNCHER intent, and follows it past its launch screen. */
    public static Activity launch() throws Exception {
        AppState.INSTANCE.setBaseUrl(System.getProperty("yunsung.baseUrl")); // the sandbox keeps AppState from earlier tests
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (main == null) throw new AssertionError("the manifest has no launcher activity");
        while (!screens.isEmpty()) screens.pop();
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
        while (!screens.isEmpty() && (screens.peek().get().isFinishing() || screens.peek().get().isDestroyed())) {
            ActivityController<? extends Activity> gone = screens.pop();
            if (!gone.get().isDestroyed()) gone.pause().stop().destroy();
        }
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(type, intent).setup());
        ShadowLooper.idleMainLooper();
        return shown();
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
