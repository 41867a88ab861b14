/*
 * Robolectric tests for the gesture lock. `draw()` turns a string of dot digits into touch events
 * sent straight to the pad's `onTouchEvent`, at positions computed from the display size.
 * `setGesture()` goes Me > safety > toggle and draws the same pattern twice. The tests cover the
 * saved pattern and flag, the refusals of a short or non-matching second stroke, and the lock
 * screen shown after the app was faked into the background, where five wrong strokes log the user
 * out.
 */
package cn.nornefen.yunsung.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J14: setting the gesture lock from Me > safety, and the lock screen after the app was away. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySafeSettingTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    /** A finger stroke over the 3x3 dots (numbered 1-9 row by row) of a MyView, as MyView places them. */
    private static void draw(View pad, String dots) throws InterruptedException {
        // The dot positions scale with the default display's size, so the metrics are read from
        // the pad's activity window.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) pad.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // `unit` is an eighth of the shorter side. On a 320×480 display it is 40.
        int unit = Math.min(dm.widthPixels, dm.heightPixels) / 8;
        long t = SystemClock.uptimeMillis();
        for (char c : dots.toCharArray()) {
            // The digits '1' to '9' become n = 0 to 8. Column is n % 3 and row is n / 3.
            int n = c - '1';
            // x = 2·unit + 2·col·unit and y = unit + 2·row·unit. With unit 40, '5' (n 4, col 1,
            // row 1) lands at x 160, y 120.
            float x = unit + 2 * (n % 3) * unit + unit, y = unit + 2 * (n / 3) * unit;
            // Each dot gets one MOVE event, all with the same timestamp. No DOWN is sent.
            pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP ends the stroke. Its coordinates are 0, 0 and are not at a dot.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // The condition is never true, so this waits out the full 400 ms.
        AppRun.await(() -> false, 400); // the pad clears 300 ms after a stroke
    }

    private static Activity safety(Activity home) throws Exception {
        AppRun.tap(home.findViewById(R.id.home_b3));
        ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(R.id.my_safe));
        Activity safe = AppRun.next(home, 1000);
        assertEquals(ActivitySafe.class, safe.getClass());
        return safe;
    }

    private static String tip(Activity setting) {
        return ((TextView) setting.findViewById(R.id.safe_setting_tip)).getText().toString();
    }

    /**
     * The first stroke proposes the pattern and the identical second one confirms it. After that
     * the setting screen finishes and the safety screen shows its `safe_setting` row.
     */
    private static void setGesture(Activity home, String dots) throws Exception {
        Activity safe = safety(home);
        AppRun.tap(safe.findViewById(R.id.safe_toggle));
        Activity setting = AppRun.next(safe, 1000);
        assertEquals(ActivitySafeSetting.class, setting.getClass());
        draw(setting.findViewById(R.id.safe_setting_mView), dots);
        draw(setting.findViewById(R.id.safe_setting_mView), dots);
        assertTrue(setting.isFinishing());
        AppRun.back();
        assertEquals(View.VISIBLE, safe.findViewById(R.id.safe_setting).getVisibility());
        AppRun.back();
    }

    @Test
    public void aGestureDrawnTwiceIsSavedAndTurnsTheLockOn() throws Exception {
        Activity home = AppRun.home();
        setGesture(home, "12369");
        // The pattern is stored as its digit string under `admin` in `yunsungges`, next to the
        // `admin+yunsungges` flag that turns the lock on.
        assertEquals("12369", home.getSharedPreferences("yunsungges", Context.MODE_PRIVATE).getString("admin", ""));
        assertTrue(home.getSharedPreferences("yunsungges", Context.MODE_PRIVATE).getBoolean("admin+yunsungges", false));
    }

    @Test
    public void aShortOrDifferentSecondGestureIsRefused() throws Exception {
        Activity home = AppRun.home();
        Activity safe = safety(home);
        View toggle = safe.findViewById(R.id.safe_toggle);
        // The safety screen lists 手势密码, and the toggle must be less than three times as wide as it
        // is tall.
        assertTrue(AppRun.texts(safe).contains("手势密码") && toggle.getWidth() < 3 * toggle.getHeight());
        AppRun.tap(toggle);
        Activity setting = AppRun.next(safe, 1000);
        View pad = setting.findViewById(R.id.safe_setting_mView);
        // Three dots are too few, and the tip shows `litterGes`.
        draw(pad, "123");
        assertEquals(setting.getString(R.string.litterGes), tip(setting));
        // Four dots are accepted as the first stroke, and the tip asks for it again.
        draw(pad, "1478");
        assertEquals(setting.getString(R.string.reInputGes), tip(setting));
        // A second stroke that differs from 1478 shows `wrongGes`, and nothing is written under
        // `admin`.
        draw(pad, "1475");
        assertEquals(setting.getString(R.string.wrongGes), tip(setting));
        assertEquals("", home.getSharedPreferences("yunsungges", Context.MODE_PRIVATE).getString("admin", ""));
    }

    @Test
    public void afterTheAppWasAwayTheLockAsksForTheGestureAndFiveMissesLogOut() throws Exception {
        Activity home = AppRun.home();
        setGesture(home, "12369");
        Activity safe = safety(home);
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow `ActivityManager` now lists the app's own process at background importance,
        // which is what the app sees when it checks whether it is in front.
        shadowOf(am).setProcesses(Collections.singletonList(away));
        AppRun.tap(safe.findViewById(R.id.safe_hiddenView)); // the app goes to the background from the next screen
        AppRun.next(safe, 1000);
        AppRun.await(() -> false, 3100); // away for more than 2 s of wall-clock time (the code reads System.currentTimeMillis)
        // The process is set back to foreground before returning, so the returning screen sees the
        // app in front again after more than 2 s away and starts the lock.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        AppRun.back();
        Activity lock = AppRun.next(safe, 1000);
        assertEquals("ActivityGesSign", lock.getClass().getSimpleName());
        View pad = lock.findViewById(R.id.gs_sign_mView);
        // After four wrong strokes, the tip equals `wrongTime` formatted with 1.
        for (int i = 0; i < 4; i++) draw(pad, "1478");
        assertEquals(lock.getString(R.string.wrongTime, 1), ((TextView) lock.findViewById(R.id.ges_sign_tip)).getText().toString());
        // The fifth miss clears the current user and opens the login screen.
        draw(pad, "1478");
        assertNull(AppState.getCurrentUser());
        assertEquals("ActivityLogin", AppRun.next(lock, 1000).getClass().getSimpleName());
    }
}
