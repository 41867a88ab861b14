/*
 * Holds two static File objects built once, when the class loads, from GoodsUtils.buildFilePath,
 * and two Uri fields that start null.
 */
package app.listeners;

import android.net.Uri;

import app.request.GoodsUtils;

import java.io.File;

public final class CameraPaths {
    public static File cameraFile = new File(GoodsUtils.buildFilePath(new StringBuilder(), '/', ".jpg"));
    public static File cropFile = new File(GoodsUtils.buildFilePath(new StringBuilder(), '/', "crop.jpg"));
    public static Uri cameraUri;
    public static Uri cropUri;
}
