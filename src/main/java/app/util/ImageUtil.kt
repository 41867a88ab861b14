/*
 * Starts the system camera, gallery and crop screens with startActivityForResult. It also offers
 * helpers to read, locate, delete and publish images by Uri. Results come back to the calling
 * activity's onActivityResult under the request codes here or those passed in. Most public names
 * are aliases that end in crop, pick, takePicture, loadBitmap, getPath, deleteImage, refreshMedia
 * or getFileUri, so a change there applies to every alias. A null uri or context makes the readers
 * return null and the other helpers return early, except getFileUri.
 */
package app.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

/**
 * 拍照、相册、裁剪与图片读写。请求码与各页面的 onActivityResult 一致：
 * 拍照 510，相册 511，裁剪默认 1221（也可传入）。
 */
object ImageUtil {
    const val REQUEST_CAMERA = 510
    const val REQUEST_GALLERY = 511
    const val REQUEST_CROP = 1221
    /**
     * This must match a FileProvider authority declared for the app, because getFileUri passes it
     * to getUriForFile.
     */
    private const val AUTHORITY = "cn.nornefen.eyunshang.provider"

    /** 系统裁剪：按 aspectX:aspectY 裁成 outputX×outputY，结果写入 output，回到请求码 1221 */
    @JvmStatic
    fun startCrop(activity: Activity, source: Uri?, output: Uri?, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int) =
        crop(activity, source, output, REQUEST_CROP, aspectX, aspectY, outputX, outputY)

    /** 不限比例的系统裁剪，回到给定的请求码 */
    @JvmStatic
    fun startCrop(activity: Activity, source: Uri?, output: Uri?, requestCode: Int) =
        crop(activity, source, output, requestCode, 0, 0, 0, 0)

    /**
     * The cropImage overloads pass straight to the matching startCrop.
     */
    @JvmStatic
    fun cropImage(activity: Activity, source: Uri?, output: Uri?, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int) =
        startCrop(activity, source, output, aspectX, aspectY, outputX, outputY)

    @JvmStatic
    fun cropImage(activity: Activity, source: Uri?, output: Uri?, requestCode: Int) =
        startCrop(activity, source, output, requestCode)

    /**
     * An ax/ay or ox/oy pair with a 0 in it leaves those extras out, so the crop screen picks its
     * own ratio or size. For example, startCrop(…, 1, 1, 300, 300) asks for a 300×300 square.
     */
    private fun crop(activity: Activity, source: Uri?, output: Uri?, requestCode: Int, ax: Int, ay: Int, ox: Int, oy: Int) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(source, "image/*")
        // The crop screen runs in another app, so it needs both grants: one to read the source and
        // one to write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("crop", "true")
        if (ax > 0 && ay > 0) {
            intent.putExtra("aspectX", ax)
            intent.putExtra("aspectY", ay)
        }
        if (ox > 0 && oy > 0) {
            intent.putExtra("outputX", ox)
            intent.putExtra("outputY", oy)
        }
        intent.putExtra("scale", true)
        // With return-data false, the image is not sent back inside the result intent, and the
        // caller reads it from output.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, requestCode)
    }

    /** 打开相册选图，回到请求码 511 */
    @JvmStatic
    fun openGallery(activity: Activity) = pick(activity, REQUEST_GALLERY)

    @JvmStatic fun pickFromGallery(activity: Activity) = openGallery(activity)
    @JvmStatic fun openAlbum(activity: Activity, requestCode: Int) = pick(activity, requestCode)

    private fun pick(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // setDataAndType replaces the data set by the constructor and adds the image type, which
        // narrows the picker to images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, requestCode)
    }
    @JvmStatic fun selectImage(activity: Activity) = openGallery(activity)

    /** 拍照，照片写入 output，回到请求码 510 */
    @JvmStatic
    fun openCamera(activity: Activity, output: Uri?) = takePicture(activity, output, REQUEST_CAMERA)

    @JvmStatic
    fun takePicture(activity: Activity, output: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The camera app writes the photo to output, and the grant flags let it write to a content
        // Uri owned by this app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic fun takePhoto(activity: Activity, output: Uri?) = openCamera(activity, output)
    @JvmStatic fun captureImage(activity: Activity, output: Uri?) = openCamera(activity, output)

    /** 读出图片，读不到返回 null */
    @JvmStatic
    fun loadBitmap(uri: Uri?, context: Context?): Bitmap? {
        if (uri == null || context == null) return null
        return try {
            // use closes the stream even when decoding throws, and a null stream or undecodable
            // data both end as null.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic fun loadBitmap(context: Context?, uri: Uri?): Bitmap? = loadBitmap(uri, context)
    @JvmStatic fun getBitmap(uri: Uri?, context: Context?): Bitmap? = loadBitmap(uri, context)
    @JvmStatic fun decodeUri(uri: Uri?, context: Context?): Bitmap? = loadBitmap(uri, context)
    @JvmStatic fun decodeBitmap(context: Context?, uri: Uri?): Bitmap? = loadBitmap(uri, context)
    @JvmStatic fun decodeUriAsBitmap(uri: Uri?, context: Context?): Bitmap? = loadBitmap(uri, context)

    /** Uri 对应的文件路径：file 直接取路径，content 查媒体库的 _data 列；查不到返回 null */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String? {
        if (uri == null || context == null) return null
        // A Uri without a scheme is handled as a plain file path.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            // Only the first row's _data value is read, and a missing column throws inside the try
            // and gives null.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic fun getFilePath(context: Context?, uri: Uri?): String? = getPath(context, uri)
    @JvmStatic fun getPathFromUri(context: Context?, uri: Uri?): String? = getPath(context, uri)

    /** 删除图片：文件直接删，content 从媒体库删 */
    @JvmStatic
    fun deleteImage(context: Context?, uri: Uri?) {
        if (uri == null || context == null) return
        try {
            // Files are deleted directly and other schemes through the content resolver; any
            // exception is logged instead of thrown.
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) uri.path?.let { File(it).delete() }
            else context.contentResolver.delete(uri, null, null)
        } catch (e: Exception) {
            Log.w("ImageUtil", "delete $uri", e)
        }
    }

    @JvmStatic fun deleteUri(context: Context?, uri: Uri?) = deleteImage(context, uri)

    @JvmStatic
    fun deleteFile(path: String) {
        // File.delete returns false for a missing file, so no error is raised.
        File(path).delete()
    }

    /** 通知媒体库扫描，图库里就能看到 */
    @JvmStatic
    fun refreshMedia(context: Context?, uri: Uri?) {
        if (uri == null || context == null) return
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    @JvmStatic fun notifyMedia(context: Context?, uri: Uri?) = refreshMedia(context, uri)
    @JvmStatic fun scanFile(context: Context?, uri: Uri?) = refreshMedia(context, uri)

    /** 应用自己的文件经 FileProvider 给出的 Uri */
    @JvmStatic
    fun getFileUri(context: Context?, file: File): Uri = FileProvider.getUriForFile(context!!, AUTHORITY, file)

    @JvmStatic fun getUriFromFile(context: Context?, file: File): Uri = getFileUri(context, file)
    @JvmStatic fun getImageContentUri(context: Context?, file: File): Uri = getFileUri(context, file)

    /** 记下选中图片的路径（日志） */
    @JvmStatic
    fun logImagePath(path: String?) {
        // This only logs at debug level, and handleImageFile and cacheMedia do no file work
        // either.
        Log.d("ImageUtil", "image: $path")
    }

    @JvmStatic fun handleImageFile(path: String?) = logImagePath(path)
    @JvmStatic fun cacheMedia(path: String?) = logImagePath(path)
}
