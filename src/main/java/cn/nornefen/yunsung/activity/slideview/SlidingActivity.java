/*
 * Base activity that puts every content view inside a SlidingLayout, so the screen can be dragged
 * sideways to close. It hides the soft keyboard when a touch begins outside the focused EditText
 * or while the layout reports a drag. Both setContentView overloads add views into the layout's
 * container instead of replacing the window content.
 */
package cn.nornefen.yunsung.activity.slideview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.views.MyApplication;

public class SlidingActivity extends AppCompatActivity {

    public FrameLayout container;
    public SlidingLayout slidingLayout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int hideInput;
        // Action 0 is ACTION_DOWN, and only down events trigger the keyboard check. Other events
        // go to the window first and fall back to onTouchEvent if nothing consumes them.
        if (ev.getAction() == 0) {
            hideInput = 0;
            View view = getCurrentFocus();
            if (isTouchOutside(view, ev) || this.slidingLayout.dragging) {
                hideInput = 1;
            }

            if (hideInput != 0) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        "input_method");
                if (!(inputMethodManager == null || view == null)) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns true only when the view is an EditText and the touch lies outside its window bounds;
     * null and non-EditText views give false. For example, an EditText at (100,200) sized 300x50
     * gives false for a touch at (150,220). The bounds are strict, so a touch exactly on an edge
     * counts as outside.
     */
    public final boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view != null && (view instanceof EditText)) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int hei = view.getHeight() + y;
            int wid = view.getWidth() + x;
            if (((float) x) < motionEvent.getX() && motionEvent.getX() < ((float) wid) && (((float) y) < motionEvent.getY() && motionEvent.getY() < ((float) hei))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_in_scale, R.anim.anim_slide_activity_close_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingLayout = new SlidingLayout(this);
        // -12303292 is Color.DKGRAY (0xFF444444).
        slidingLayout.setBackgroundColor(-12303292);
        // super is called here because this class's own setContentView adds into container, which
        // is not yet assigned at this point.
        super.setContentView(slidingLayout);
        container = slidingLayout.getContainer();
        slidingLayout.getImg();
        ((MyApplication) getApplication()).getClass();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        // With a null parent, the layout_ attributes on the XML root are not applied, and the
        // container's defaults are used instead.
        container.addView(view);
    }

    @Override
    public void setContentView(View view){
        container.addView(view);
    }
}
