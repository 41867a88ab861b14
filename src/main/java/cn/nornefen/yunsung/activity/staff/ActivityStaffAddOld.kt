/*
 * Collects a new staff member's account, name, store, role and a cropped photo, then submits them.
 * A photo option sets photoSource and calls checkPermission, which opens the camera or image
 * picker once permissions are held. onActivityResult sends the picked or captured image through a
 * crop (request code 1221) into photo and the preview. Store and role also come back through
 * onActivityResult, and refreshSubmitState enables submit only when every field is valid.
 * Submission takes two steps: uploadAvatar posts the image bytes, then passes the server's
 * response text to uploadStaff, which posts the staff fields.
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

import app.callback.ActivityUiTask
import clickhandler.StaffActTextWatcher
import app.clickhandler.StaffAddOldClickListener
import app.clickhandler.StaffAddOldPhotoClickListener
import app.clickhandler.StaffAddOldUiRunnable
import app.request.GoodsUtils as CommonHelper
import app.util.AppState
import app.util.ImageUtil
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.RoleEntity
import cn.nornefen.yunsung.entity.StoreEntity

import kotlinx.android.synthetic.main.activity_staffnew.*

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import unnamed.CommonUtils

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

class ActivityStaffAddOld: ActivityBase3(), EasyPermissions.PermissionCallbacks {

	companion object {

		/**
		 * Both option handlers assume popup is non-null. Each sets photoSource before
		 * checkPermission, because both checkPermission and onPermissionsGranted read it to choose
		 * camera or gallery.
		 */
		@JvmStatic
		fun onGalleryOptionClick(activity: ActivityStaffAddOld) {
			activity.popup!!.dismiss()
			activity.photoSource = 12
			activity.checkPermission()
		}

		@JvmStatic
		fun onCameraOptionClick(activity: ActivityStaffAddOld) {
			activity.popup!!.dismiss()
			activity.photoSource = 11
			activity.checkPermission()
		}

		const val MODE_NONE: Int = 0

	}

	/**
	 * Set from the decoded crop output when request code 1221 returns; it may be null if decoding
	 * fails.
	 */
	var photo: Bitmap? = null

	var popup: CustomPopupWindow? = null

	/**
	 * Source for the camera crop (request code 510). On Android N and above it holds a
	 * FileProvider content URI, not a file URI.
	 */
	var cameraUri: Uri? = null
	var cropUri: Uri? = null

	// 11 = camera, 12 = gallery
	var photoSource: Int = 0

	/**
	 * Rebuilt before each capture in checkPermission and onPermissionsGranted, so every flow reads
	 * the paths built for that attempt.
	 */
	var photoFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', ".jpg"))
	var cropFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', "crop.jpg"))

	/**
	 * Both must be non-null for submit to enable; uploadStaff dereferences them with !!.
	 */
	var store: StoreEntity? = null
	var role: RoleEntity? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_staffnew)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)
		head_back.setOnClickListener(StaffAddOldClickListener(this, 0))
		head_title.text = "新增员工"
		staff_st.setOnClickListener(StaffAddOldPhotoClickListener(this, 0))
		staff_role.setOnClickListener(StaffAddOldClickListener(this, 1))
		staff_act.addTextChangedListener(StaffActTextWatcher(this))
		staff_name.addTextChangedListener(StaffActTextWatcher(this))
		staff_img.setOnClickListener(StaffAddOldPhotoClickListener(this, 1))
		staff_delete.setOnClickListener(StaffAddOldClickListener(this, 2))
		staff_sure.setOnClickListener(StaffAddOldPhotoClickListener(this, 2))

		// Defaults the store to the current user's own store. A company user sees the fixed
		// head-office label and is the only kind of user who can tap staff_st to pick another
		// store.
		store = StoreEntity()
		store!!.stname = if (AppState.currentUser!!.isCompany) {
			"总公司"
		} else {
			AppState.currentUser!!.stname
		}
		store!!.crmid = AppState.storeSetting!!.crmid
		store!!.id = AppState.currentUser!!.store
		staff_st.isEnabled = AppState.currentUser!!.isCompany
		AdapterUtils.setStoreName(store, staff_st)
	}

	/**
	 * Runs directly from the option handlers. If permissions are missing, it asks for all three at
	 * once, and the granted path continues in onPermissionsGranted.
	 */
	@AfterPermissionGranted(400)
	private fun checkPermission() {
		if (EasyPermissions.hasPermissions(this,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			photoFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', ".jpg"))
			cropFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', "crop.jpg"))
			if (photoSource == 11) {
				startCamera()
			} else {
				ImageUtil.openGallery(this)
			}
		} else {
			EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
		}
	}

	/**
	 * Does nothing unless external storage is mounted, so no camera result arrives in that case.
	 */
	fun startCamera() {
		if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
			cameraUri = Uri.fromFile(photoFile)
			// From Android N on, a file URI cannot be handed to the camera app, so it is replaced
			// with a content URI from the app's FileProvider authority.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				cameraUri = FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", photoFile)
			}
			ImageUtil.openCamera(this, cameraUri)
		}
	}

	/**
	 * Blocking network I/O. It streams the image in 8 KB reads as a chunked POST, then reads the
	 * whole response into one string and uses it as the avatar path. On any exception it shows a
	 * failure toast and posts StaffAddOldUiRunnable to the UI thread.
	 */
	fun uploadAvatar(stream: ByteArrayInputStream) {
		var connection: HttpURLConnection? = null
		try {
			val url = URL("${AppState.uploadUrl}&com=${AppState.currentUser!!.company}&ot=commodity&ft=pic")
			connection = url.openConnection() as HttpURLConnection
			// Chunked mode sends the body without a known Content-Length, so the stream's total
			// size need not be computed first.
			connection.setChunkedStreamingMode(1024*128)
			connection.doInput = true
			connection.doOutput = true
			connection.useCaches = false
			connection.requestMethod = "POST"
			connection.setRequestProperty("Connection", "Keep-Alive")
			connection.setRequestProperty("Charset", "UTF-8")
			connection.setRequestProperty("Connection-Type", "img/jpeg")
			val dos = DataOutputStream(connection.outputStream)
			var length: Int
			val bufferSize = 1024*8
			val buffer = ByteArray(bufferSize)
			while (stream.read(buffer).also { length = it } != -1) {
				dos.write(buffer, 0, length)
			}
			stream.close()
			dos.flush()
			dos.close()
			// Lines are joined without separators, so a multi-line response becomes one string.
			val sb = StringBuilder()
			var ins = InputStreamReader(connection.inputStream)
			var reader = BufferedReader(ins)
			var line: String? = null
			while (reader.readLine().also { line = it } != null) {
				sb.append(line)
			}
			reader.close()
			ins.close()
			connection.disconnect()
			line = sb.toString()
			// An empty response counts as a failed upload: it shows a toast and posts
			// ActivityUiTask 17 instead of creating the staff member.
			if (line != "" && line!!.isNotEmpty()) {
				uploadStaff(line!!)
			} else {
				ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试")
				runOnUiThread(ActivityUiTask(17, this))
			}
		} catch (exCeption: java.lang.Exception) {
			ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试")
			runOnUiThread(StaffAddOldUiRunnable(this, 1))
		} finally {
			// Also runs after the explicit disconnect on the success path, so the connection is
			// released even when an exception is thrown.
			connection?.disconnect()
		}
	}

	/**
	 * Posts the staff form asynchronously. The account field is added as "tel", and store and role
	 * must already be set.
	 */
	fun uploadStaff(imagePath: String) {
		val params = RequestParams(AppState.userAddUrl)
		CommonHelper.addCompanyParam(AppState.currentUser, params, "com")
		params.addBodyParameter("crmcom", AppState.currentUser!!.crmid.toString())
		params.addBodyParameter("st", store!!.id.toString())
		params.addBodyParameter("crmst", store!!.crmid.toString())
		CommonUtils.addTextParameter(staff_act, params, "tel")
		params.addBodyParameter("name", staff_name.text.toString())
		// With an empty image path, a fixed default avatar path is sent in its place.
		params.addBodyParameter("avatar", if (imagePath == "") "defalut/avatar.png" else imagePath)
		params.addBodyParameter("role", role!!.id.toString())
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				// On success it shows the server message and leaves the screen. On failure it
				// passes the message to handleLoginError.
				when (result!!.getBoolean("success")) {
					true -> {
						ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
						onBackPressed()
					}
					false -> {
						handleLoginError(result.getString("msg"))
					}
				}
			}
			override fun onCancelled(p0: Callback.CancelledException?) {
			}
			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}
			// Runs after success or error alike, so the loading dialog is always dismissed.
			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// A null or missing "data" extra keeps the previous store. The submit state is
			// refreshed either way.
			434 -> {
				if (data?.getSerializableExtra("data") != null) {
					store = data.getSerializableExtra("data") as StoreEntity
					staff_st.text = store!!.stname
				}
				refreshSubmitState()
			}
			501 -> {
				if (data?.getSerializableExtra("data") != null) {
					role = data.getSerializableExtra("data") as RoleEntity
					staff_role.text = role!!.name
				}
				refreshSubmitState()
			}
			// Takes the image URI from the result and crops it into cropFile, with request code
			// 1221. No crop starts if the result has no data or no URI.
			511 -> {
				if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
					cropUri = Uri.fromFile(cropFile)
					data?.also {
						var mPhotoUri = data.data
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mPhotoUri?.scheme == "file") { // 如果在Android7.0以上,使用FileProvider获取Uri
							// Only a file URI is mapped through FileProvider; other URIs are
							// used as returned.
							mPhotoUri = FileProvider.getUriForFile(
									this, "cn.nornefen.eyunshang.provider", File(mPhotoUri?.path!!))
						}
						// Other URI schemes, such as content URIs, go to the crop unchanged.
						mPhotoUri?.also { uri ->
							ImageUtil.cropImage(this,
									uri,
									cropUri,
									1221)
						}
					}
				} else {
					ToastUtils.showToast(this, 2, "设备没有SD卡！")
				}
			}
			// The camera result is cropped only if the capture file now exists, so a cancelled
			// capture adds no photo.
			510 -> {
				if (photoFile.exists()) {
					val uri: Uri? = Uri.fromFile(cropFile)
					cropUri = uri
					if (uri != null) {
						ImageUtil.cropImage(this, cameraUri, uri, 1221)
					}
				}
			}
			// Decodes the crop output, asks the media scanner to index both the original capture
			// and the crop, and shows the preview and delete button only if decoding succeeded.
			1221 -> {
				val bitmap = ImageUtil.decodeBitmap(this, cropUri)
				this.photo = bitmap

				if (this.photoFile.exists()) {
					val uri = ImageUtil.getFileUri(context, photoFile)
					ImageUtil.scanFile(context, uri)
				}
				ImageUtil.scanFile(context, cropUri)

				if (bitmap != null) {
					staff_img.setImageBitmap(bitmap)
					staff_delete.visibility = View.VISIBLE
				}
			}
		}
	}

	/**
	 * Passes the result to EasyPermissions so that it calls onPermissionsGranted or
	 * onPermissionsDenied.
	 */
	override fun onRequestPermissionsResult(requestCode: Int,
	                                        permissions: Array<String>,
	                                        grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	/**
	 * Every denial opens the app-settings dialog, whatever the request code.
	 */
	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
		AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限")
				.setTitle("必需权限")
				.build().show()
	}

	/**
	 * Repeats checkPermission's granted branch: it rebuilds both file paths, then opens the source
	 * that photoSource selects.
	 */
	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
		photoFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', ".jpg"))
		cropFile = File(CommonHelper.buildMediaPath(StringBuilder(), '/', "crop.jpg"))
		if (photoSource == 11) {
			startCamera()
		} else {
			ImageUtil.openGallery(this)
		}
	}

	/**
	 * The account must have at least 7 characters. For example, "1234567" passes and "123456"
	 * keeps submit disabled, even when name, store and role are all set.
	 */
	fun refreshSubmitState() {
		staff_sure.isEnabled = (staff_act.text.isNotEmpty() && staff_act.text.length >= 7
				&& staff_name.text.isNotEmpty()
				&& store != null
				&& role != null)
	}

}
