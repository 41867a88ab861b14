/*
 * Lets the signed-in user view their name and company and replace their avatar image. Choosing
 * camera or album records pendingAction (11 for camera) and runs a storage and camera permission
 * check. Once all three permissions are held, the matching intent starts. onActivityResult then
 * carries camera, album and optional crop results into logoBitmap, shows the image, and calls
 * updateLogo, which compresses it and runs a ViewActionRunnable on a new thread. uploadImageStream
 * posts raw bytes and passes the returned text to uploadAvatar, which saves it on the server and
 * in AppState.currentUser. The uri and file fields hold state across these activity round trips,
 * so each later step relies on what the earlier one stored.
 */
package cn.nornefen.yunsung.activity.my

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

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

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import app.widget.CustomPopupWindow

import androidx.core.os.EnvironmentCompat as FileHelper
import app.callback.ViewActionRunnable
import app.listeners2.MyInfoClickListener
import app.listeners2.MyInfoPopupClickListener

import app.util.AppPrefs
import app.util.AppState
import app.util.BitmapConverter
import app.util.ImageUtil
import app.util.MoneyFormatter
import app.util.ToastUtils

class ActivityMyInfo : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val NO_FLAG = 0x00
    }

    /**
     * The image chosen for the avatar; each result branch sets it, and updateLogo refuses to run
     * while it is null.
     */
    var logoBitmap: Bitmap? = null
    var popupWindow: CustomPopupWindow? = null
    /**
     * Before Q, the camera writes into this timestamp-named file; on Q a MediaStore row is used
     * instead.
     */
    var tempCameraFile: File? = null
    var cropFile: File? = null
    /**
     * Uri passed to the camera as EXTRA_OUTPUT; on Q it is an inserted MediaStore row, which is
     * deleted again if the capture is cancelled.
     */
    var cameraUri: Uri? = null
    var cropUri: Uri? = null
    /**
     * Location of the original picture: the camera output, or the album pick when it goes to
     * cropping; it is read after cropping to refresh that media.
     */
    var sourceUri: Uri? = null
    /**
     * 11 means take a photo and 12 means pick from the album; checkPermission and
     * onPermissionsGranted open the camera only for 11 and the album picker for anything else,
     * null included.
     */
    var pendingAction: Int? = null
    /**
     * On Q and later, cropping is skipped and camera output goes through MediaStore rather than a
     * FileProvider file.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        this.setStatusBarColor(this, R.color.colorHead)
        this.setStatusBarDarkIcon (this, true)

        val myInfoBack = findViewById<AppCompatImageView>(R.id.myInfo_back)
        val myInfoPhoto = findViewById<LinearLayout>(R.id.myInfo_photo)
        val myInfoNameTv = findViewById<TextView>(R.id.myInfo_nameTv)
        val myInfoCompanyTv = findViewById<TextView>(R.id.myInfo_companyTv)
        val myInfoPhoneTv = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
        val myInfoNameView = findViewById<LinearLayout>(R.id.myInfo_nameView)
        val myInfoQrCodeView = findViewById<LinearLayout>(R.id.myInfo_qrCode)
        val myInfoPwdView = findViewById<LinearLayout>(R.id.myInfo_pwdView)
        myInfoBack.setOnClickListener(MyInfoClickListener(this, NO_FLAG))
        myInfoPhoto.setOnClickListener(MyInfoPopupClickListener(this, NO_FLAG))
        // AppState.currentUser and its avatar must be non-null here; the !! calls throw otherwise.
        myInfoNameTv.text = AppState.currentUser!!.nickname
        myInfoCompanyTv.text = AppState.currentUser!!.comname
        // The avatar is loaded at a 200x200 resized URL into storeinfo_logoImg, the same view that
        // onActivityResult later fills with a newly chosen image.
        x.image().bind(myInfoPhoneTv, AppPrefs.getResizedImageUrl(200, 200, AppState.currentUser!!.avatar!!), AppPrefs.avatarOptions)
        myInfoPhoneTv.setOnClickListener(MyInfoClickListener(this, NO_FLAG + 1))
        myInfoNameView.setOnClickListener(MyInfoPopupClickListener(this, NO_FLAG + 1))
        myInfoPwdView.setOnClickListener(MyInfoClickListener(this, NO_FLAG + 2))
        myInfoQrCodeView.setOnClickListener(MyInfoPopupClickListener(this, NO_FLAG + 2))

        // The QR code row still gets a listener but is hidden, so it cannot be tapped.
        myInfoQrCodeView.visibility = View.GONE
    }

    fun onTakePhotoClicked() {
        // popupWindow must already be set, since it is dismissed through !!.
        popupWindow!!.dismiss()
        pendingAction = 11
        checkPermission()
    }

    fun onPickAlbumClicked() {
        popupWindow!!.dismiss()
        pendingAction = 12
        checkPermission()
    }

    @AfterPermissionGranted(400)
    private fun checkPermission() {
        // Both actions need all three permissions; if any is missing they are requested, and the
        // choice resumes in onPermissionsGranted through pendingAction.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (pendingAction != null && pendingAction == 11) {
                openCamera()
            } else {
                val pickIntent = Intent(Intent.ACTION_PICK)
                pickIntent.type = "image/*"
                startActivityForResult(pickIntent, 511)
            }
        } else {
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(packageManager) != null) {
            if (isAndroidQ) {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                } else {
                    cameraUri = contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
                }
            } else {
                try {
                    // When createImageFile returns null, the method returns without launching the
                    // camera.
                    tempCameraFile = createImageFile() ?: return
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                tempCameraFile!!.absolutePath
                cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        this,
                        "cn.nornefen.eyunshang.provider",
                        tempCameraFile!!
                    )
                } else {
                    Uri.fromFile(tempCameraFile)
                }
            }
            // Stored in sourceUri so onActivityResult can find the capture; the camera starts only
            // when a uri exists, which on Q depends on insert returning non-null.
            sourceUri = cameraUri
            if (sourceUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri)
                // Lets the camera app write into the uri this app owns.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(cameraIntent, 510)
            }
        }
    }

    /**
     * Names the file with the yyyyMMdd_HHmmss pattern and no extension, in the app's external
     * Pictures directory. Returns null when that directory is unavailable or the file's storage is
     * not mounted. Two calls within the same second produce the same name.
     */
    fun createImageFile(): File? {
        return try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = timeStamp
            val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
            if (!storageDir.exists()) {
                storageDir.mkdir()
            }
            val tempFile = File(storageDir, imageFileName)
            if (Environment.MEDIA_MOUNTED != FileHelper.getStorageState(tempFile)) {
                return null
            }
            tempFile
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Streams the given bytes as a chunked POST to the upload URL, with company, object type and
     * file type appended as query parameters, and reads the whole response body as the photo URL.
     * A non-empty body goes to uploadAvatar. An empty body or any exception shows the failure
     * toast. The finally block disconnects on every path, and inputStream must be non-null.
     */
    fun uploadImageStream(inputStream: ByteArrayInputStream?) {
        var connection: HttpURLConnection? = null
        try {
            val uploadUrl = AppState.uploadUrl + "&com=" + AppState.currentUser!!.company +
                    "&ot=commodity&ft=pic"
            val url = URL(uploadUrl)
            val httpURLConnection = url.openConnection() as HttpURLConnection
            connection = httpURLConnection
            // Chunked mode sends the body in 128 KB pieces without needing its total length in
            // advance.
            httpURLConnection.setChunkedStreamingMode(128 * 1024) // 128K
            httpURLConnection.doInput = true // 允许输入流
            httpURLConnection.doOutput = true // 允许输出流
            httpURLConnection.useCaches = false // 不允许使用缓存
            httpURLConnection.requestMethod = "POST" // 请求方式
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive") // 保持连接
            httpURLConnection.setRequestProperty("Charset", "UTF-8") // 设置编码
            httpURLConnection.setRequestProperty("Connection-Type", "img/jpeg") // 设置请求内容类型
            val outputStream = DataOutputStream(httpURLConnection.outputStream)
            val bytes = ByteArray(8192) // 8K
            // 缓存空间
            var len: Int
            // Copies through the 8 KB buffer until read returns -1; only the first len bytes of
            // each read are written.
            while (inputStream!!.read(bytes)
                .also { len = it } != -1
            ) { // 读取输入流中的数据
                outputStream.write(bytes, 0, len)
            }
            inputStream.close()
            outputStream.flush()
            outputStream.close()
            // 读到一个StringBuilder里面去
            val sb = StringBuilder()
            val inputStreamReader = InputStreamReader(httpURLConnection.inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
            httpURLConnection.disconnect()
            val photoUrl = sb.toString()
            // The two checks are equivalent, so only an empty body counts as failure; whitespace
            // passes through to uploadAvatar.
            if (photoUrl != "" && photoUrl.length > 0) {
                val gson = AppState.gson
                uploadAvatar(photoUrl)
                return
            }
            ToastUtils.showToast(getContext(), 2,"图片上传失败，请稍后再试")
        } catch (e: Exception) {
            ToastUtils.showToast(getContext(), 2,"图片上传失败，请稍后再试")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * With no chosen bitmap it only shows the photoWrong message. Otherwise it compresses the
     * bitmap via compressBitmap(100, 5, ...) and passes the result, with 7 and this activity, to a
     * ViewActionRunnable started on a new thread.
     */
    fun updateLogo() {
        if (logoBitmap == null) {
            ToastUtils.showToast(getContext(), 2,getContext().resources.getString(R.string.photoWrong))
            return
        }
        val head = MoneyFormatter.compressBitmap(100, 5, logoBitmap!!)
        Thread(ViewActionRunnable(7, head, this)).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 112 only re-reads the nickname from AppState.currentUser, and returns before any
        // image handling.
        if (requestCode == 112) {
            val myInfoNameTv = findViewById<TextView>(R.id.myInfo_nameTv)
            myInfoNameTv.text = AppState.currentUser!!.nickname
            return
        }
        // 510 is camera, 511 is album, 1222 is the album crop and 1223 is the camera crop. The
        // result code is checked only for a cancelled camera on Q.
        if (requestCode != 510 && requestCode != 511 && requestCode != 1222 && requestCode != 1223) {
            return
        }
        // Only a cancelled camera on Q is cleaned up here; any other non-OK result falls through,
        // and a cancelled album pick then returns because data is null.
        if (requestCode == 510 && resultCode != Activity.RESULT_OK && isAndroidQ) {
            cameraUri?.let { contentResolver.delete(it, null, null) }
            return
        }
        if (requestCode == 511) { // 从相册选择
            val uri = data?.data ?: return
            try {
                // Cropping needs both the per-account preference and a pre-Q device; otherwise the
                // picked image is decoded directly.
                val isCrop = AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !isAndroidQ
                if (isCrop) {
                    cropFile =
                        File(Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + "crop.jpg")
                    cropUri = Uri.fromFile(cropFile)
                    sourceUri = uri
                    ImageUtil.startCrop(this, uri, cropUri, 1222)
                } else {//裁剪未开启
                    // use closes the stream; if decoding yields null, nothing is shown or
                    // uploaded.
                    logoBitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                    if (logoBitmap != null) {
                        val storeInfoLogoImg = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
                        storeInfoLogoImg.setImageBitmap(BitmapConverter.convert(logoBitmap!!))
                        updateLogo()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (requestCode == 510) {
            try {
                val isCrop = AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !isAndroidQ
                if (isCrop) {//裁剪,对拍摄进行裁剪
                    cropFile = File(
                        Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + "crop.jpg"
                    )
                    // 裁剪前判断拍摄的文件是否找得到
                    val sourceUri = this.sourceUri ?: return
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N and later the FileProvider uri must resolve to a file path, and
                        // before N it must copy to an existing cache file; if either fails, the
                        // method returns without cropping.
                        if (TextUtils.isEmpty(ImageUtil.getFilePath(getContext(), sourceUri))) {
                            return
                        }
                    } else {
                        val file = AppHelpers.copyToCacheFile(getContext(), sourceUri)
                        if (file == null || !file.exists()) {
                            return
                        }
                    }
                    cropUri = Uri.fromFile(cropFile)
                    ImageUtil.startCrop(this, sourceUri, cropUri, 1223)
                } else {
                    if (isAndroidQ) {
                        // On Q the capture is read from its MediaStore uri through
                        // ImageUtil.loadBitmap rather than a raw stream.
                        logoBitmap = ImageUtil.loadBitmap(sourceUri, this)
                        if (logoBitmap != null) {
                            val storeInfoLogoImg = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
                            storeInfoLogoImg.setImageBitmap(BitmapConverter.convert(logoBitmap!!))
                            updateLogo()
                        }
                    } else {
                        logoBitmap = contentResolver.openInputStream(sourceUri!!)?.use { BitmapFactory.decodeStream(it) }
                        if (logoBitmap != null) {
                            val storeInfoLogoImg = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
                            storeInfoLogoImg.setImageBitmap(BitmapConverter.convert(logoBitmap!!))
                            updateLogo()
                        }
                    }
                    // Called with the capture uri whether or not decoding produced a bitmap.
                    ImageUtil.refreshMedia(getContext(), sourceUri)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (requestCode == 1222) {
            // A local copy gives loadBitmap a non-null uri; with no crop target there is nothing
            // to load.
            val cropUri = cropUri ?: return
            logoBitmap = ImageUtil.loadBitmap(cropUri, this)
            if (logoBitmap != null) {
                val storeInfoLogoImg = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
                storeInfoLogoImg.setImageBitmap(BitmapConverter.convert(logoBitmap!!))
                updateLogo()
            }
            ImageUtil.refreshMedia(getContext(), this.cropUri)
        } else if (requestCode == 1223) {
            val cropUri = cropUri ?: return
            logoBitmap = ImageUtil.loadBitmap(cropUri, this)
            if (logoBitmap != null) {
                val storeInfoLogoImg = findViewById<AppCompatImageView>(R.id.storeinfo_logoImg)
                storeInfoLogoImg.setImageBitmap(BitmapConverter.convert(logoBitmap!!))
                updateLogo()
            }
            ImageUtil.refreshMedia(getContext(), this.cropUri)
            // The camera crop also refreshes the original capture; sourceUri is checked last, so
            // its absence cannot skip the crop result above.
            val sourceUri = sourceUri ?: return
            ImageUtil.refreshMedia(getContext(), sourceUri)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This callback can fire when only some of the requested permissions were granted, so the
        // full set is checked again before resuming pendingAction the same way checkPermission
        // does.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        if (pendingAction != null && pendingAction == 11) {
            openCamera()
        } else {
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.type = "image/*"
            startActivityForResult(pickIntent, 511)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial opens a dialog that points the user to the app settings screen.
        val appSettingsDialog = AppSettingsDialog.Builder(this)
        appSettingsDialog.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限")
        appSettingsDialog.setTitle("必需权限")
        appSettingsDialog.build().show()
    }

    /**
     * Posts uid and the new avatar URL to the user edit endpoint, and updates the cached
     * currentUser.avatar only when the response has success set to true. Errors and cancellations
     * are ignored. A null result or a missing success key throws inside onSuccess.
     */
    fun uploadAvatar(avatar: String) {
        val requestParams = RequestParams(AppState.userEditUrl)
        requestParams.addBodyParameter("uid", AppState.currentUser!!.id.toString())
        requestParams.addBodyParameter("avatar", avatar)
        x.http().post(requestParams, object : Callback.CommonCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                val boolean = result!!.getBoolean("success")
                if (boolean) {
                    AppState.currentUser!!.avatar = avatar
                } else if (!boolean) {
                    val gson = AppState.gson
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {}
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onFinished() {}
        })
    }
}
