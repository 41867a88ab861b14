/*
 * Shows the current user's QR code, whose content is a small JSON object holding the user id, and
 * lets the user restyle it with a centred avatar or a custom background picture. onCreate reads
 * the saved style and background URI. It then either renders at once with a bundled avatar or
 * starts an avatar download. renderCode draws the code into codeBitmap from fields set beforehand,
 * and the style picks the module colour and whether the avatar is drawn. Choosing a background
 * runs through pendingAction, checkPermission or the EasyPermissions callbacks, the camera or
 * gallery, a crop, and finally onActivityResult, which stores the cropped URI and re-renders.
 */
package cn.nornefen.yunsung.activity.my

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException

import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.BitmapConverter
import app.util.ImageUtil
import app.util.ToastUtils
import unnamed.CommonUtils
import app.widget.CustomPopupWindow
import app.listeners2.QRCodeAvatarCallback
import app.listeners2.QRCodeClickListener
import app.listeners2.QRCodeImageCallback
import app.listeners2.QRCodeLongClickListener
import app.listeners2.QRCodeMenuClickListener
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Hashtable

import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import kotlinx.android.synthetic.main.activity_mycode.*

class ActivityQRcode : ActivityBase3(), EasyPermissions.PermissionCallbacks {

  companion object {
    private const val NO_FLAG = 0
  }

  // Avatar as loaded; renderCode converts it and may draw it in the middle of the code.
  var avatarBitmap: Bitmap? = null
  // Last rendered code image, or null when encoding was skipped or failed.
  var codeBitmap: Bitmap? = null
  // Bitmap read back from the crop result; when non-null it becomes bgBitmap.
  var pickedBitmap: Bitmap? = null
  // Background whose pixels colour the dark modules; when null the plain foreground colour is used
  // instead.
  var bgBitmap: Bitmap? = null

  var styleType = 319 // 默认样式

  // 11 sends the next granted permission check to the camera; any other value, including this
  // initial one and 12, opens the gallery.
  var pendingAction = 33

  var popupWindow: CustomPopupWindow? = null
  var morePopup: CustomPopupWindow? = null
  var titleView: TextView? = null
  var subtitleView: TextView? = null

  // Camera output and crop destination files; both are rebuilt just before each camera or gallery
  // launch.
  var photoFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg")}")
  var cropFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg")}")

  // URI handed to the camera: a FileProvider content URI on Android N and later, a file URI before
  // that; it is the crop source for request 510.
  var cameraUri: Uri? = null

  // Where crops are written and then read back for request 1221; onCreate seeds it with the stored
  // background URI.
  var cropUri: Uri? = null

  var content: String? = null
  // renderCode sets width and height to 650 on every call.
  var codeWidth: Int = 0
  var codeHeight: Int = 0
  // Encoding hints and colours, set in onCreate; foreColor is also overwritten by the style switch
  // in renderCode.
  var errorCorrection: String? = null
  var margin: String? = null
  var foreColor: Int = 0
  var backColor: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_mycode)
    setStatusBarColor(this, R.color.colorTrans)
    setStatusBarDarkIcon(this, true)
    head_back.setOnClickListener(QRCodeClickListener(this, NO_FLAG))
    head_moreImg.setOnClickListener(QRCodeMenuClickListener(this, NO_FLAG))
    head_moreImg.visibility = View.VISIBLE
    head_moreImg.setImageResource(R.drawable.selector_more_purple)
    head_title.text = "我的二维码"
    mc_name.text = AppState.currentUser!!.nickname
    mc_com.text = AppState.currentUser!!.comname
    mc_switch.setOnClickListener(QRCodeClickListener(this, 1))
    mc_headImg.setOnClickListener(QRCodeMenuClickListener(this, 1))
    mc_codeImg.setOnLongClickListener(QRCodeLongClickListener(this))
    // Opaque black modules on white, medium error correction and a margin of 3, unless a style
    // changes the colour.
    foreColor = -0x1000000
    backColor = -0x1
    errorCorrection = "M"
    margin = "3"
    // With user id 42 the encoded text is {"id":"42"}.
    content = "{" + "\"id\":\"" + AppState.currentUser!!.id + "\"" + "}"
    val accountName = CommonUtils.getAccountName(AppState.currentUser)
    // The style is stored per account name and falls back to 319 when nothing is saved.
    styleType = getContext().getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        .getInt("codeBitmapStyleType" + accountName, 319) // 默认样式
    val uriStr = getContext().getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        .getString("codeBgBitmapUri", "")
    // An empty stored string means no background has been chosen.
    val bgUri: Uri? = if (uriStr == "") null else Uri.parse(uriStr)
    if (bgUri != null) {
      cropUri = bgUri
      bgBitmap = ImageUtil.loadBitmap(this, bgUri)
    }
    // Only styles 321 and 322 show the switch button; with no avatar the code is rendered
    // directly with the default avatar.
    if (styleType == 322 || styleType == 321) {
      mc_switch.visibility = View.VISIBLE // 显示切换按钮
      if (AppState.currentUser!!.avatar!!.isEmpty()) {
        avatarBitmap = BitmapFactory.decodeResource(resources, R.mipmap.avatars)
        renderCode() // 渲染
      } else {
        // Requests a 200x200 version of the avatar; this branch does not render itself, it only
        // starts the load with the callback.
        x.image().loadDrawable(
            AppPrefs.getResizedImageUrl(200, 200, AppState.currentUser!!.avatar!!),
            AppPrefs.avatarsOptions,
            QRCodeAvatarCallback(this)
        )
      }
    } else {
      mc_switch.visibility = View.GONE
      if (AppState.currentUser!!.avatar!!.isEmpty()) {
        avatarBitmap = BitmapFactory.decodeResource(resources, R.mipmap.avatars)
        renderCode() // 渲染
      } else {
        x.image().loadDrawable(
            AppPrefs.getResizedImageUrl(200, 200, AppState.currentUser!!.avatar!!),
            AppPrefs.avatarsOptions,
            QRCodeImageCallback(this)
        )
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
  }

  // Drops the references to the avatar, code and picked bitmaps.
  override fun onDestroy() {
    avatarBitmap = null
    codeBitmap = null
    pickedBitmap = null
    super.onDestroy()
  }

  // Rebuilds the code image from content, colours, margin, error correction, bgBitmap and the
  // style, then shows it in mc_codeImg. Pixels are computed into an int array and copied into an
  // ARGB_8888 bitmap with one setPixels call.
  fun renderCode() {
    this.codeWidth = 650
    this.codeHeight = 650
    // Local copy, so a style that hides the avatar leaves the field untouched; the colour
    // assignments below, by contrast, write the field.
    var avatarBitmap: Bitmap? = BitmapConverter.convert(this.avatarBitmap)

    // 样式决定前景色以及是否在中间绘制头像
    when (styleType) {
      // Styles not listed keep the previous foreColor and still draw the avatar.
      321 -> foreColor = -0x1000000
      322 -> avatarBitmap = null
      328 -> foreColor = -0x10000
      315 -> foreColor = -0xffff01
      316 -> {
        foreColor = -0xffff01
        avatarBitmap = null
      }
      317 -> foreColor = -0x1000000
      318 -> {
        foreColor = -0x10000
        avatarBitmap = null
      }
      319 -> {
        foreColor = -0x1000000
        avatarBitmap = null
      }
    }
    val content = this.content!!
    val width = this.codeWidth
    val height = this.codeHeight
    val errorCorrection = this.errorCorrection!!
    val margin = this.margin!!
    val foreColor = this.foreColor
    val backColor = this.backColor
    var background = bgBitmap
    var bitmap: Bitmap? = null
    // Empty content or a negative size skips encoding, so codeBitmap becomes null.
    if (!TextUtils.isEmpty(content) && width >= 0 && height >= 0) {
      try {
        val charset = "UTF-8"
        val hints = Hashtable<EncodeHintType, Any>()
        if (!TextUtils.isEmpty(charset)) {
          hints[EncodeHintType.CHARACTER_SET] = charset
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
          hints[EncodeHintType.ERROR_CORRECTION] = errorCorrection
        }
        if (!TextUtils.isEmpty(margin)) {
          hints[EncodeHintType.MARGIN] = margin
        }
        // matrix.get(x, y) is true for a dark module, and the matrix is requested at the bitmap's
        // size, so it maps one to one onto pixels.
        val matrix = com.google.zxing.MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Scaled without filtering to exactly the code size, so getPixel(x, y) stays in range for
        // every module.
        if (background != null) {
          background = Bitmap.createScaledBitmap(background, width, height, false)
        }
        // 码点取背景图对应像素或前景色，其余为背景色
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
          for (x in 0 until width) {
            if (matrix.get(x, y)) {
              // Row-major index: at width 650, pixel (10, 2) goes to 2*650+10 = 1310.
              val index = y * width + x
              if (background != null) {
                pixels[index] = background.getPixel(x, y)
              } else {
                pixels[index] = foreColor
              }
            } else {
              pixels[y * width + x] = backColor
            }
          }
        }
        val codeImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        codeImage.setPixels(pixels, 0, width, 0, 0, width, height)
        // The plain code is drawn first and the avatar is drawn on top of it.
        if (avatarBitmap != null) {
          val codeW = codeImage.width
          val codeH = codeImage.height
          val logoW = avatarBitmap.width
          val logoH = avatarBitmap.height
          val combined = Bitmap.createBitmap(codeW, codeH, Bitmap.Config.ARGB_8888)
          val canvas = Canvas(combined)
          canvas.drawBitmap(codeImage, 0.0f, 0.0f, null)
          val centerX = codeW / 2.0f
          val centerY = codeH / 2.0f
          // 头像缩放到二维码尺寸的五分之一并居中
          canvas.scale(codeW * 0.2f / logoW, 0.2f * codeH / logoH, centerX, centerY)
          // The scale pivots on the centre, so drawing the avatar centred at its own size leaves
          // it centred at one fifth of the code: a 200-pixel avatar on a 650-pixel code is scaled
          // by 0.65 to 130 pixels.
          canvas.drawBitmap(avatarBitmap, centerX - logoW / 2.0f, centerY - logoH / 2.0f, null)
          bitmap = combined ?: codeImage
        } else {
          bitmap = codeImage
        }
      } catch (e: WriterException) {
        e.printStackTrace()
      }
    }
    codeBitmap = bitmap
    mc_codeImg.setImageBitmap(codeBitmap)
  }

  // Writes the bitmap as a JPEG at quality 80 into a qrcode folder on external storage, named with
  // the current time. It then asks the media scanner to index the file so galleries list it; the
  // success toast stays longer than the failure toast.
  fun saveBitmap(bitmap: Bitmap) {
    val fileName = "qr_" + System.currentTimeMillis() + ".jpg"
    val filePath = Environment.getExternalStorageDirectory().absolutePath
    val path = filePath + File.separator + "qrcode"
    val dir = File(path)
    if (!dir.exists()) {
      // mkdir creates only this last folder level.
      dir.mkdir()
    }
    val result = File(dir, fileName)
    var success = false
    try {
      val out = FileOutputStream(result)
      // success takes compress's result, so a failed compression reports failure even when no
      // exception is thrown.
      success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
      out.flush()
      out.close()
      val uri = Uri.fromFile(result)
      val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
      sendBroadcast(intent)
    } catch (e: IOException) {
      e.printStackTrace()
      success = false
    }
    Toast.makeText(this@ActivityQRcode,
        if (success) "图片已保存至本地" else "保存图片失败，请稍后重试",
        if (success) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
  }

  // Does nothing when external storage is not mounted.
  fun openCamera() {
    val sdState = Environment.getExternalStorageState()
    if (sdState == Environment.MEDIA_MOUNTED) {
      cameraUri = Uri.fromFile(photoFile)
      // From Android N on, file URIs may not be passed to another app, so a FileProvider content
      // URI is used instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        cameraUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider",
            photoFile)
      }
      ImageUtil.takePhoto(this, cameraUri)
    }
  }

  fun onCameraClick() {
    // popupWindow must be set. pendingAction is set before the check so that both the direct path
    // and the grant callback know which source to open.
    popupWindow!!.dismiss()
    pendingAction = 11
    checkPermission()
  }

  fun onGalleryClick() {
    popupWindow!!.dismiss()
    pendingAction = 12
    checkPermission()
  }

  // Called by EasyPermissions after a request; it goes ahead only when all three permissions are
  // held, so a partial grant does nothing.
  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      return
    }
    photoFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg")}")
    cropFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg")}")
    if (pendingAction == 11) {
      openCamera()
    } else {
      ImageUtil.pickFromGallery(this)
    }
  }

  // Any denial shows a dialog that leads to the app's settings screen.
  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    val builder = AppSettingsDialog.Builder(this)
    builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
    builder.setTitle("必需权限")
    builder.build().show()
  }

  // Asks for storage and camera permissions together; when they are already held it launches at
  // once, as onPermissionsGranted does.
  @AfterPermissionGranted(500)
  private fun checkPermission() {
    val perms = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
    if (EasyPermissions.hasPermissions(this, *perms)) {
      photoFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg")}")
      cropFile = File("${GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg")}")
      if (pendingAction == 11) {
        openCamera()
      } else {
        ImageUtil.pickFromGallery(this)
      }
    } else {
      EasyPermissions.requestPermissions(this,
          "读取相册权限,使用相机权限", 100, *perms)
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwards the results so EasyPermissions can call onPermissionsGranted or
    // onPermissionsDenied.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Crop finished: load the crop from cropUri, save the URI so the next onCreate reloads it as
    // the background, and re-render. commit writes synchronously.
    if (requestCode == 1221) {
      if (resultCode != RESULT_OK || cropUri == null) {
        return
      }
      pickedBitmap = ImageUtil.loadBitmap(this, cropUri)
      getContext().getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit()
          .putString("codeBgBitmapUri", cropUri!!.toString()).commit()
      if (pickedBitmap != null) {
        bgBitmap = pickedBitmap
        renderCode() // 渲染
      }
    } else if (requestCode == 510) {
      // Photo taken: crop it square to 600x600 into cropFile.
      cropUri = Uri.fromFile(cropFile)
      ImageUtil.cropImage(this, cameraUri, cropUri, 1, 1, 600, 600)
    } else if (requestCode == 511) {
      val sdState = Environment.getExternalStorageState()
      if (sdState != Environment.MEDIA_MOUNTED) {
        ToastUtils.showToast(this@ActivityQRcode, 2, "设备没有SD卡！")
        return
      }
      cropUri = Uri.fromFile(cropFile)
      if (data == null) {
        return
      }
      // Gallery pick: a file URI becomes a content URI on N and later, and the image is then
      // cropped at 3:4 to 600x800.
      var newUri = data.data!!
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && newUri.scheme == "file") {
        newUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider",
            File(newUri.path))
      }
      ImageUtil.cropImage(this, newUri, cropUri, 3, 4, 600, 800)
    }
  }

}
