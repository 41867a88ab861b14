package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Every method first checks the context with ActivityCompatHelper.assertValidRequest and returns
 * without doing anything if it fails, so no request starts for a rejected context.
 */
public final class GlideImageEngine implements ImageEngine {

    // Shared instance holder
    public static final class ImageEngineFactory {
        /**
         * A single shared engine; the class keeps no state of its own, so one instance serves
         * every caller.
         */
        public static final GlideImageEngine instance = new GlideImageEngine();
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Album covers use a fixed 180 by 180, while grid images use 200 by 200; changing one
        // leaves the other as it is.
        u2.g_2 request = u2.c_2.e(context).b();
        request.F = url;
        request.H = true;
        q3.a_2 options = (u2.g_2) ((u2.g_2) request.h(180, 180)).o();
        ((u2.g_2) ((u2.g_2) options
                .s(new x2.g_2<>(new x2.l_2[]{new h3.f_2(), new h3.r_2()}), true))
                .i())
                .w(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int width, int height) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u2.h_2 manager = u2.c_2.e(context);
        u2.g_2 request = new u2.g_2<>(manager.a, manager, Drawable.class, manager.b);
        request.F = url;
        request.H = true;
        ((u2.g_2) request
                .h(width, height))
                .w(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u2.h_2 manager = u2.c_2.e(context);
        u2.g_2 request = new u2.g_2<>(manager.a, manager, Drawable.class, manager.b);
        request.F = url;
        request.H = true;
        request.w(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u2.h_2 manager = u2.c_2.e(context);
        u2.g_2 request = new u2.g_2<>(manager.a, manager, Drawable.class, manager.b);
        request.F = url;
        request.H = true;
        // The 200 by 200 here is fixed and ignores the ImageView's own size.
        q3.a_2 options = (u2.g_2) request.h(200, 200);
        ((u2.g_2) ((u2.g_2) options
                .q(h3.i_2.b, new h3.f_2()))
                .i())
                .w(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u2.c_2.e(context).m();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u2.c_2.e(context).n();
    }
}
