// Stand-in for PictureSelector's selection models: the settings of one pick, started by forResult.
package com.luck.picture.lib.basic;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public final class PictureSelectionModel {
    private final FragmentActivity activity;
    private final boolean camera;
    private CropFileEngine cropEngine;

    PictureSelectionModel(FragmentActivity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /** The system's pickers give one image: only 1 is taken. */
    public PictureSelectionModel setMaxSelectNum(int max) {
        return this;
    }

    /** The system's gallery offers its own camera entry, if any. */
    public PictureSelectionModel isDisplayCamera(boolean display) {
        return this;
    }

    /** The system's pickers show the images themselves. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setCropEngine(CropFileEngine engine) {
        cropEngine = engine;
        return this;
    }

    /** Starts the pick; the picked image (and its crop) comes to listener, on the main thread. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment f = new PickerFragment();
        f.camera = camera;
        f.cropEngine = cropEngine;
        f.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(f, "picture_selector").commitAllowingStateLoss();
    }
}
