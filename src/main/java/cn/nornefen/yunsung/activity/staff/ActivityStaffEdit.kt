/*
 * Lets a user edit one staff member's nickname, role, store, status, password and avatar, and
 * posts the form to the server. onCreate fills the views from the VipEntity passed in the intent
 * and keeps the chosen role, store and status objects in the views' tags, which submitEdit later
 * reads back. To change the avatar, the user picks camera or album in the photo popup, which sets
 * pickAction and runs checkPermission, which then opens the camera or the album picker.
 * onActivityResult decodes the returned image into avatarBitmap, with a crop step first before
 * Android 10, and sets avatarChanged. uploadImage streams image bytes over HTTP and passes the
 * returned text to submitEdit as the avatar address.
 */
package cn.nornefen.yunsung.activity.staff

import android.Manifest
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

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as yid
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView

import com.zcw.togglebutton.MyToggleButton

import app.clickhandler.StaffEditClickListener
import app.clickhandler.StaffEditClickListener2
import app.clickhandler.AvatarUploadTask
import app.clickhandler.StaffImageCallback
import app.callback.MessageHandler
import androidx.core.os.EnvironmentCompat as FileHelper
import app.request.GoodsUtils
import app.widget.CustomPopupWindow

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import unnamed.addTextParameter
import unnamed.addTextParameterAndGetHttp

import app.util.AppPrefs
import app.util.ToastUtils
import app.util.ImageUtil
import app.util.AppState
import app.util.WindowUtil

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

// 员工编辑界面：用于修改员工昵称、角色、门店、状态、密码和头像
@SuppressLint("inflateParams")
class ActivityStaffEdit : ActivityBase3(),
    // 实现 EasyPermissions.PermissionCallbacks 回调接口，
    // 用于处理运行时权限（权限通过、拒绝）的回调方法。
    EasyPermissions.PermissionCallbacks {

    /**
     * Staff record being edited, read from the intent's "data" extra in onCreate; later code
     * dereferences it with !!, so the extra must be present.
     */
    var vipEntity: VipEntity? = null
    /**
     * Latest picture decoded from the camera, album or crop result; the same value is shown in
     * staff_img.
     */
    var avatarBitmap: Bitmap? = null
    /**
     * Set only after a picture has been decoded; submitEdit adds the avatar parameter only while
     * this is true.
     */
    var avatarChanged: Boolean = false
    /**
     * Before Android 10, the file the camera app writes the photo into; it comes from
     * createImageFile.
     */
    var photoFile: File? = null
    /**
     * Output file for the crop step, named by current millis plus "crop.jpg" in the external
     * storage root.
     */
    var cropFile: File? = null
    var cameraUri: Uri? = null
    var cropUri: Uri? = null
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q // Android 10, API 29
    var pendingPopup: CustomPopupWindow? = null
    var photoPopup    : CustomPopupWindow? = null   // 拍照/相册弹窗
    var pickAction: Int         = 0   // 11=拍照  12=相册
    var photoUri: Uri? = null  // 拍照或相册选图结果 URI

    /**
     * uploadImage sends what codes 1 and 2 here when the upload reply is unusable.
     */
    val handler = Handler(MessageHandler(15, this))

    /*==================================================================*/
    /*===================== 权限请求：拍照 / 读相册 =====================*/
    /*==================================================================*/
    @AfterPermissionGranted(500)
    private fun checkPermission() {
        // EasyPermissions.hasPermissions()：检查这几个权限是否已全部授予
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Both the camera and the album paths need all three permissions. With them granted,
        // pickAction picks the path at once; otherwise the system prompt is shown and
        // onPermissionsGranted repeats this same branch.
        if (EasyPermissions.hasPermissions(this, *perms)) {          // 4. 已有权限
            if (pickAction == 11) openCamera() else {
                val albumIntent = Intent(Intent.ACTION_PICK)
                albumIntent.type = "image/*"
                // Result code 511 is handled in onActivityResult, which reads the picked image Uri
                // from data.data.
                startActivityForResult(albumIntent, 511)
            }
        } else {
            // 5. 申请权限 参数1:当前Activity; 参数2:提示信息; 参数3:请求码; 参数4:权限列表
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100, *perms)
        }
    }

    /*==========================================================*/
    /*===================== 提交表单 -> 服务器 =====================*/
    /*==========================================================*/
    fun submitEdit(imgUrl: String?) {
        // Builds the edit request from the current form state. The role, store and status come
        // from view tags, not from view text, so those tags must have been set in onCreate or
        // onActivityResult before this runs. A missing tag makes the cast fail.
        showLoadingDialog()
        val params = RequestParams(AppState.userEditUrl)

        // uid：员工ID
        params.addBodyParameter("uid", vipEntity!!.id.toString())
        // role：角色 ID
        val role = findViewById<TextView>(yid.staffE_role).tag as RoleEntity
        params.addBodyParameter("role", role.id.toString())
        // st：所属门店 ID
        val store = findViewById<TextView>(yid.staffE_st).tag as StoreEntity
        params.addBodyParameter("st", store.id.toString())
        // sts：状态（正常 / 禁止登录 / 删除）
        val status = findViewById<TextView>(yid.staffE_status).tag as String
        params.addBodyParameter("sts", status)
        // pwd：密码（如果输入了就改密码）
        val pwdEtv = findViewById<EditText>(yid.staffE_pwd)
        // The pwd parameter is added only when the field has text, so an empty field sends no pwd
        // at all.
        if (!GoodsUtils.isTextEmpty(pwdEtv)) {
            pwdEtv.addTextParameter(params, "pwd")
        }
        // avatar：头像
        if (avatarChanged && !TextUtils.isEmpty(imgUrl)) params.addBodyParameter("avatar", imgUrl)
        // name：员工昵称
        findViewById<EditText>(yid.staffE_nickname).addTextParameterAndGetHttp(params, "name")
            .post(params, object : Callback.CommonCallback<JSONObject> {
                override fun onSuccess(t: JSONObject?) {
                    // On success, result code 1 goes back to the caller and the screen closes; any
                    // other reply text goes to handleLoginError.
                    if (t!!.getBoolean("success")) {
                        ToastUtils.showResultToast(context, 10, 1, t.getString("msg"))
                        setResult(1)
                        onBackPressed()
                    } else handleLoginError(t.getString("msg"))
                }
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
                override fun onCancelled(cex: Callback.CancelledException?) {}
                // onFinished runs after both success and error, so the loading dialog shown at the
                // start is always dismissed here.
                override fun onFinished() { dismissLoadingDialog() }
            })
    }

    /**
     * Launches the camera app with a prepared output Uri. Nothing happens if no app can handle
     * ACTION_IMAGE_CAPTURE or no Uri could be made. The result comes back with code 510.
     */
    fun openCamera() {
        // 准备拍照
        val camIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (camIntent.resolveActivity(packageManager) != null) {    // 4. 是否有相机 App 可接
            // 拍照结果uri
            cameraUri = if (isAndroidQ) {
                // On Android 10+ no file is made; an empty MediaStore row is inserted, on external
                // storage if it is mounted, otherwise on internal storage.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()
                    )
                else contentResolver.insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues()
                )
            } else {
                try {
                    photoFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // If createImageFile returned null or threw, photoFile stays null and the camera
                // is not launched.
                photoFile?.absolutePath ?: return
                // Android 7+ 用 FileProvider，低版本直接用 file://
                if (Build.VERSION.SDK_INT >= 24) {
                    // This authority string must match the FileProvider entry declared for the
                    // app, or getUriForFile throws.
                    FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", photoFile!!)
                } else {
                    Uri.fromFile(photoFile)
                }
            }
            // 记下拍照结果uri，拍完后在 onActivityResult() 中读取
            photoUri = cameraUri
            // A failed MediaStore insert yields null, and then the camera is not started.
            if (cameraUri != null) {
                // 放进去数据：照片保存的文件uri
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri!!)
                // 给意图添加临时写权限，相机 App 才能把照片写入该 Uri
                camIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(camIntent, 510)
            }
        }
    }

    // 把图片数据流上传到服务器，成功后用返回的地址提交员工资料
    fun uploadImage(inputStream: ByteArrayInputStream) {
        // status keeps the raw reply body. Failures before a reply is read go to AvatarUploadTask
        // on the UI thread, and a bad reply goes to handler. This makes the method usable off the
        // main thread.
        var status = ""; var status2 = false
        var outputStream: DataOutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            // 1. 拼 URL：基础上传 URL + 公司标识 + 文件类型 + 上传时间戳
            val url = URL(
                AppState.uploadUrl + "&com=${AppState.currentUser!!.company}" +
                        "&ot=commodity&ft=pic&ob=${System.currentTimeMillis()}"
            )
            // 2. 建立连接
            connection = url.openConnection() as HttpURLConnection
            // 3. 按 128KB 分块流式写出
            connection.setChunkedStreamingMode(131072)
            // 4. 配置连接参数
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            // 5. 使用 POST 方法
            connection.requestMethod = "POST"
            // 6. 设置请求头
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Connection-Type", "img/jpg")
            // 7. 打开输出流
            outputStream = DataOutputStream(connection.outputStream)

            /*------------------------------------------*/
            var buffer = ByteArray(8192)
            /*------------------------------------------*/
            // InputStream.read(buffer)
            // 1. 读取输入流，直到末尾
            // 2. 读取不超过指定长度的内容到buffer里
            // 3. 返回实际读取字节
            var length = inputStream.read(buffer)
            // read returns -1 only at end of stream. For 20000 bytes the loop writes 8192, 8192
            // and 3616 bytes, then stops.
            while (length != -1) {
                // 把读到数据写到HTTP请求体内
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            // 关闭输入流，释放占用资源
            inputStream.close()
            // 刷新输出流，把缓冲区内所有数据发送到网络
            outputStream.flush()
            // 关闭输出流
            outputStream.close()

            // Reply lines are joined with no line breaks, so the whole body becomes one string
            // that is compared below.
            val sb = StringBuilder();
            val isr = InputStreamReader(connection.inputStream)
            val reader = BufferedReader(isr)
            do {
                val line = reader.readLine()
                if (line == null) break
                sb.append(line)
            } while (true)
            reader.close(); isr.close()
            connection.disconnect()
            status = sb.toString()
            status2 = status == ""
        } catch (e: Exception) {
            // Any failure while connecting, writing or reading lands here. The output stream is
            // closed quietly, the connection dropped, and the method returns without calling
            // submitEdit.
            try { outputStream?.close() } catch (ce: IOException) {}
            connection?.disconnect()
            runOnUiThread(AvatarUploadTask(this, 1))
            return
        }
        try {
            // A reply with no content sends code 1, the exact size-limit message sends code 2, and
            // any other text is taken as the uploaded image address.
            if (status2 || status.isEmpty()) handler.sendEmptyMessage(1)
            else if ("图片大小不能大于1M" == status) handler.sendEmptyMessage(2)
            else submitEdit(status)
        } catch (e: Exception) {
            // Covers exceptions thrown from submitEdit or the handler calls.
            runOnUiThread(AvatarUploadTask(this, 1))
        }
    }

    /**
     * Runs for any denied request code and points the user to the app settings screen; no image is
     * picked.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。" +
                "打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }
    /**
     * Relies on pickAction still holding the choice made before the permission prompt.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (pickAction == 11) openCamera() else {
            val intent = Intent(Intent.ACTION_PICK); intent.type = "image/*"
            startActivityForResult(intent, 511)
        }
    }

    /**
     * Routes results by request code. 434 and 501 carry a StoreEntity or RoleEntity in the "data"
     * extra. 510 and 511 are the camera and album results started in this class. 1223 and 1222 are
     * the crop results for camera and album.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            434  -> {
                // A missing "data" extra, for example after backing out, returns and keeps the
                // previous store.
                findViewById<TextView>(yid.staffE_st).tag = (data?.getSerializableExtra("data") ?: return) as StoreEntity
                findViewById<TextView>(yid.staffE_st).text= (findViewById<TextView>(yid.staffE_st).tag as StoreEntity).stname
            }
            501     -> {
                // The tag change is what submitEdit sends; the text only shows the role name.
                findViewById<TextView>(yid.staffE_role).tag = (data?.getSerializableExtra("data") ?: return) as RoleEntity
                findViewById<TextView>(yid.staffE_role).text= (findViewById<TextView>(yid.staffE_role).tag as RoleEntity).name
            }
            510 -> {
                // On cancel under Android 10+, the empty MediaStore row inserted by openCamera is
                // removed.
                if (resultCode != android.app.Activity.RESULT_OK) {
                    if (isAndroidQ && photoUri != null) contentResolver.delete(photoUri!!, null, null)
                    return
                }
                try {
                    // Cropping runs only before Android 10 and only when the per-account crop
                    // preference is on; the crop toggle row is also hidden on Android 10+.
                    if (AppPrefs.isCropEnabled(context, AppState.currentUser!!.account!!) && !isAndroidQ) {
                        cropFile = File(
                            Environment.getExternalStorageDirectory().path + "/"
                                    + System.currentTimeMillis() + "crop.jpg"
                        )
                        // 做出裁切准备：确认拍照结果存在
                        if (photoUri == null) return
                        // Before cropping, this checks that the photo can be reached: on API 24+
                        // ImageUtil.getPath must give a non-empty path, and below that
                        // copyToCacheFile must give an existing file; otherwise no crop and no
                        // avatar update happen.
                        if (Build.VERSION.SDK_INT >= 24) {
                            if (TextUtils.isEmpty(ImageUtil.getPath(context, photoUri))) return
                        } else {
                            val file = AppHelpers.copyToCacheFile(context, photoUri!!)
                            if (file == null || !file.exists()) return
                        }
                        // 裁切图片的输出目标uri
                        cropUri = Uri.fromFile(cropFile)
                        // The cropped image is written to cropUri and comes back under code 1223.
                        ImageUtil.startCrop(this, photoUri, cropUri, 1223)
                        return
                    }
                    if (isAndroidQ) {
                        // also stores the decoded value in avatarBitmap even when it is null; only
                        // a non-null bitmap marks the avatar as changed and shows the delete icon.
                        if (ImageUtil.loadBitmap(photoUri, this).also { avatarBitmap = it } != null) {
                            avatarChanged = true
                            findViewById<AppCompatImageView>(yid.staff_img).setImageBitmap(avatarBitmap)
                            findViewById<AppCompatImageView>(yid.staff_delete).visibility =
                                android.view.View.VISIBLE
                        }
                    } else {
                        // 拍照直接使用未裁切结果
                        // decodeStream()：通过 ContentResolver 打开 Uri 的输入流并解码成 Bitmap
                        if (contentResolver.openInputStream(photoUri!!)?.use { BitmapFactory.decodeStream(it) }.also { avatarBitmap = it } != null) {
                            avatarChanged = true
                            findViewById<AppCompatImageView>(yid.staff_img).setImageBitmap(avatarBitmap)
                            findViewById<AppCompatImageView>(yid.staff_delete).visibility =
                                android.view.View.VISIBLE
                        }
                    }
                    // Runs after either decode branch whether or not decoding succeeded, but not
                    // after an IOException.
                    ImageUtil.notifyMedia(context, photoUri)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            511        -> {
                // 做出路由：裁切
                // data.data 是相册App返回的图片uri
                val uri = data?.data
                if (uri != null) {
                    try {
                        // Same crop rule as for the camera result: crop preference on and Android
                        // below 10.
                        if (AppPrefs.isCropEnabled(context, AppState.currentUser!!.account!!) && !isAndroidQ) {

                            // 指向一份 新文件 的裁切
                            cropFile = File(
                                Environment.getExternalStorageDirectory().path + "/"
                                        + System.currentTimeMillis() + "crop.jpg"
                            )
                            // 输出目标指向新文件的 Uri
                            cropUri = Uri.fromFile(cropFile)
                            // 赋值-照片真结果uri
                            photoUri = uri
                            // Album crops come back under 1222, so they are told apart from camera
                            // crops in the when above.
                            ImageUtil.startCrop(this, uri, cropUri, 1222)
                        } else {
                            // Without cropping, the picked image is decoded straight from the
                            // content Uri, and the stream is closed by use.
                            if (contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }.also { avatarBitmap = it } != null) {
                                avatarChanged = true
                                findViewById<AppCompatImageView>(yid.staff_img).setImageBitmap(avatarBitmap)
                                findViewById<AppCompatImageView>(yid.staff_delete).visibility =
                                    android.view.View.VISIBLE
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // 获取拍照裁切的结果
            1223 -> {
                // Returns if no crop target was prepared, so nothing is loaded.
                if (cropUri == null) return
                if (ImageUtil.loadBitmap(cropUri, this).also { avatarBitmap = it } != null) {
                    avatarChanged = true
                    findViewById<AppCompatImageView>(yid.staff_img).setImageBitmap(avatarBitmap)
                    findViewById<AppCompatImageView>(yid.staff_delete).visibility =
                        android.view.View.VISIBLE
                }
                ImageUtil.notifyMedia(context, cropUri)
                // The camera flow also reports the original photo; the album flow at 1222 reports
                // only the crop output.
                if (photoUri == null) return
                ImageUtil.notifyMedia(context, photoUri)
            }
            // 获取相册裁切的结果
            1222     -> {
                // Same handling as 1223 without the extra notify for the source photo.
                if (cropUri == null) return
                if (ImageUtil.loadBitmap(cropUri, this).also { avatarBitmap = it } != null) {
                    avatarChanged = true
                    findViewById<AppCompatImageView>(yid.staff_img).setImageBitmap(avatarBitmap)
                    findViewById<AppCompatImageView>(yid.staff_delete).visibility =
                        android.view.View.VISIBLE
                }
                ImageUtil.notifyMedia(context, cropUri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_edit)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // The crop toggle row is shown only before Android 10, matching the crop conditions in
        // onActivityResult.
        findViewById<LinearLayout>(yid.staff_cp).visibility = if (!isAndroidQ) View.VISIBLE else View.GONE
        vipEntity = intent.getSerializableExtra("data") as VipEntity
        findViewById<AppCompatImageView>(yid.head_back).setOnClickListener(StaffEditClickListener(this, 0))
        findViewById<DinTextView>(yid.head_title).text = "编辑%s".format(vipEntity!!.nickname)
        findViewById<AppCompatImageView>(yid.staff_img).setOnClickListener(StaffEditClickListener2(this, 0))
        findViewById<MyToggleButton>(yid.staff_tg).setOnToggleChanged(ActivityCallbackRouter(this, 16))
        // The toggle starts in the state of the crop preference that onActivityResult checks.
        if (AppPrefs.isCropEnabled(context, AppState.currentUser!!.account!!)) findViewById<MyToggleButton>(yid.staff_tg).toggleOn()
        else                  findViewById<MyToggleButton>(yid.staff_tg).toggleOff()
        // The raw status string lives in the tag; updateStatusText and submitEdit both read it
        // from there.
        findViewById<TextView>(yid.staffE_status).tag = vipEntity!!.status
        findViewById<TextView>(yid.staffE_status).setOnClickListener(StaffEditClickListener2(this, 1))
        // The store and role tags start from the current record, so submitting without picking
        // again sends the values unchanged.
        findViewById<TextView>(yid.staffE_st).tag = StoreEntity(vipEntity!!.store, vipEntity!!.stname)
        findViewById<TextView>(yid.staffE_st).text= (findViewById<TextView>(yid.staffE_st).tag as StoreEntity).stname
        findViewById<TextView>(yid.staffE_st).setOnClickListener(StaffEditClickListener(this, 1))
        findViewById<TextView>(yid.staffE_role).tag = RoleEntity(vipEntity!!.roleid, -1, vipEntity!!.authname)
        findViewById<TextView>(yid.staffE_role).setOnClickListener(StaffEditClickListener2(this, 2))
        findViewById<AppCompatImageView>(yid.staff_delete).setOnClickListener(StaffEditClickListener(this, 2))
        findViewById<TextView>(yid.staffE_sure).isEnabled = true
        findViewById<TextView>(yid.staffE_sure).setOnClickListener(StaffEditClickListener2(this, 3))
        // This replaces the click listener set on staff_img earlier in this method, so taps on the
        // image go to StaffEditClickListener with code 3.
        findViewById<AppCompatImageView>(yid.staff_img).setOnClickListener(StaffEditClickListener(this, 3))
        findViewById<TextView>(yid.staffE_account).isEnabled = false
        findViewById<EditText>(yid.staffE_nickname).setText(vipEntity!!.nickname)
        findViewById<TextView>(yid.staffE_role).text= (findViewById<TextView>(yid.staffE_role).tag as RoleEntity).name
        // An empty avatar or the literal default path loads no image and hides the delete icon
        // instead.
        if (!TextUtils.isEmpty(this.vipEntity!!.avatar) && vipEntity!!.avatar != "defalut/avatar.png") {
            x.image().loadDrawable(
                AppHelpers.thumbnailUrl(100, "%s%s".format(AppState.currentUser!!.attachmentUrl, vipEntity!!.avatar)),
                AppPrefs.avatarOptions, StaffImageCallback(this)
            )
        } else findViewById<AppCompatImageView>(yid.staff_delete).visibility = android.view.View.GONE
        findViewById<TextView>(yid.staffE_account).text = vipEntity!!.customizedaccount
        // Must run after the status tag is set above, since it casts that tag to String.
        updateStatusText()
    }

    /**
     * Returns a File in the app's external Pictures directory named by the current time pattern
     * yyyyMMdd_HHmmss, with no extension. It only builds the path object and does not create the
     * file. It returns null when the storage state is not mounted or an IOException occurs.
     */
    fun createImageFile(): File? {
        return try {
            val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            // mkdir creates only the last directory level.
            if (!dir.exists()) dir.mkdir()
            val file = File(dir, SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()))
            if (Environment.MEDIA_MOUNTED == FileHelper.getStorageState(file)) file else null
        } catch (e: IOException) {
            null
        }
    }

/**
 * Turns the status tag into display text. "Normal" and "Forbidden" have their own labels, and any
 * other value, for example "Deleted", shows the third label.
 */
fun updateStatusText() {
    findViewById<TextView>(yid.staffE_status).text = when (findViewById<TextView>(yid.staffE_status).tag as String) {
        "Normal" -> "正常"
        "Forbidden" -> "禁止登录"
        else -> "删除"
    }
}

/**
 * Builds the popup once, binds the album, camera and cancel buttons, and reuses the same window on
 * later calls.
 */
@SuppressLint("InflateParams")
fun showPhotoPopup() {
    // 懒加载弹窗
    if (photoPopup == null) {
        val root = LayoutInflater.from(context).inflate(R.layout.pop_photo, null)
        photoPopup = CustomPopupWindow(context, root)
        photoPopup!!.setOnDismissListener(WindowAlphaResetListener(this, 21))

        /* 按钮绑定 */
        root.findViewById<android.view.View>(R.id.pop_photo_album)  .setOnClickListener(StaffEditClickListener2(this, 4))
        root.findViewById<android.view.View>(R.id.pop_photo_camera) .setOnClickListener(StaffEditClickListener(this, 4))
        root.findViewById<android.view.View>(R.id.pop_photo_cancel) .setOnClickListener(StaffEditClickListener2(this, 5))
    }

    // The activity window is dimmed to half alpha before the popup is shown at the bottom of the
    // main layout.
    WindowUtil.setWindowAlpha(this, 0.5f)
    photoPopup!!.showAtLocation(findViewById<android.widget.LinearLayout>(yid.main), Gravity.BOTTOM, 0, 0)
}

/**
 * Needs photoPopup to exist, so it must come after showPopup has been shown once. pickAction must
 * be set before checkPermission, because both checkPermission and onPermissionsGranted branch on
 * it.
 */
fun onCameraClick() {
    photoPopup!!.dismiss()
    pickAction = 11
    checkPermission()             // 负责权限并最终进入openCamera()
}

/**
 * Same order as onCameraClick; a value of 12 sends checkPermission to the album picker with code
 * 511.
 */
fun onAlbumClick() {
    photoPopup!!.dismiss()
    pickAction = 12
    checkPermission()             // 负责权限并触发相册Intent
}

    override fun onDestroy() {
        // Activity 销毁前手动置空，避免后续代码误持
        avatarBitmap=null
        // 这里只解除 Bitmap 引用，由 GC 回收
        super.onDestroy()
    }

    /**
     * 请求权限的回调
     *
     * @param requestCode       请求码
     * @param permissions      权限
     * @param grantResults  用户是否同意
     *
     * 在结束此权限请求后始终调用此方法
     */
    // 把收到的权限弹框结果交给 EasyPermissions.onRequestPermissionsResult 处理
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // 调用父类实现
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 把这几个参数完整地转交给 EasyPermissions 分发回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
