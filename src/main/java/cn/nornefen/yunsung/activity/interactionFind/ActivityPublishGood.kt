/*
 * Builds a screen for publishing a new product, with a grid of picked images that ends in an add
 * placeholder. An image is taken with the camera or picked from the gallery, cropped, decoded, and
 * inserted at the front of the grid by addBitmap, and the temporary photo and crop files are then
 * deleted. Permissions are checked through EasyPermissions before either source opens.
 * pendingAction decides the source: 11 opens the camera, and any other value, including the
 * default 0, opens the gallery. Activity results run in a chain: capture (510) or gallery pick
 * (511) starts a crop (1221), and the crop result feeds addBitmap.
 */
package cn.nornefen.yunsung.activity.interactionFind

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment

import androidx.core.content.FileProvider

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.MessageEntity

import app.request.GoodsUtils
import app.order.ImageSquareAdapter
import ui.HeadBackClickListener
import app.ui.MessageEventHandler
import app.util.ImageUtil
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import kotlinx.android.synthetic.main.activity_publishgood.*

import java.io.File

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class ActivityPublishGood: ActivityBase3(), EasyPermissions.PermissionCallbacks {

    private var imageAdapter: ImageSquareAdapter? = null

    /**
     * Target files for the camera shot and the crop output; both are rebuilt each time permissions
     * pass, before a source is opened.
     */
    private var photoFile: File = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
    private var cropFile: File = File(GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg"))

    /**
     * Kept as fields because the crop step after request 510 and the decode after 1221 arrive in
     * later activity results.
     */
    private var photoUri: Uri? = null
    private var cropUri: Uri? = null

    var popupWindow: CustomPopupWindow? = null
    /**
     * Read by checkPermission and onPermissionsGranted: 11 means camera and anything else means
     * gallery.
     */
    var pendingAction = DEFAULT_MODE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publishgood)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        head_title.text = "发布新品"
        head_back.setImageResource(R.mipmap.closecircle)
        head_back.setOnClickListener(HeadBackClickListener(this, 0))
        imageAdapter = ImageSquareAdapter(this, MessageEventHandler(this))
        pg_gv.adapter = imageAdapter
        // Seeds the grid with only the placeholder entry.
        addBitmap(null)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    /**
     * Images have mtype "2" and go at index 0; the placeholder has mtype "0" and sits at index
     * count. A null bitmap only appends a placeholder.
     */
    private fun addBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Below 6 the placeholder is kept, or re-added if absent. Example: at count 6 the new
            // image is inserted and the placeholder is removed, so the add cell disappears once
            // the grid is full.
            if (imageAdapter!!.count < 6) {
                val messageEntity = MessageEntity()
                messageEntity.bitmap = bitmap
                messageEntity.mtype = "2"
                imageAdapter!!.messages.add(0, messageEntity)
                var messageEntity2: MessageEntity? = null
                for (messageEntity1 in imageAdapter!!.messages) {
                    if (messageEntity1.mtype == "0") {
                        messageEntity2 = messageEntity1
                        break
                    }
                }
                if (messageEntity2 == null) {
                    val messageEntity3 = MessageEntity()
                    messageEntity3.mtype = "0"
                    imageAdapter!!.messages.add(imageAdapter!!.count, messageEntity3)
                }
            } else {
                val messageEntity = MessageEntity()
                messageEntity.bitmap = bitmap
                messageEntity.mtype = "2"
                imageAdapter!!.messages.add(0, messageEntity)
                var messageEntity2: MessageEntity? = null
                for (messageEntity1 in imageAdapter!!.messages) {
                    if (messageEntity1.mtype == "0") {
                        messageEntity2 = messageEntity1
                        break
                    }
                }
                if (messageEntity2 != null)
                    imageAdapter!!.messages.remove(messageEntity2)
            }
        } else {
            val messageEntity3 = MessageEntity()
            messageEntity3.mtype = "0"
            imageAdapter!!.messages.add(imageAdapter!!.count, messageEntity3)
        }
        imageAdapter!!.notifyDataSetChanged()
    }

    @AfterPermissionGranted(500)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With all three permissions granted it opens the source at once; otherwise it asks for
        // them, and onPermissionsGranted then does the same work.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            photoFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
            cropFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg"))
            if(pendingAction == 11)
                openCamera()
            else
                ImageUtil.selectImage(this)
        } else {
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100, perms[0], perms[1], perms[2])
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denial sends the user toward the app settings screen; coming back with request 3344 runs
        // checkPermission again.
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }

    override fun onPermissionsGranted(i: Int, arrayList: MutableList<String>) {
        photoFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
        cropFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg"))
        if(pendingAction == 11)
            openCamera()
        else
            ImageUtil.selectImage(this)
    }

    /**
     * 拍照
     */
    private fun openCamera() {
        // Does nothing when external storage is not mounted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            photoUri = Uri.fromFile(photoFile)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", photoFile)
            }
            ImageUtil.captureImage(this, photoUri)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3344) {
            checkPermission()
        } else if(requestCode == 510 && resultCode == Activity.RESULT_OK) {//拍照后裁剪
            cropUri = Uri.fromFile(cropFile)
            ImageUtil.cropImage(this, photoUri, cropUri, 1221)
        } else if (requestCode == 511) {//从相册中取
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cropUri = Uri.fromFile(cropFile)
                data?.let {
                    var uri = it.data!!
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri.scheme == "file") {
                        uri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", File(uri.path))
                    }
                    ImageUtil.cropImage(this, uri, cropUri, 1221)
                }
            } else {
                ToastUtils.showToast(this, 2, "设备没有SD卡！")
            }
        } else if(requestCode == 1221) {//裁剪后取数据
            // The bitmap is decoded before the crop and photo files are deleted, since the
            // deletion removes its source.
            val bitmap = ImageUtil.decodeBitmap(this, cropUri)
            if(photoFile.exists())
                ImageUtil.deleteImage(context, ImageUtil.getUriFromFile(context, photoFile))
            ImageUtil.deleteImage(context, cropUri)
            if (bitmap != null)
                addBitmap(bitmap)
        }
    }

    companion object {

        private const val DEFAULT_MODE = 0

        // Closes the popup and picks an image once the permissions are checked
        @JvmStatic
        fun dismissPopupAndPick(activity: ActivityPublishGood) {
            // pendingAction is set before checkPermission because both that call and a later
            // onPermissionsGranted read it; 12 selects the gallery. popupWindow must already be
            // set, or the !! throws.
            activity.popupWindow!!.dismiss()
            activity.pendingAction = 12
            activity.checkPermission()
        }
    }
}
