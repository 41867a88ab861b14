// Stand-in for PictureSelector's LocalMedia: one picked image, as a file, and its cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The picked image (a copy in the app's cache folder). */
    public String getPath() {
        return path;
    }

    /** The same file, as an absolute path. */
    public String getRealPath() {
        return path;
    }

    /** The cropped image, when a crop engine ran. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
