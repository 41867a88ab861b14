// Stand-in for PictureSelector's SortUtils: the orders of albums and of images.
package com.luck.picture.lib.utils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;

public final class SortUtils {
    private SortUtils() {
    }

    /** Albums with more images first. */
    public static int compareFolders(LocalMediaFolder a, LocalMediaFolder b) {
        return Integer.compare(b.imageNum, a.imageNum);
    }

    /** Newer images first. */
    public static int compareMedia(LocalMedia a, LocalMedia b) {
        return Long.compare(new File(b.getRealPath()).lastModified(), new File(a.getRealPath()).lastModified());
    }
}
