// Stand-in for uCrop's UCrop: "crops" to the whole image (the free crop frame left at its full size) and reports the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class UCrop {
    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    /** The crop screen's settings; the stand-in has no screen. */
    public UCrop withOptions(Options options) {
        return this;
    }

    public UCrop setImageEngine(UCropImageEngine engine) {
        return this;
    }

    /** Writes the crop to the destination file and hands it to fragment.onActivityResult(requestCode, RESULT_OK, data with MediaStore.EXTRA_OUTPUT). */
    public void start(Context context, Fragment fragment, int requestCode) {
        try (InputStream in = new FileInputStream(source.getPath()); OutputStream out = new FileOutputStream(new File(destination.getPath()))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
    }

    public static final class Options {
        public void setHideBottomControls(boolean hide) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setMaxScaleMultiplier(float multiplier) {
        }
    }
}
