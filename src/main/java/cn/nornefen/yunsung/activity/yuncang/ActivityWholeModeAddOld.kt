/*
 * Runs a form for creating a new ticket template, or for editing the ModeEntity passed in the
 * "data" extra, and lets the user attach up to three QR-code images. The image flow runs
 * showPhotoPopup, then dismissGallery or dismissCameraPopup, then checkPermission, then a camera
 * or album intent, and finally onActivityResult. When the crop preference is on and the device is
 * below Android 10, an extra crop round trip runs before the image is decoded. The decoded bitmap
 * goes into the slot chosen by payType at the time the result arrives: 34 fills aliBitmap, 35
 * fills wechatBitmap, and any other value fills imgBitmap. pendingAction, pendingUri and cropUri
 * carry state between the request and its result, and sty, stysp and stysrt hold the chosen ticket
 * style set by showMode, showStyleSp and showStyleRt.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.BankEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.views.DinTextView

import com.zcw.togglebutton.MyToggleButton

import androidx.core.os.EnvironmentCompat as FileHelper

import app.guest.ui.GuestActionClickListener

import app.wholesale.MultiActionClickListener
import app.wholesale.PopupDismissListener

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.callback.MessageHandler

import org.xutils.x

import app.listeners.WholeModeClickListener
import app.listeners.WholeModeClickListener2
import app.listeners.DrawableLoadCallback
import app.listeners.WholeModeOldTextWatcher
import app.listeners.ModeAddTextWatcher

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import app.util.AppPrefs
import app.util.ToastUtils
import app.util.ImageUtil
import app.util.AppState
import app.util.WindowUtil

import app.widget.CustomPopupWindow

import app.request.GoodsUtils as InputUtils

import app.image.ImageLoader

import org.xutils.db.table.AppHelpers

/**
 * Implements EasyPermissions.PermissionCallbacks, so the permission results forwarded from
 * onRequestPermissionsResult come back through onPermissionsGranted and onPermissionsDenied.
 */
class ActivityWholeModeAddOld : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * PERMISSION_PHOTO and PERMISSION_ALBUM are only stored in pendingAction to remember which
     * picker to open. The REQUEST_* values are the startActivityForResult codes that
     * onActivityResult dispatches on.
     */
    companion object {
        const val DEFAULT_INT = 0
        private const val PERMISSION_PHOTO    = 11
        private const val PERMISSION_ALBUM    = 12
        private const val REQUEST_CAMERA      = 510
        private const val REQUEST_ALBUM       = 511
        private const val REQUEST_CROP_ALBUM  = 1222
        private const val REQUEST_CROP_CAMERA = 1223

        /**
         * 关闭弹窗，从相册选择
         */
        @JvmStatic
        fun dismissGallery(activity: ActivityWholeModeAddOld) {
            // The !! requires that showPhotoPopup has already built photoPopup. pendingAction is
            // set before checkPermission, so both the immediate path and the later grant callback
            // open the album.
            activity.photoPopup!!.dismiss()
            activity.pendingAction = PERMISSION_ALBUM
            activity.checkPermission()

        }

        /**
         * 关闭弹窗，拍照
         */
        @JvmStatic
        fun dismissCameraPopup(activity: ActivityWholeModeAddOld) {
            // Same order as dismissGallery, but it records PERMISSION_PHOTO, so checkPermission
            // and onPermissionsGranted go to openCamera instead of the album picker.
            activity.photoPopup!!.dismiss()
            activity.pendingAction = PERMISSION_PHOTO
            activity.checkPermission()
        }
    }

    /**
     * Null means a new template; non-null means edit mode. It is read from the "data" extra in
     * onCreate and decides the title, the button label and whether the form is prefilled.
     */
    var mode: ModeEntity? = null

    /**
     * Extra bank rows inflated by addDynamicView, beyond the fixed first name and account fields.
     * Both lists are created in onCreate, and addDynamicView dereferences them with !!.
     */
    var bankViews: ArrayList<View>? = null
    /**
     * Extra contact rows inflated by addDynamicView, beyond the fixed first phone field.
     */
    var telViews : ArrayList<View>? = null

    //付款码
    var imgBitmap     : Bitmap? = null
    //支付宝付款码
    var aliBitmap     : Bitmap? = null
    //微信付款码
    var wechatBitmap  : Bitmap? = null
    //小票样式
    var sty         = 1

    /**
     * Starts at 0, which showStyleSp treats as no selection. When editing a template whose stysp
     * is null, it is set to 1 instead.
     */
    var stysp       = 0

    /**
     * showStyleRt selects the first option only for 1; any other value selects the second.
     */
    var stysrt      = 1

    //支付类型
    var payType     = 33

    //拍照文件
    var cameraFile: File? = null

    //裁剪文件
    var cropFile: File? = null

    /**
     * Output target handed to the camera through EXTRA_OUTPUT. On Android 10 and up it is a new
     * MediaStore row; below that it is a FileProvider or file URI for cameraFile.
     */
    var captureUri: Uri? = null

    /**
     * Destination of the crop step: a file URI under the external storage root. It is deleted
     * after either crop result is handled.
     */
    var cropUri: Uri? = null

    /**
     * For a capture this is the capture URI; for an album pick being cropped it is the picked
     * source. The camera paths delete it after use, while REQUEST_CROP_ALBUM leaves the picked
     * source in place.
     */
    var pendingUri: Uri? = null

    /**
     * Built lazily on the first showPhotoPopup call and then reused, so its listeners are attached
     * once.
     */
    var photoPopup: CustomPopupWindow? = null

    /**
     * PERMISSION_PHOTO leads to the camera; any other value, including the initial 0, leads to the
     * album picker.
     */
    var pendingAction = 0

    /**
     * Evaluated once when the activity is constructed. When true, captures go into MediaStore, the
     * crop step is never taken and the crop toggle row is hidden.
     */
    val useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    init {
        Handler(MessageHandler(26, this))
    }

    /**
     * Asks for all three permissions as one group. If all are held, it acts on pendingAction at
     * once; otherwise it requests them, and onPermissionsGranted repeats the same dispatch once
     * the user answers.
     */
    @AfterPermissionGranted(400)
    private fun checkPermission() {
        //检查权限是否被授权
        if (EasyPermissions.hasPermissions(this, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE)) {
            if (pendingAction == PERMISSION_PHOTO) {
                openCamera()
            } else {
                // ACTION_PICK with an image MIME type returns the chosen item's URI in data.data,
                // which the REQUEST_ALBUM branch reads.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_ALBUM)
            }
        } else {
            //没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * The button is enabled only when both the paper field and the name field have text and the
     * paper value parses to a whole number of 0 or more. For example, "110" with a name enables
     * it, and "-5" disables it. Because && short-circuits, toInt is reached only after the
     * emptiness checks pass.
     */
    fun updateSureEnabled() {
        findViewById<TextView>(R.id.wholeModeAdd_sure)
            .isEnabled =  !InputUtils.isTextEmpty(findViewById(R.id.wholeModeAdd_pg))
                       && !InputUtils.isTextEmpty(findViewById(R.id.wholeModeAdd_mn))
                       && findViewById<EditText>(R.id.wholeModeAdd_pg).text.toString().toInt() >= 0
    }

    /**
     * 打开相机
     */
    fun openCamera() {
        //打开相机
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE) //action is capture
        // When no app can handle the capture intent, nothing happens and no message is shown.
        if (openCameraIntent.resolveActivity(packageManager) != null) {
            val tempUri: Uri?
            if (useScopedStorage) {
                tempUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                } else {
                    this.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
                }
            } else {
                try {
                    // createImageFile returns null when the pictures directory or storage is
                    // unavailable, and the elvis return below then leaves without starting the
                    // camera.
                    cameraFile = createImageFile()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }
                cameraFile ?: return
                //给目标文件一个临时的uri
                tempUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android N and later use a content URI from FileProvider; the authority
                    // string must match a provider the app declares, or getUriForFile throws.
                    // Older versions use a plain file URI.
                    FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", cameraFile!!)
                } else {
                    Uri.fromFile(cameraFile)
                }
            }
            captureUri = tempUri
            // Copying the capture URI into pendingUri replaces any album source left from an
            // earlier pick. This is the URI that REQUEST_CAMERA decodes and deletes.
            pendingUri = captureUri
            if (captureUri != null) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                // The write grant lets the camera app write into the content URI it was given.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(openCameraIntent, REQUEST_CAMERA)
            }
        }
    }

    /**
     * 创建一个文件，用来保存相机图片；外部存储不可用时返回null
     */
    fun createImageFile(): File? {
        // The file name is the current time formatted as yyyyMMdd_HHmmss with no extension, so two
        // calls in the same second give the same name. Only a File object is returned; nothing is
        // created on disk here.
        return try {
            val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
            if (!dir.exists()) {
                // The result of mkdir is ignored, and it creates only the last path segment.
                dir.mkdir()
            }
            var cameraFile: File? = File(dir, ts)
            // Returns null instead of the file when the volume holding that path is not reported
            // as mounted.
            if (Environment.MEDIA_MOUNTED != FileHelper.getStorageState(cameraFile!!)) {
                cameraFile = null
            }
            cameraFile
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Shown for any denial of the group and sends the user to the app settings screen.
     * pendingAction stays as it was.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //权限被拒绝，引导去设置
        AppSettingsDialog.Builder(this).apply {
            setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            setTitle("必需权限")
        }.build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The callback can report a partial grant, so all three permissions are checked again and
        // nothing happens unless every one is held.
        if (!EasyPermissions.hasPermissions(this, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE)) return
        if (pendingAction == PERMISSION_PHOTO) {
            openCamera()
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_ALBUM)
        }
    }

    /**
     * The result code is not read; a branch stops early only through its own null checks, such as
     * a missing data URI or a null cropUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the four picker and crop codes are handled; any other request code is left to
            // the superclass call above.
            REQUEST_CAMERA, REQUEST_ALBUM, REQUEST_CROP_ALBUM, REQUEST_CROP_CAMERA -> {
                when (requestCode) {
                    REQUEST_ALBUM -> {
                        //选择照片，如果裁剪
                        val srcUri = data?.data ?: return
                        try {
                            // Cropping needs both the per-account crop preference and a device
                            // below Android 10. The !! calls require a logged-in user with a
                            // non-null account.
                            if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !useScopedStorage) {
                                // The crop target path is the external storage root, then the
                                // current millis, then "crop.jpg", for example
                                // ".../1700000000000crop.jpg".
                                cropFile = File(android.os.Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + "crop.jpg")
                                cropUri = Uri.fromFile(cropFile)
                                // pendingUri is set to the picked source before the crop starts.
                                // The REQUEST_CROP_ALBUM branch deletes only cropUri, so the
                                // user's gallery image is not removed.
                                pendingUri = srcUri
                                ImageUtil.startCrop(this, srcUri, cropUri, REQUEST_CROP_ALBUM)
                                return
                            }
                            //不裁剪
                            when (payType) {
                                34 -> {
                                    // openInputStream can return null, in which case the slot
                                    // becomes null. use closes the stream after BitmapFactory
                                    // decodes it.
                                    aliBitmap = contentResolver.openInputStream(srcUri)?.use { BitmapFactory.decodeStream(it) }
                                    if (aliBitmap == null) return
                                    // A null from AppHelpers.decodeQrCode rejects the image: the slot is cleared
                                    // and a toast is shown, but the preview view is not reset.
                                    if (AppHelpers.decodeQrCode(aliBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                    } else {
                                        aliBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                                35 -> {
                                    wechatBitmap = contentResolver.openInputStream(srcUri)?.use { BitmapFactory.decodeStream(it) }
                                    if (wechatBitmap == null) return
                                    if (AppHelpers.decodeQrCode(wechatBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                    } else {
                                        wechatBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                                else -> {
                                    imgBitmap = contentResolver.openInputStream(srcUri)?.use { BitmapFactory.decodeStream(it) }
                                    if (imgBitmap == null) return
                                    if (AppHelpers.decodeQrCode(imgBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                    } else {
                                        imgBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    REQUEST_CROP_ALBUM -> {
                        // Without a crop target there is nothing to decode, so the branch ends and
                        // leaves every slot as it was.
                        val cropResult = cropUri ?: return
                        val bitmap = ImageUtil.decodeUri(cropResult, this@ActivityWholeModeAddOld)
                        //修改当前付款码
                        if (payType == 34) {
                            // The slot is overwritten only after a successful decode, so a failed
                            // decode (null) keeps any earlier image in this slot, matching the
                            // preview.
                            if (bitmap != null) {
                                aliBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {

                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                } else {
                                    aliBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        } else if (payType == 35) {
                            if (bitmap != null) {
                                wechatBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {

                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                } else {
                                    wechatBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        } else {
                            if (bitmap != null) {
                                imgBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                } else {
                                    imgBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        }
                        // Only the cropped temp file is removed here; the album source remains.
                        ImageUtil.deleteUri(getContext(), cropUri)
                    }
                    // Same slot logic as the album crop, but afterwards it also deletes
                    // pendingUri, the camera capture that was cropped.
                    REQUEST_CROP_CAMERA -> {
                        val cropResult = cropUri ?: return
                        val bitmap = ImageUtil.decodeUri(cropResult, this@ActivityWholeModeAddOld)
                        //修改当前付款码
                        if (payType == 34) {
                            if (bitmap != null) {
                                aliBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                } else {
                                    aliBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        } else if (payType == 35) {
                            if (bitmap != null) {
                                wechatBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                } else {
                                    wechatBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        } else {
                            if (bitmap != null) {
                                imgBitmap = bitmap
                                if (AppHelpers.decodeQrCode(bitmap) != null) {
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                                    findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                } else {
                                    imgBitmap = null
                                    ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                }
                            }
                        }
                        ImageUtil.deleteUri(getContext(), cropUri)
                        if (pendingUri != null) {
                            ImageUtil.deleteUri(getContext(), pendingUri)
                        }
                    }
                    REQUEST_CAMERA -> {
                        try {
                            // Same crop condition as the album branch: the crop preference is on
                            // and the device is below Android 10.
                            if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !useScopedStorage) {
                                cropFile = File(android.os.Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + "crop.jpg")
                                // pendingUri holds the capture URI set by openCamera; without it
                                // the branch stops before any crop starts.
                                pendingUri ?: return

                                // These checks only gate the crop. On N and up the capture URI
                                // must resolve to a non-empty path through ImageUtil; below N a
                                // cache copy made by AppHelpers must exist. Otherwise the branch
                                // stops without cropping.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (TextUtils.isEmpty(ImageUtil.getPathFromUri(getContext(), pendingUri))) {
                                        return
                                    }
                                } else {
                                    val file = AppHelpers.copyToCacheFile(getContext(), pendingUri!!)
                                    if (file == null || !file.exists()) {
                                        return
                                    }
                                }

                                cropUri = Uri.fromFile(cropFile)
                                ImageUtil.startCrop(this@ActivityWholeModeAddOld, pendingUri, cropUri, REQUEST_CROP_CAMERA)
                                return
                            }
                            // On Android 10 and up the capture went into a MediaStore entry; this
                            // branch decodes it through ImageUtil and shows it without the AppHelpers.decodeQrCode
                            // check the other paths apply.
                            if (useScopedStorage) {
                                // The slot is assigned directly from the decode result, so a null
                                // result clears that slot and the second when below leaves its
                                // preview unchanged.
                                when (payType) {
                                    34 -> aliBitmap = ImageUtil.decodeUri(pendingUri, this@ActivityWholeModeAddOld)
                                    35 -> wechatBitmap = ImageUtil.decodeUri(pendingUri, this@ActivityWholeModeAddOld)
                                    else -> imgBitmap = ImageUtil.decodeUri(pendingUri, this@ActivityWholeModeAddOld)
                                }

                                when (payType) {
                                    34 -> if (aliBitmap != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                    }
                                    35 -> if (wechatBitmap != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                    }
                                    else -> if (imgBitmap != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                    }
                                }
                                ImageUtil.deleteUri(getContext(), pendingUri)
                            } else {
                                //拍照得到的付款码
                                val photoUri = pendingUri!!
                                when (payType) {
                                    34 -> aliBitmap = contentResolver.openInputStream(photoUri)?.use { BitmapFactory.decodeStream(it) }
                                    35 -> wechatBitmap = contentResolver.openInputStream(photoUri)?.use { BitmapFactory.decodeStream(it) }
                                    else -> imgBitmap = contentResolver.openInputStream(photoUri)?.use { BitmapFactory.decodeStream(it) }
                                }

                                // Unlike the Android 10 and up path, each decoded image must pass
                                // AppHelpers.decodeQrCode before it is shown, and a rejected image
                                // clears its slot and shows a toast.
                                when (payType) {
                                    34 -> if (aliBitmap != null) {
                                        if (AppHelpers.decodeQrCode(aliBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                        } else {
                                            aliBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                    35 -> if (wechatBitmap != null) {
                                        if (AppHelpers.decodeQrCode(wechatBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                        } else {
                                            wechatBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                    else -> if (imgBitmap != null) {
                                        if (AppHelpers.decodeQrCode(imgBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                        } else {
                                            imgBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                }
                            }
                            // Removes the captured image once it has been decoded into a slot, on
                            // the paths that did not go into the crop step.
                            ImageUtil.deleteUri(getContext(), pendingUri)
                        } catch (e: IOException) {
                            // An IOException from opening the stream is only logged, and the slots
                            // keep whatever was assigned before it.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.nornefen.eyunshang.R.layout.activity_whole_mode_add2)
        setStatusBarColor(this, cn.nornefen.eyunshang.R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // The crop toggle row is hidden on Android 10 and up, matching the crop condition in
        // onActivityResult, which never crops there.
        if (useScopedStorage) {
            findViewById<LinearLayout>(R.id.wholeModeAdd_cp).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.wholeModeAdd_cp).visibility = View.VISIBLE
        }

        findViewById<AppCompatImageView>(R.id.head_back)
                .setOnClickListener(WholeModeClickListener(this, 0))
        // The extra is read twice and cast to ModeEntity; a present extra of another type would
        // throw ClassCastException.
        mode = if (intent.getSerializableExtra("data") != null)
            intent.getSerializableExtra("data") as ModeEntity
        else
            null

        findViewById<DinTextView>(R.id.head_title).text = if (mode == null) "新增小票模板" else "编辑小票模板"
        findViewById<TextView>(R.id.wholeModeAdd_sure).text = if (mode == null) "添加" else "编辑"

        findViewById<MyToggleButton>(R.id.wholeModeAdd_tg).setOnToggleChanged(ActivityCallbackRouter(this, 29))

        // The toggle starts from the per-account crop preference, the same value onActivityResult
        // checks. The !! calls require a logged-in user with an account.
        val isCropStatus = AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!)
        if (isCropStatus){
            findViewById<MyToggleButton>(R.id.wholeModeAdd_tg).toggleOn()
        }else{
            findViewById<MyToggleButton>(R.id.wholeModeAdd_tg).toggleOff()
        }

        // The lists must exist before the addDynamicView calls in the edit branch below, because
        // addDynamicView uses them with !!.
        bankViews = ArrayList()
        telViews  = ArrayList()
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_addBankAccount)
            .setOnClickListener(WholeModeClickListener(this, 6))            //添加银行账号
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_telAddAccount)
            .setOnClickListener(WholeModeClickListener2(this, 5))           //添加联系方式
        findViewById<TextView>(R.id.wholeModeAdd_sure)
            .setOnClickListener(WholeModeClickListener(this, 7))            //提交资料
        // Disabled at first; updateSureEnabled at the end of onCreate sets the real state after
        // the fields are filled.
        findViewById<TextView>(R.id.wholeModeAdd_sure).isEnabled = false
        findViewById<EditText>(R.id.wholeModeAdd_mn).addTextChangedListener(WholeModeOldTextWatcher(this)) //模板名称
        findViewById<EditText>(R.id.wholeModeAdd_pg).addTextChangedListener(ModeAddTextWatcher(this))      //纸张尺寸
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img)
            .setOnClickListener(WholeModeClickListener2(this, 6))           //选择付款码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali)
            .setOnClickListener(WholeModeClickListener(this, 8))            //选择支付宝二维码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat)
            .setOnClickListener(WholeModeClickListener2(this, 7))           //选择微信二维码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete)
            .setOnClickListener(WholeModeClickListener(this, 9))            //删除付款码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali)
            .setOnClickListener(WholeModeClickListener2(this, 8))           //删除支付宝二维码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha)
            .setOnClickListener(WholeModeClickListener2(this, 0))           //删除微信二维码
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Img)
            .setOnClickListener(WholeModeClickListener(this, 1))            //选择小票类型1
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2Img)
            .setOnClickListener(WholeModeClickListener2(this, 1))           //选择小票类型2
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode1View)
            .setOnClickListener(WholeModeClickListener(this, 2))            //选择小票样式1
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2View)
            .setOnClickListener(WholeModeClickListener2(this, 2))           //选择小票样式2
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt1)
            .setOnClickListener(WholeModeClickListener(this, 3))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt2)
            .setOnClickListener(WholeModeClickListener2(this, 3))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt3)
            .setOnClickListener(WholeModeClickListener(this, 4))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HT1)
            .setOnClickListener(WholeModeClickListener2(this, 4))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HT2)
            .setOnClickListener(WholeModeClickListener(this, 5))
        // Edit mode copies the template's text fields, contacts, bank accounts, stored payment
        // images and style into the form.
        if (mode != null) {
            //模板名称
            findViewById<EditText>(R.id.wholeModeAdd_mn).setText(mode!!.tmplname)
            //小票备注
            findViewById<EditText>(R.id.wholeModeAdd_tips).setText(mode!!.tips)
            //欢迎语
            findViewById<EditText>(R.id.wholeModeAdd_welcome).setText(mode!!.welcome)
            //详细地址
            findViewById<EditText>(R.id.wholeModeAdd_storeAddr).setText(mode!!.local)
            //备注
            findViewById<EditText>(R.id.wholeModeAdd_mark).setText(mode!!.mark)
            //纸张尺寸
            findViewById<EditText>(R.id.wholeModeAdd_pg).setText(mode!!.pg)
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).tag = false
            if (!TextUtils.isEmpty(mode!!.code)) {
                // The image address is the user's attachmentUrl followed by the template's code,
                // joined with no separator. The result goes to DrawableLoadCallback.
                x.image().loadDrawable(
                    String.format("%s%s", AppState.currentUser!!.attachmentUrl, mode!!.code),
                    AppPrefs.mediumThumbOptions,
                    DrawableLoadCallback(this))
            }
            //联系电话
            if (mode!!.contactat!!.size >= 1) {
                // The first contact fills the fixed phone field, and each later one gets its own
                // dynamic row. For example, three contacts give the field entry 0 and rows for
                // entries 1 and 2. contactat must be non-null.
                findViewById<EditText>(R.id.wholeModeAdd_tel).setText(mode!!.contactat!![0])
                for (i in 1 until mode!!.contactat!!.size) {
                    addDynamicView(35, mode!!.contactat!![i])
                }
            }
            //银行账号
            if (mode!!.bank!!.size >= 1) {
                // Bank accounts follow the same split: entry 0 goes into the fixed name and
                // account fields, and the rest become rows through addDynamicView(34, ...). bank
                // must be non-null.
                findViewById<EditText>(R.id.wholeModeAdd_bankName).setText(mode!!.bank!![0].name)
                findViewById<EditText>(R.id.wholeModeAdd_bankAccount).setText(mode!!.bank!![0].bk)
                for (i in 1 until mode!!.bank!!.size) {
                    addDynamicView(34, mode!!.bank!![i])
                }
            }
            //光标移动到最后
            AdapterUtils.copyCursorPosition(
                findViewById<EditText>(R.id.wholeModeAdd_mn),
                findViewById<EditText>(R.id.wholeModeAdd_mn))

            if (mode!!.opay != null) {
                if (!TextUtils.isEmpty(mode!!.opay)){     //如果付款码不为空 则 加载付款码
                    // Each stored image string is turned into a bitmap by
                    // ImageLoader.stringToBitmap. A null result leaves both the slot and the
                    // preview empty.
                    imgBitmap = ImageLoader.stringToBitmap(mode!!.opay)

                    if (imgBitmap != null) {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(imgBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                    }

                }
            }

            if (mode!!.apay != null) {
                if (!TextUtils.isEmpty(mode!!.apay)) {
                    aliBitmap = ImageLoader.stringToBitmap(mode!!.apay)

                    if (aliBitmap != null) {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(aliBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                    }

                }
            }

            if (mode!!.wpay != null) {
                if (!TextUtils.isEmpty(mode!!.wpay)) {
                    wechatBitmap = ImageLoader.stringToBitmap(mode!!.wpay)

                    if (wechatBitmap != null) {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wechatBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                    }

                }
            }

            //小票样式
            if (mode!!.sty != null) {
                // Missing values fall back to 1 for all three style fields. Note that stysp falls
                // back to 1 here, while its field default is 0.
                sty = mode!!.sty!!.toInt()
            } else {
                sty = 1
            }
            if (mode!!.stysp != null) {
                stysp = mode!!.stysp!!.toInt()
            } else {
                stysp = 1
            }
            if (mode!!.stysrt != null) {
                stysrt = mode!!.stysrt!!
            } else {
                stysrt = 1
            }
            // Applies the loaded styles to the selection views and stores them back into sty,
            // stysp and stysrt.
            showMode(sty, stysp, stysrt)
        } else {
            //纸张预设高度到110
            findViewById<EditText>(R.id.wholeModeAdd_tips).setSelection(findViewById<EditText>(R.id.wholeModeAdd_tips).text.toString().length)
            // A new template starts with a paper value of "110", so the button becomes enabled
            // once a name is typed.
            findViewById<EditText>(R.id.wholeModeAdd_pg).setText("110")
            AdapterUtils.copyCursorPosition(
                findViewById<EditText>(R.id.wholeModeAdd_pg),
                findViewById<EditText>(R.id.wholeModeAdd_pg))
        }
        // Computed last, so an edited template that already has a name and paper value opens with
        // the button enabled.
        updateSureEnabled()
    }

    /**
     * Type 34 adds a bank row filled from a BankEntity, and type 35 adds a contact row filled from
     * a String; any other type adds nothing. When extra equals the Int 0, the row is left blank.
     * Otherwise extra is cast to the type for that row, and a mismatched type throws
     * ClassCastException.
     */
    @SuppressLint("InflateParams")
    fun addDynamicView(type: Int, extra: Any?) {
        when (type) {
            34 -> {
                val view = LayoutInflater.from(getContext()).inflate(cn.nornefen.eyunshang.R.layout.child_whole_mode_add_bank, null)
                bankViews!!.add(view)
                // -1 is MATCH_PARENT, so the row fills the container in both directions.
                findViewById<LinearLayout>(R.id.wholeModeAdd_bankView).addView(view, LinearLayout.LayoutParams(-1, -1))
                // The delete listener receives this exact row view, and the row is also kept in
                // bankViews.
                view.findViewById<View>(cn.nornefen.eyunshang.R.id.childWhole_delete).setOnClickListener(MultiActionClickListener(2, this, view))
                if (extra != 0) {
                    view.findViewById<EditText>(cn.nornefen.eyunshang.R.id.childWhole_name).setText((extra as BankEntity).name)
                    view.findViewById<EditText>(cn.nornefen.eyunshang.R.id.childWhole_account).setText(extra.bk)
                }
            }
            35 -> {
                val view = LayoutInflater.from(getContext()).inflate(cn.nornefen.eyunshang.R.layout.child_whole_mode_add_tel2, null)
                telViews!!.add(view)
                findViewById<LinearLayout>(R.id.wholeModeAdd_telView).addView(view, LinearLayout.LayoutParams(-1, -1))
                // The delete listener for a contact row receives its own view, and the row is also
                // kept in telViews.
                view.findViewById<View>(cn.nornefen.eyunshang.R.id.childWhole_telDel).setOnClickListener(GuestActionClickListener(7, this, view))
                if (extra != 0) {
                    view.findViewById<EditText>(cn.nornefen.eyunshang.R.id.childWhole_telEt).setText(extra as String)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied, and the method annotated with AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Inside this method, mode is the Int parameter, not the ModeEntity field. Style 1 hides the
     * second style's panel and leaves stysp and stysrt untouched. Any other value shows the panel
     * and applies both sub-styles. For example, showMode(2, 3, 1) selects the second style,
     * sub-option 3 and the first ending option, and stores 2, 3 and 1.
     */
    fun showMode(mode: Int, style2: Int, style3: Int) {
        if (mode == 1) {
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Select).isSelected = true
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2Select).isSelected = false
            findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HiddeView).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Select).isSelected = false
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2Select).isSelected = true
            findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HiddeView).visibility = View.VISIBLE
            showStyleSp(style2)
            showStyleRt(style3)
        }
        sty = mode
    }

    /**
     * Exactly one of the three options is selected for values 1 to 3; any other value clears all
     * three. The value is stored as given, including out-of-range ones.
     */
    fun showStyleSp(style: Int) {
        when (style) {
            1 -> {
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt1Img).isSelected = true
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt2Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt3Img).isSelected = false
            }
            2 -> {
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt1Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt2Img).isSelected = true
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt3Img).isSelected = false
            }
            3 -> {
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt1Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt2Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt3Img).isSelected = true
            }
            else -> {
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt1Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt2Img).isSelected = false
                findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HSt3Img).isSelected = false
            }
        }
        stysp = style
    }

    /**
     * The two options are mutually exclusive: 1 selects the first, and any other value, such as 0
     * or 2, selects the second.
     */
    fun showStyleRt(style: Int) {
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HT1Img).isSelected = style == 1
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HT2Img).isSelected = style != 1
        stysrt = style
    }

    @SuppressLint("InflateParams")
    fun showPhotoPopup() {
        if (photoPopup == null) {
            val popView = LayoutInflater.from(getContext()).inflate(cn.nornefen.eyunshang.R.layout.pop_photo, null)
            photoPopup = CustomPopupWindow(getContext(), popView)
            photoPopup!!.setOnDismissListener(PopupDismissListener(4, this))
            popView.findViewById<View>(cn.nornefen.eyunshang.R.id.pop_photo_album)
                .setOnClickListener(WholeModeClickListener(this, 10))
            popView.findViewById<View>(cn.nornefen.eyunshang.R.id.pop_photo_camera)
                .setOnClickListener(WholeModeClickListener2(this, 9))
            popView.findViewById<View>(cn.nornefen.eyunshang.R.id.pop_photo_cancel)
                .setOnClickListener(WholeModeClickListener(this, 11))
        }
        // The window is dimmed to half opacity each time before the popup appears at the bottom of
        // the main layout.
        WindowUtil.setWindowAlpha(this, 0.5f)
        photoPopup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }
}
