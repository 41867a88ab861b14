package cn.nornefen.yunsung;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/** Finds list rows on the sales screens' lists (p4's tests). */
public final class SalesHelper {
    private SalesHelper() {}

    /** The shown row of a RecyclerView under root that shows text, waiting for the list to get it and scrolling down to it as a user does. */
    public static View row(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        int[] step = {0};
        AppRun.await(() -> {
            if ((found[0] = rowIn(root, text)) != null) return true;
            scroll(root, step[0]++);
            return false;
        }, 10000);
        if (found[0] == null) throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(root));
        return found[0];
    }

    private static void scroll(View v, int step) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0)
            ((RecyclerView) v).scrollToPosition(step % ((RecyclerView) v).getAdapter().getItemCount());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i), step);
    }

    private static View rowIn(View v, String text) {
        if (!v.isShown()) return null;
        if (v.getParent() instanceof RecyclerView && AppRun.find(v, text) != null) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowIn(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }
}
