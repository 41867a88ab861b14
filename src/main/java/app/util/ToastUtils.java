/*
 * Shows custom toasts in two ways. showToast keeps one shared Toast, built lazily from item_toast
 * on the application context and reused afterwards, and a shared handler cancels it 800 ms after
 * the latest call. showResultToast builds a fresh centered toast from toast_result on each call,
 * with an icon level chosen by the flag and a duration given by the caller. The other methods only
 * forward to one of these two.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornefen.eyunshang.R;

public final class ToastUtils {

    /** The flag of an error toast in showToast. */
    public static final int TYPE_ERROR_LOGIC = 2;

    public static final Handler handler = new Handler();
    /**
     * Shared toast and its views stay null until the first showToast call, and only that first
     * call assigns them.
     */
    public static Toast toast;
    public static View view, backView;
    public static TextView textView;
    public static final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showToast(Context mContext, int flag, String text) {
        if (toast == null) {
            // The application context is used so the cached toast and views do not hold on to the
            // calling activity.
            mContext = mContext.getApplicationContext();
            toast = new Toast(mContext);
            view = LayoutInflater.from(mContext).inflate(R.layout.item_toast, null);
            textView = view.findViewById(R.id.toast_tv);
            backView = view.findViewById(R.id.toast_backView);
            textView.setText(text);
            // The text color is set only here, when the views are first inflated, and later calls
            // keep it.
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.colorWhite));
            // flag 2 marks an error toast
            if (flag == 2) {
                backView.setBackgroundResource(R.drawable.shape_toast_error);
            } else {
                backView.setBackgroundResource(R.drawable.shape_toast_normal);
            }
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            // Later calls reuse the cached views, so the background and text are reset each time;
            // flag 2 selects the error background and any other value the normal one.
            if (flag == 2) {
                backView.setBackgroundResource(R.drawable.shape_toast_error);
            } else {
                backView.setBackgroundResource(R.drawable.shape_toast_normal);
            }
            textView.setText(text);
        }
        toast.show();
        // Removing the pending hide first restarts the countdown: calls at 0 ms and at 500 ms keep
        // the toast up until 1300 ms.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 800);
    }

    public static void show(Context mContext, int flag, String text) {
        showToast(mContext, flag, text);
    }

    /** The same with the text before the flag, as ToastUtil callers pass it. */
    public static void show(Context mContext, String text, int flag) {
        showToast(mContext, flag, text);
    }

    public static void showMessage(Context mContext, String text, int time, int flag) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showError(Context mContext, int flag, String text) {
        showToast(mContext, flag, text);
    }

    public static void showMessage(Context mContext, int flag, String text) {
        showToast(mContext, flag, text);
    }

    public static void showMessage(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showToast(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showTimedToast(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showCustomToast(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showStatusToast(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showCustom(Context mContext, int time, int flag, String text) {
        showResultToast(mContext, time, flag, text);
    }

    public static void showResultToast(Context mContext, int time, int flag, String text) {
        Toast toast_result = new Toast(mContext);
        View toast_view = LayoutInflater.from(mContext).inflate(R.layout.toast_result, null);
        toast_result.setView(toast_view);
        // The time value goes straight to setDuration, which expects Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast_result.setDuration(time);
        TextView tv = toast_view.findViewById(R.id.toast_tv);
        tv.setText(text);
        ImageView img = toast_view.findViewById(R.id.toast_img);
        // Flag 0 picks image level 0 of the toast_img drawable; any other flag, such as 2, picks
        // level 1.
        boolean b = flag == 0;
        if (b) {
            img.setImageLevel(0);
        } else {
            img.setImageLevel(1);
        }
        // The toast is centered, then shifted 40 pixels down by the y offset.
        toast_result.setGravity(Gravity.CENTER, 0, 40);
        toast_result.show();
    }

}
