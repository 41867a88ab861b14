// Part of the PictureSelector stand-in: a fragment without a view that runs the system's picker and hands on its result.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PickerFragment extends Fragment {
    static final int PICK = 1, CROP = 2;
    boolean camera;
    CropFileEngine cropEngine;
    OnResultCallbackListener<LocalMedia> listener;
    private LocalMedia media;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) { // recreated without its caller
            done();
            return;
        }
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // This launches the system's camera or document picker, where PictureSelector shows
            // its own album screens.
            startActivityForResult(intent, PICK);
        } catch (RuntimeException e) { // no gallery or camera on this device
            listener.onCancel();
            done();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            done();
            return;
        }
        try {
            if (requestCode == PICK) {
                File file = File.createTempFile("pick", ".jpg", requireContext().getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
                    // The capture intent carries no EXTRA_OUTPUT, so the system camera returns
                    // only a small thumbnail in the data extra, and that thumbnail is what gets
                    // saved.
                    if (thumb instanceof Bitmap) ((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    else copy(requireContext().getContentResolver().openInputStream(data.getData()), out);
                }
                media = new LocalMedia(file.getAbsolutePath());
                if (cropEngine != null) {
                    File dest = File.createTempFile("crop", ".jpg", requireContext().getCacheDir());
                    ArrayList<String> source = new ArrayList<>();
                    source.add(media.getPath());
                    cropEngine.onStartCrop(this, Uri.fromFile(file), Uri.fromFile(dest), source, CROP);
                    return;
                }
            } else if (requestCode == CROP) {
                Uri out = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                media.setCutPath(out.getPath());
            }
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media);
            listener.onResult(result);
        } catch (Exception e) {
            listener.onCancel();
        }
        done();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        try (InputStream i = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    private void done() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
