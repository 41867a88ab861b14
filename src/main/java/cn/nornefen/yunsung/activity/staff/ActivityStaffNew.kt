/*
 * Builds a screen for creating a staff member: the user picks a store and a role through a chooser
 * screen, enters an account and a name, and may add an avatar that is taken by camera or picked
 * from the album and then cropped. Chooser and photo results all come back through
 * onActivityResult, keyed by request code, which fills storeEntity, roleEntity and avatarBitmap.
 * onCreate builds a default store from AppConfig, and a role can be chosen only once the store has
 * an id. On submit, a form without an avatar goes straight to submitStaff. With an avatar,
 * uploadImage sends the bitmap on a worker thread, and the server's reply text becomes the avatar
 * value passed to submitStaff.
 */
package cn.nornefen.yunsung.activity.staff

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.core.content.FileProvider

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity

import app.base.common.ui.watcher.StaffActWatcher
import app.base.common.ui.watcher.StaffNameWatcher
import app.util.AppConfig
import app.util.ToastUtils as ToastUtil
import app.widget.CustomPopupWindow

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_staffnew.*

import app.util.ImageUtil as PhotoUtil

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import pub.devrel.easypermissions.AppSettingsDialog

/**
 * 新增员工
 */
class ActivityStaffNew : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * Starts as a default built from AppConfig in onCreate and is replaced by the chooser result
     * (request 434); its id must be present before a role can be chosen and is sent as "st".
     */
    private var storeEntity: StoreEntity?= null
    /**
     * Stays null until the role chooser (request 501) returns one, and updateSubmitState requires
     * it to be non-null before enabling submit.
     */
    private var roleEntity: RoleEntity?= null

    /**
     * The cropped avatar; null means no avatar, so submit sends an empty string and submitStaff
     * substitutes the default avatar path.
     */
    private var avatarBitmap: Bitmap?= null

    private var loadingDialog: CustomPopupWindow?= null

    /**
     * Read by checkPermission and onPermissionsGranted: 11 starts the camera, any other value
     * opens the album.
     */
    private var pickMode = 0       // 拍照选择照片记录
    /**
     * Where the camera writes its photo: a file Uri before Android 7.0, a FileProvider content Uri
     * from 7.0 on; also used as the crop source for request 510.
     */
    private var cameraUri: Uri?= null
    /**
     * Crop destination, always a file Uri of cropFile; it is decoded into the avatar and then
     * deleted in request 1223.
     */
    private var cropUri: Uri?= null
    /**
     * Named from the current millisecond in the external storage root; both files are rebuilt
     * before each pick, so every pick gets new names.
     */
    private var photoFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".jpg")
    private var cropFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + "crop.jpg")

    /**
     * Only the chooser codes 434 and 501 fall through to updateSubmitState; the photo codes and
     * unknown codes return early.
     */
    override fun onActivityResult(i: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(i, resultCode, intent)
        when(i) {
            // A missing "data" extra leaves the previously chosen store in place.
            434 -> {
                // 店铺选择事件
                if (intent?.getSerializableExtra("data") != null)  {
                    storeEntity = intent.getSerializableExtra("data") as StoreEntity
                    staff_st.text = (storeEntity as StoreEntity).stname
                }
            }
            501 -> {
                // 属主角色选择事件
                if (intent?.getSerializableExtra("data") != null)  {
                    roleEntity = intent.getSerializableExtra("data") as RoleEntity
                    staff_role.text = (roleEntity as RoleEntity).name
                }
            }
            // The camera is finished: if the photo file was written, crop from cameraUri into
            // cropFile and reply with 1223.
            510 -> {
                // 剪切照片（相机）
                if (photoFile.exists()) {
                    cropUri = Uri.fromFile(cropFile)
                    if (cropUri != null) {
                        PhotoUtil.cropImage(this, cameraUri, cropUri, 1223)
                    }
                }
                return
            }
            511 -> {
                // 剪切照片（相册）
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    cropUri = Uri.fromFile(cropFile)
                    if (intent != null) {
                        val originalUri = intent.data
                        var originUri = Uri.parse(PhotoUtil.getPathFromUri(this, originalUri))
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //如果在Android7.0以上,使用FileProvider获取Uri
                            originUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", File(originUri.path))
                        }
                        PhotoUtil.cropImage(this, originUri, cropUri, 1223)
                    }
                } else {
                    ToastUtil.show(this, "设备没有SD卡！", 2)
                }
                return
            }
            // The bitmap is decoded before the temp files are deleted, so the image survives in
            // memory; the delete button appears only if decoding succeeded.
            1223 -> {
                // 裁剪完成，显示头像并删除临时照片
                avatarBitmap = PhotoUtil.decodeUriAsBitmap(cropUri, this)
                if (photoFile.exists()) PhotoUtil.deleteImage(getContext(), PhotoUtil.getImageContentUri(getContext(), photoFile))
                PhotoUtil.deleteImage(getContext(), cropUri)
                if (avatarBitmap != null) {
                    staff_img.setImageBitmap(avatarBitmap)
                    staff_delete.visibility = View.VISIBLE
                }
                return
            }
            else -> return
        }
        updateSubmitState()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staffnew)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarLightMode(this, true)

        head_back.setOnClickListener { pageHelper.finishPage() }
        head_title.text = "新增员工"

        // Opens the chooser in mode 1 (stores); the result returns as request 434.
        staff_st.setOnClickListener {
            val intent = Intent(getContext(), ActivityChooseEntity::class.java)
            intent.putExtra("mode", 1)
            startForResult(intent, 434)
        }
        // Opens the chooser in mode 5 (roles), filtered by the store id under "st"; if there is no
        // store id, a toast asks for a store and nothing opens.
        staff_role.setOnClickListener {
            val intent = Intent(getContext(), ActivityChooseEntity::class.java)
            intent.putExtra("mode", 5)
            // parameterMap is shared with the submit handler, so it is cleared to drop leftover
            // entries.
            parameterMap.clear()
            storeEntity?.id?.let {
                parameterMap["st"] = it.toString()
                startForResultWithParams(intent, parameterMap, 501)
            } ?: ToastUtil.show(getContext(), "请选择店铺", 2)
        }
        staff_act.addTextChangedListener(StaffActWatcher(this))
        staff_name.addTextChangedListener(StaffNameWatcher(this))
        staff_img.setOnClickListener {
            checkPermission()
        }
        // Restores the placeholder image and clears the avatar, so a later submit sends the
        // default avatar.
        staff_delete.setOnClickListener {
            staff_img.setImageResource(R.mipmap.add_new_photo_icon)
            staff_delete.visibility = View.GONE
            avatarBitmap = null
            updateSubmitState()
        }
        staff_sure.setOnClickListener {
            parameterMap.clear()
            showLoadingDialog(staff_layout, "创建中。。。")
            if (avatarBitmap == null) {
                // 创建员工
                submitStaff("")
            } else {
                // 上传图片存储后创建员工
                val out = ByteArrayOutputStream()
                val input = ByteArrayOutputStream()
                avatarBitmap?.run {
                    compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                try {
                    out.writeTo(input)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val inputStream = ByteArrayInputStream(input.toByteArray())
                Thread(Runnable {
                    uploadImage(inputStream)
                }).start()
            }
        }
        // 初始化，赋值
        storeEntity = StoreEntity().apply {
            stname = if (AppConfig.user!!.isCompany) {
                "总公司"
            } else {
                AppConfig.user!!.stname
            }
            crmid = AppConfig.storeSetting!!.crmid
            id = AppConfig.user!!.store
        }
        staff_st.isEnabled = AppConfig.user!!.isCompany
        staff_st.text = storeEntity!!.stname
    }

    /**
     * Posts the raw image bytes as the request body in 128 KB streaming chunks, then reads the
     * whole reply as text and treats any non-empty reply as the stored image path for submitStaff.
     * An empty reply or any exception shows a failure toast and hides the loading dialog on the UI
     * thread. finally closes whichever stream was opened last and disconnects.
     */
    private fun uploadImage(inputStream: ByteArrayInputStream) {
        var openConnection: HttpURLConnection? = null
        // Holds the most recently opened stream, so finally can close it if an exception stops the
        // normal close calls.
        var openStream: Closeable? = null
        try {
            val url = URL(AppConfig.uploadUrl + "&com=" + AppConfig.user!!.company + "&ot=commodity&ft=pic")
            val connection = url.openConnection() as HttpURLConnection
            openConnection = connection
            connection.run {
                setChunkedStreamingMode(128 * 1024) // 128K
                // 允许输入流
                doInput = true
                // 允许输出流
                doOutput = true
                // 不允许使用缓存
                useCaches = false
                // 使用POST方式
                requestMethod = "POST"
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Charset", "UTF-8")
                setRequestProperty("Connection-Type", "img/jpeg")
            }
            val dataOutputStream = DataOutputStream(connection.outputStream)
            openStream = dataOutputStream
            // 每次读写8K
            var count = -1
            // Copies 8 KB at a time, e.g. a 20,000-byte image goes out as 8192 + 8192 + 3616 bytes
            // before read returns -1.
            val byteArray = ByteArray(8192)
            while (true) {
                count = inputStream.read(byteArray)
                if (count == -1) break
                dataOutputStream.write(byteArray, 0, count)
            }
            //关闭流
            inputStream.close()
            dataOutputStream.flush()
            dataOutputStream.close()
            val sb = StringBuilder()
            val inputStreamReader = InputStreamReader(connection.inputStream)
            val bufferReader = BufferedReader(inputStreamReader)
            openStream = bufferReader
            var line: String?
            while (bufferReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferReader.close()
            inputStreamReader.close()
            //关闭连接
            connection.disconnect()
            if (sb.toString() != "" && sb.toString().isNotEmpty()) {
                submitStaff(sb.toString())
            } else {
                ToastUtil.show(getContext(), "图片上传失败，请稍后再试", 2)
                runOnUiThread { hideLoadingDialog() }
            }
        } catch (e: Exception) {
            ToastUtil.show(getContext(), "图片上传失败，请稍后再试", 2)
            runOnUiThread { hideLoadingDialog() }
        } finally {
            try { openStream?.close() } catch (e: IOException) {}
            openConnection?.disconnect()
        }
    }

    /**
     * Builds the create-staff form from AppConfig's user, the selected store and role, and the two
     * text fields, then posts it; a true "success" shows the server message and closes the page,
     * and false passes the message to showError.
     */
    private fun submitStaff(avatar: String?) {
        // 新增员工请求
        val requestStaffNew = RequestParams(AppConfig.addStaffUrl)
        requestStaffNew.addBodyParameter("com", AppConfig.user!!.company)
        requestStaffNew.addBodyParameter("crmcom", AppConfig.user!!.crmid.toString())
        requestStaffNew.addBodyParameter("st", storeEntity!!.id.toString())
        requestStaffNew.addBodyParameter("crmst", storeEntity!!.crmid.toString())
        requestStaffNew.addBodyParameter("tel", staff_act.text.toString())
        requestStaffNew.addBodyParameter("name", staff_name.text.toString())
        // An empty string, meaning no avatar, is replaced by the default avatar path, which is
        // sent as written.
        requestStaffNew.addBodyParameter("avatar", if (avatar == "") "defalut/avatar.png" else avatar)
        requestStaffNew.addBodyParameter("role", roleEntity!!.id.toString())
        x.http().post(requestStaffNew, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(json: JSONObject?) {
                json!!.run {
                    when (getBoolean("success")) {
                        true -> {
                            ToastUtil.showMessage(getContext(), getString("msg"), 10, 1)
                            pageHelper.finishPage()
                        }
                        false -> {
                            showError(getString("msg"))
                        }
                    }
                }
            }

            override fun onError(throwable: Throwable, b: Boolean) {
                ToastUtil.show(getContext(), getContext().getString(R.string.netWrong), 2)
            }

            override fun onCancelled(cex: Callback.CancelledException) {}
            // Runs after success, error or cancel alike, so the loading dialog is always
            // dismissed.
            override fun onFinished() { hideLoadingDialog() }
        })
    }

    // 拍照
    private fun takePhoto() {
        // If external storage is not mounted, the camera does not open and no message is shown.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cameraUri = Uri.fromFile(photoFile)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                cameraUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", photoFile)
            }
            PhotoUtil.takePicture(this, cameraUri, 510)
        }
    }

    override fun onRequestPermissionsResult(i: Int, strings: Array<String>, ints: IntArray) {
        super.onRequestPermissionsResult(i, strings, ints)
        // EasyPermissions passes the result on to onPermissionsGranted or onPermissionsDenied of this
        // listener.
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, this)
    }

    /**
     * Runs after EasyPermissions reports a grant and repeats the steps of the already-granted
     * branch of checkPermission.
     */
    override fun onPermissionsGranted(i: Int, list: MutableList<String>) {
        photoFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".jpg")
        cropFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + "crop.jpg")
        if (pickMode == 11) {
            takePhoto()
        } else {
            // 从相册中获取照片
            PhotoUtil.openAlbum(this, 511)
        }
    }

    override fun onPermissionsDenied(i: Int, list: MutableList<String>) {
        // Offers a dialog leading to the app settings so the user can grant the permissions there.
        AppSettingsDialog
                .Builder(this).apply {
                    setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限")
                    setTitle("必需权限")
                }.build().show()
    }

    @AfterPermissionGranted(400)
    private fun checkPermission() {
        // All three are needed: the camera, reading the album, and writing the photo and crop
        // files to external storage.
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If all three permissions are already held, picking starts at once. Otherwise the request
        // goes through EasyPermissions, and picking resumes in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            // 创建照片文件
            photoFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".jpg")
            cropFile = File(Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + "crop.jpg")
            if (pickMode == 11) {
                takePhoto()
            } else {
                PhotoUtil.openAlbum(this, 511)
            }
        } else {
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100, *permissions)
        }
    }

    // 检查提交按钮enable状态
    private fun updateSubmitState() {
        // Enables submit only when the account has at least 7 characters, the name is non-empty,
        // and a store and a role are set; e.g. "1381234" (7 characters) passes the length test and
        // "138123" does not, and the property is written only when the value changes.
        staff_sure.run {
            (enable@ staff_act.text.length >= 7
                    && enable@ staff_name.text.isNotEmpty()
                    && enable@ storeEntity != null
                    && enable@ roleEntity != null).let {
                if (isEnabled != it) {
                    isEnabled = it
                }
            }
        }
    }

}
