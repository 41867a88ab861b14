/*
 * Provides one screen for both creating a new goods record and editing an existing one. onCreate
 * takes the edit path when the intent's "data" extra holds a GoodsEntity and prefills every field
 * from it; otherwise it takes the add path with the current year. It also wires the pickers, the
 * add buttons and the price labels. Pickers report back through onActivityResult, which stores the
 * chosen entity in a field, updates its label and calls rebuildColorSizes and updateSubmitState.
 * Photos go through a permission check, then camera or gallery, then a crop, with file paths kept
 * in the static CropPaths fields between those steps. Submitting runs uploadPhoto, then
 * uploadImage on a worker thread, then submitGoods on the UI thread with the returned image URL.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import app.callback.SearchActionListener as MessageDispatcher
import app.callback.ViewActionRunnable
import app.listeners.CropPaths
import app.listeners.GoodsEditClickListener
import app.listeners.GoodsSpecClickListener
import app.listeners.JsonCallback
import app.listeners.YcAddGoodsClickListener
import app.listeners.YcAddGoodsListener
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.ImageUtil
import app.util.MoneyFormatter
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SizeGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.DinTextView
import graphics.ColorUtil
import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import pub.devrel.easypermissions.AppSettingsDialog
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
import java.util.Date

/**
 * Implements EasyPermissions.PermissionCallbacks, so the library reports granted or denied camera
 * and storage permissions back to this activity through onPermissionsGranted and
 * onPermissionsDenied.
 */
@SuppressLint("InflateParams")
class ActivityYcAddGoods : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * One watcher instance is attached to the code, cost and price fields. Every keystroke in any
     * of them re-runs updateSubmitState.
     */
    private val textWatcher: TextWatcher = ValidationTextWatcher()
    var progressDialog: CustomPopupWindow? = null
    /**
     * Messages are handled by MessageDispatcher, built with this activity and 27. uploadImage
     * sends HANDLER_UI_UPDATE here from its worker thread when the upload fails.
     */
    val handler: Handler = Handler(MessageDispatcher(this@ActivityYcAddGoods, 27))
    /**
     * Null in add mode and set from the intent extra in edit mode. It selects the add or edit URL
     * and the "id" parameter in submitGoods, decides whether photoChanged is set, and decides
     * whether rebuildColorSizes copies existing size codes.
     */
    var goods: GoodsEntity? = null

    var goodsGroup: GoodsGroup? = null
    var brand: Brand? = null
    var topSort: SortEntity? = null
    var secSort: SortEntity? = null
    var subSort: SortEntity? = null
    /**
     * Replaced with a new list, not cleared, when a colour-list result arrives. Anything holding
     * the previous list reference will not see later selections.
     */
    var selectedColors = arrayListOf<Color>()
    /**
     * Filled only in the edit branch of onCreate, in step with selectedColors, with each colour id
     * added once.
     */
    val newColors = arrayListOf<Color>()
    var sizeGroup: SizeGroup? = null
    var selectedSizes = arrayListOf<SizeEntity>()
    val newSizes = arrayListOf<SizeEntity>()
    /**
     * Colour × size pairs produced by rebuildColorSizes. submitGoods serialises them into the
     * "item" parameter.
     */
    var colorSizes: ArrayList<ColorSize> = arrayListOf()
    /**
     * Pairs parsed from the edited goods' items string, holding their size codes.
     * rebuildColorSizes looks them up by colour id and size id so regenerated pairs keep their
     * codes. Entries are deduplicated by sizecode.
     */
    val existingColorSizes = arrayListOf<ColorSize>()
    var supplier: SupplierEntity? = null
    /**
     * The setter gets a different JVM name because a plain property setter would be named
     * setSeason(String). That clashes on the JVM with the setSeason(s: String) method declared
     * below, which sets this field and also updates the label.
     */
    @set:JvmName("setSeasonValue") var season = "ALL"
    var fabric: FBREntity? = null
    var lining: FBREntity? = null
    var filler: FBREntity? = null
    /**
     * status, ewareType and gender are sent to the server exactly as stored. The edit branch of
     * onCreate overwrites them from the goods record.
     */
    var status = "Online"
    var ewareType = "None"
    var gender: String? = "ALL"
    /**
     * Set only by decoding the crop result. uploadPhoto shows a toast and stops when this is still
     * null.
     */
    var photoBitmap: Bitmap? = null
    var year: String? = null
    /**
     * Set to true only in edit mode, when a crop produces a non-null bitmap.
     */
    var photoChanged: Boolean = false
    var photoDialog: CustomPopupWindow? = null
    var colorDialog: CustomPopupWindow? = null
    var popupWindow: CustomPopupWindow? = null
    /**
     * Set by the companion click helpers just before checkPermission. After permission is granted
     * it chooses between startCamera and ImageUtil.openGallery; any value other than PICK_CAMERA
     * opens the gallery.
     */
    private var pickSource: Int = 0
    var sizeDialog: CustomPopupWindow? = null
    var adapter: ColorSizeAdapter? = null
    var popupView: View? = null
    var brandDialog: CustomPopupWindow? = null
    var sortDialog: CustomPopupWindow? = null
    var listAdapter: StringListAdapter? = null

    companion object {
        const val DEFAULT_CODE = 0
        private const val REQUEST_PERMISSION = 100

        // Handler what constants
        private const val HANDLER_UI_UPDATE = 1

        // Pick source
        private const val PICK_CAMERA = 11
        private const val PICK_GALLERY = 12

        // Activity request codes
        private const val REQUEST_SEARCH_GG = 222
        private const val REQUEST_SEARCH_SIZE_GROUP = 544
        private const val REQUEST_SEARCH_SIZE = 555
        private const val REQUEST_SEARCH_BRAND = 500
        private const val REQUEST_SEARCH_BRAND2 = 600
        private const val REQUEST_SEARCH_TOP = 501
        private const val REQUEST_SEARCH_SEC = 502
        private const val REQUEST_SEARCH_SUB = 503
        private const val REQUEST_SELECT_COLOR = 504
        private const val REQUEST_SELECT_SIZE = 505
        private const val REQUEST_SEARCH_SP = 506
        private const val REQUEST_SEARCH_FAB = 507
        private const val REQUEST_SEARCH_LN = 508
        private const val REQUEST_SEARCH_FIL = 509
        private const val REQUEST_PICK_CAMERA = 510
        private const val REQUEST_PICK_GALLERY = 511
        private const val REQUEST_CROP = 1221
        private const val REQUEST_CLEAR_FORM = 3344

        /**
         * Static so that listener classes outside the activity can call it. popupWindow must
         * already exist, because the !! throws if it is null. The pick source is set before
         * checkPermission because the permission path reads it to decide which picker to open.
         */
        @JvmStatic
        fun onPickGalleryClicked(activity: ActivityYcAddGoods) {
            activity.popupWindow!!.dismiss()
            activity.pickSource = PICK_GALLERY
            activity.checkPermission()
        }

        /**
         * Same sequence as onPickGalleryClicked, but it records the camera as the source. Once
         * permissions are held, startCamera runs instead of the gallery.
         */
        @JvmStatic
        fun onTakePhotoClicked(activity: ActivityYcAddGoods) {
            activity.popupWindow!!.dismiss()
            activity.pickSource = PICK_CAMERA
            activity.checkPermission()
        }
    }

    /**
     * Posts every form value as a body parameter. The target is the add URL with an empty "id"
     * when goods is null, and the edit URL with the goods id otherwise. goodsGroup, topSort,
     * supplier, currentUser and companySetting must be non-null or the !! throws.
     * updateSubmitState enables the submit button only once the first three are set. Optional
     * brand, sort levels, fabric, lining and filler are sent as "" for both id and name when
     * unset.
     */
    fun submitGoods(imageUrl: String) {
        val params = RequestParams(if (goods == null) AppState.commodityAddUrl else AppState.commodityEditUrl)
        params.addBodyParameter("id", if (goods == null) "" else goods!!.id.toString())
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("cgid", goodsGroup!!.id.toString())
        params.addBodyParameter("key", findViewById<EditText>(R.id.goodsNew_code)!!.text.toString())
        params.addBodyParameter("top", topSort!!.id.toString() + "")
        params.addBodyParameter("topn", topSort!!.sortname)
        params.addBodyParameter("sup", supplier!!.id.toString())
        params.addBodyParameter("supn", supplier!!.supname)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_rawCode), params, "raw")
        params.addBodyParameter("yr", year)
        params.addBodyParameter("ss", season)
        params.addBodyParameter("brd", if (brand == null) "" else brand!!.id.toString())
        params.addBodyParameter("brdn", if (brand == null) "" else brand!!.brandname)
        params.addBodyParameter("sec", if (secSort == null) "" else secSort!!.id.toString())
        params.addBodyParameter("secn", if (secSort == null) "" else secSort!!.sortname)
        params.addBodyParameter("sub", if (subSort == null) "" else subSort!!.id.toString())
        params.addBodyParameter("subn", if (subSort == null) "" else subSort!!.sortname)
        params.addBodyParameter("fbr", if (fabric == null) "" else fabric!!.id.toString())
        params.addBodyParameter("fbrn", if (fabric == null) "" else fabric!!.fabricname)
        params.addBodyParameter("ln", if (lining == null) "" else lining!!.id.toString())
        params.addBodyParameter("lnn", if (lining == null) "" else lining!!.fabricname)
        params.addBodyParameter("fl", if (filler == null) "" else filler!!.id.toString())
        params.addBodyParameter("fln", if (filler == null) "" else filler!!.fabricname)
        params.addBodyParameter("img", imageUrl)
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_cost), params, "cost")
        // The two price fields map to server keys in swapped order when companyType is 2. For
        // example, with type 2 a first-field value of "120" is sent as "pb"; with any other type,
        // or a null type, it is sent as "pa". onCreate applies the mirror swap when filling the
        // fields.
        if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) {
            CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_price), params, "pa")
            CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_priceb), params, "pb")
        } else {
            CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_price), params, "pb")
            CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_priceb), params, "pa")
        }
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_mark), params, "rmk")
        params.addBodyParameter("gd", gender)
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_name), params, "name")
        // "t" carries the company setting's barcode value, converted to a string.
        params.addBodyParameter("t", AppState.companySetting!!.barcode.toString())
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_tag), params, "tag")
        params.addBodyParameter("eware", ewareType)
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.goodsNew_fPercent), params, "cmsrate")
        params.addBodyParameter("sts", status)
        val sb = StringBuilder()
        for (i in colorSizes.indices) {
            sb.append(colorSizes[i].cid.toString() + "@" + colorSizes[i].cname + "@" + colorSizes[i].szid.toString() + "@" + colorSizes[i].sname + "@" + colorSizes[i].sizecode + ",")
        }
        // Each pair is written as cid@cname@szid@sname@sizecode followed by a comma. The final
        // character, the trailing comma, is dropped, and every space is then removed, including
        // spaces inside names. For example, two pairs give "3@Red@7@M@,3@Red@8@L@". With no
        // pairs, an empty string is sent.
        params.addBodyParameter("item", sb.toString().removeSuffix(",").replace(" ", ""))
        AppState.gson
        // Sent asynchronously through xUtils. The result arrives in the callback object below, and
        // onFinished runs after success, error or cancellation.
        x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
            override fun onSuccess(jsonObject: JSONObject?) {
                // On success the server's message is toasted and onBackPressed closes the screen.
                // Otherwise the server's message is passed to the inherited handleLoginError.
                if (jsonObject!!.getBoolean("success")) { //提交成功
                    ToastUtils.showResultToast(context, 10, 1, jsonObject.getString("msg"))
                    onBackPressed()
                } else {
                    handleLoginError(jsonObject.getString("msg"))
                }
            }

            // Any transport failure shows the generic network-error string. onFinished then hides
            // the loading dialog.
            override fun onError(throwable: Throwable?, b: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(e: Callback.CancelledException?) {}
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * The superclass call runs first. The results are then handed to EasyPermissions, which turns
     * them into onPermissionsGranted or onPermissionsDenied callbacks on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Runs for any denial, whatever the request code and whichever permissions were refused. It
     * shows a dialog that leads the user to the app's settings screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
                .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
                .setTitle("必需权限").build().show()
    }

    /**
     * Needs all three permissions at once. When they are held, it reassigns both CropPaths files
     * and opens the camera or gallery according to pickSource. Otherwise it requests them with
     * REQUEST_PERMISSION, and the answer comes back through onRequestPermissionsResult.
     */
    @AfterPermissionGranted(800)
    private fun checkPermission() {
        val perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Both files are reassigned before every pick. The camera output location comes from
            // cameraFile, and cropFile later supplies the cropUri that REQUEST_CROP decodes.
            CropPaths.cameraFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
            CropPaths.cropFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
            if (pickSource == PICK_CAMERA) {
                startCamera()
            } else {
                ImageUtil.openGallery(this)
            }
        } else {
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", REQUEST_PERMISSION, *perms)
        }
    }

    fun startCamera() {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            CropPaths.cameraUri = Uri.fromFile(CropPaths.cameraFile)
            if (Build.VERSION.SDK_INT >= 24) CropPaths.cameraUri = FileProvider.getUriForFile(this,
                    "cn.nornefen.eyunshang.provider", CropPaths.cameraFile!!)
            ImageUtil.openCamera(this, CropPaths.cameraUri!!)
        }
    }

    /**
     * EasyPermissions can report a partial grant, so this returns unless all three permissions are
     * now held. It then repeats the file setup from checkPermission, except that the crop file
     * ends in "crop.jpg", and opens the chosen picker.
     */
    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return
        CropPaths.cameraFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
        CropPaths.cropFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg"))
        if (pickSource == PICK_CAMERA) {
            startCamera()
        } else {
            ImageUtil.openGallery(this)
        }
    }

    /**
     * Performs blocking network I/O, so calling it on the main thread raises
     * NetworkOnMainThreadException. A non-empty response body is treated as the uploaded image's
     * URL. The body is trimmed and passed to submitGoods on the UI thread. An empty body or any
     * exception shows a failure toast and sends HANDLER_UI_UPDATE instead.
     */
    fun uploadImage(image: ByteArrayInputStream) {
        var con: HttpURLConnection? = null
        try {
            // The appended query text begins with '&', so it is joined directly onto uploadUrl. It
            // adds the user's company, the object type and the file type.
            val url = URL(AppState.uploadUrl + "&com=" + AppState.currentUser!!.company + "&ot=commodity&ft=pic")
            con = url.openConnection() as HttpURLConnection
            // Chunked streaming sends the body in 131072-byte (128 KiB) chunks without a
            // Content-Length. The connection therefore does not buffer the whole image before
            // sending.
            con.setChunkedStreamingMode(131072)
            val CONTENT_TYPE = "img/jpeg" // 内容类型
            con.setDoInput(true) // 允许输入流
            con.setDoOutput(true) // 允许输出流
            con.setUseCaches(false) // 不允许使用缓存
            con.setRequestMethod("POST") // 请求方式
            con.setRequestProperty("Connection", "Keep-Alive") // 维持长连接
            con.setRequestProperty("Charset", "UTF-8")
            con.setRequestProperty("Connection-Type", CONTENT_TYPE)
            val dos = DataOutputStream(con.getOutputStream())
            // Copies the stream in 8192-byte blocks until read returns -1. Each write uses the
            // count actually read, so the last, partial block is not padded.
            val bytes = ByteArray(8192)
            var length = 0
            while (image.read(bytes).also { length = it } != -1) {
                dos.write(bytes, 0, length)
            }
            image.close()
            dos.flush()
            dos.close()
            // The response is read line by line and concatenated without separators. A multi-line
            // body becomes one string.
            val br = BufferedReader(InputStreamReader(con.getInputStream()))
            var line: String?
            val result = StringBuilder()
            while (br.readLine().also { line = it } != null) {
                result.append(line)
            }
            br.close()
            con.disconnect()
            val resultStr = result.toString()
            if (resultStr == "" || 0 >= resultStr.length) {
                handler.sendEmptyMessage(HANDLER_UI_UPDATE)
                ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试")
            } else {
                // The trim strips every character whose code is at or below a space, at both ends,
                // so trailing CR/LF is removed. submitGoods reads views, so it is posted to the UI
                // thread.
                runOnUiThread { submitGoods(resultStr.trim { it <= ' ' }) }
            }
        } catch (e: Exception) {
            ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试")
            handler.sendEmptyMessage(HANDLER_UI_UPDATE)
        } finally {
            // Runs on both success and exception paths, so the connection is released even when
            // reading or writing throws.
            con?.disconnect()
        }
    }

    /**
     * Handles three groups: the image steps (camera, gallery, crop), the clear-form result, and
     * picker results. Picker results are processed only when data is non-null. Every path ends in
     * updateSubmitState, so the submit button reflects any change, including a cancelled pick.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PICK_CAMERA, REQUEST_PICK_GALLERY, REQUEST_CROP -> {
                var cropOutput: Uri?
                when (requestCode) {
                    // cropUri is pointed at cropFile before the crop starts. REQUEST_CROP later
                    // decodes the bitmap from that same cropUri. The captured image is taken from
                    // cameraUri, set in startCamera.
                    REQUEST_PICK_CAMERA -> {
                        CropPaths.cropUri = Uri.fromFile(CropPaths.cropFile)
                        cropOutput = CropPaths.cameraUri
                        ImageUtil.startCrop(this, cropOutput, CropPaths.cropUri, 1, 1, 480, 480)
                    }
                    // A cancelled or empty gallery result opens no crop screen. With external
                    // storage missing, a toast is shown. Otherwise the picked URI is resolved to a
                    // file path and, on API 24 and above, rewrapped as a FileProvider URI before
                    // being passed to the crop step.
                    REQUEST_PICK_GALLERY -> {
                        if (resultCode != Activity.RESULT_OK || data?.data == null) {
                            // Nothing was picked, so the crop screen is not opened.
                        } else if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                            ToastUtils.showToast(this, 2, "设备没有SD卡！")
                        } else {
                            CropPaths.cropUri = Uri.fromFile(CropPaths.cropFile)
                            cropOutput = Uri.parse(ImageUtil.getPathFromUri(this, data?.data))
                            if (Build.VERSION.SDK_INT >= 24) cropOutput = FileProvider.getUriForFile(this,
                                    "cn.nornefen.eyunshang.provider", File(cropOutput.path))
                            ImageUtil.startCrop(this, cropOutput, CropPaths.cropUri, 1, 1, 480, 480)
                        }
                    }
                    // If decoding returns null, the previous image and the delete button stay as
                    // they were. A successful decode shows the bitmap and the delete button. In
                    // edit mode it also marks the photo as changed.
                    REQUEST_CROP -> {
                        photoBitmap = ImageUtil.decodeBitmap(this, CropPaths.cropUri)
                        if (photoBitmap != null) {
                            findViewById<AppCompatImageView>(R.id.goodsNew_img)!!.setImageBitmap(photoBitmap)
                            findViewById<AppCompatImageView>(R.id.goodsNew_delete)!!.visibility = View.VISIBLE
                            if (goods != null) {
                                photoChanged = true
                            }
                        }
                    }
                }
            }
            // Resets the form to add-mode defaults: text fields cleared, selections nulled, labels
            // back to their prompts, year set to the current four-digit year, season and gender
            // set to "ALL". goodsGroup, sizeGroup, tag, commission rate, eware type and status
            // keep their current values.
            REQUEST_CLEAR_FORM -> {
                findViewById<EditText>(R.id.goodsNew_code)!!.setText("")
                findViewById<EditText>(R.id.goodsNew_rawCode)!!.setText("")
                findViewById<EditText>(R.id.goodsNew_name)!!.setText("")
                brand = null
                findViewById<TextView>(R.id.goodsNew_brandTv)!!.text = context.getString(R.string.selectBrand)
                topSort = null
                findViewById<TextView>(R.id.goodsNew_topTv)!!.text = context.getString(
                        R.string.selectTopSort)
                secSort = null
                findViewById<TextView>(R.id.goodsNew_secTv)!!.text = context.getString(
                        R.string.selectSecSort)
                subSort = null
                findViewById<TextView>(R.id.goodsNew_subTv)!!.text = context.getString(
                        R.string.selectSubSort)
                selectedColors.clear()
                findViewById<TextView>(R.id.goodsNew_colorTv)!!.text = context.getString(R.string.selectColor)
                selectedSizes.clear()
                // Colours were cleared a few steps earlier, so this call empties colorSizes.
                rebuildColorSizes()
                findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = context.getString(R.string.selectSize)
                photoBitmap = null
                findViewById<AppCompatImageView>(R.id.goodsNew_img)!!.setImageResource(R.mipmap.addpicflag)
                findViewById<AppCompatImageView>(R.id.goodsNew_img)!!.scaleType = ImageView.ScaleType.CENTER
                supplier = null
                findViewById<TextView>(R.id.goodsNew_spTv)!!.text = context.getString(R.string.selectSupplier)
                findViewById<EditText>(R.id.goodsNew_mark)!!.setText("")
                year = String.format("%tY", Date())
                findViewById<TextView>(R.id.goodsNew_yearTv)!!.text = year
                season = "ALL"
                findViewById<TextView>(R.id.goodsNew_seasonTv)!!.text = "不限"
                findViewById<EditText>(R.id.goodsNew_cost)!!.setText("")
                findViewById<EditText>(R.id.goodsNew_price)!!.setText("")
                findViewById<EditText>(R.id.goodsNew_priceb)!!.setText("")
                fabric = null
                findViewById<TextView>(R.id.goodsNew_fabTv)!!.text = context.getString(
                        R.string.selectFabric)
                lining = null
                findViewById<TextView>(R.id.goodsNew_linTV)!!.text = context.getString(
                        R.string.selectLining)
                filler = null
                findViewById<TextView>(R.id.goodsNew_filTv)!!.text = context.getString(
                        R.string.selectFilter)
                gender = "ALL"
                findViewById<TextView>(R.id.goodsNew_sexTv)!!.text = "不限"
                updateSubmitState()
            }
            else -> if (data != null) {
                when (requestCode) {
                    // Each single-value picker follows the same pattern. A non-null "data" extra
                    // is cast to the expected entity, stored and shown. A null extra leaves the
                    // previous selection in place. A wrong type throws ClassCastException.
                    REQUEST_SEARCH_GG -> {
                        val goodsGroupx = data.getSerializableExtra("data")
                        if (goodsGroupx != null) {
                            goodsGroup = goodsGroupx as GoodsGroup
                            val goodsGroupTv = findViewById<TextView>(R.id.goodsNew_goodsGroupTv)
                            goodsGroupTv!!.text = goodsGroup!!.gname
                        }
                    }
                    // A null result resets only the label and rebuilds the pairs; sizeGroup and
                    // selectedSizes keep their values. Otherwise the group's comma lists of names
                    // and ids are paired by index. For example, sizes "S,M" with sizeids "4,5"
                    // give (4,S) and (5,M). An id list shorter than the names list, or a
                    // non-numeric id, throws.
                    REQUEST_SEARCH_SIZE_GROUP -> {
                        val sizeGroupx = data.getSerializableExtra("data")
                        if (sizeGroupx == null) {
                            (findViewById<View>(R.id.goodsNew_sizeGroupTv) as TextView).text = context.getString(
                                    R.string.selectSizeGroup)
                            rebuildColorSizes()
                        } else {
                            sizeGroup = sizeGroupx as SizeGroup
                            (findViewById<View>(R.id.goodsNew_sizeGroupTv) as TextView).text = sizeGroup!!.sizesname
                            val sizes = sizeGroup!!.sizes!!.split(",")
                            val ids = sizeGroup!!.sizeids!!.split(",")
                            selectedSizes.clear()
                            for (i in sizes.indices) {
                                val size = SizeEntity()
                                size.id = ids[i].toInt()
                                size.sizename = sizes[i]
                                selectedSizes.add(size)
                            }
                            val sb = StringBuilder()
                            for (size in selectedSizes) {
                                // Each size is appended to sb with ',' as the separator argument.
                                // The label then shows the result minus its final character.
                                AdapterUtils.appendSizeName(size, StringBuilder(), ',', sb)
                            }
                            val sizeS = sb.toString()
                            if (sizeS.isNotEmpty()) {
                                (findViewById<View>(R.id.goodsNew_sizeTv) as TextView).text = sizeS.subSequence(0, sizeS.length - 1)
                                rebuildColorSizes()
                            } else {
                                (findViewById<View>(
                                        R.id.goodsNew_sizeTv) as TextView).text = context.getString(
                                        R.string.selectSize)
                                rebuildColorSizes()
                            }
                        }
                    }
                    // Appends the returned size without a duplicate check. Picking the same size
                    // twice lists it twice, and each selected colour then gets two pairs for it.
                    REQUEST_SEARCH_SIZE -> {
                        if (data.getSerializableExtra("data") != null) {
                            val size = data.getSerializableExtra("data") as SizeEntity
                            selectedSizes.add(size)
                            rebuildColorSizes()
                            val sb = StringBuilder()
                            for (size in selectedSizes) {
                                AdapterUtils.appendSizeName(size, StringBuilder(), ',', sb)
                            }
                            val sizeS = sb.toString()
                            if (sizeS.isEmpty()) {
                                findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = context.getString(
                                        R.string.selectSize)
                            } else {
                                findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = sizeS.subSequence(0, sizeS.length - 1)
                            }
                        }
                    }
                    REQUEST_SEARCH_BRAND2, REQUEST_SEARCH_BRAND -> {
                        val brandx = data.getSerializableExtra("data")
                        if (brandx != null) {
                            brand = brandx as Brand
                            findViewById<TextView>(R.id.goodsNew_brandTv)!!.text = brand!!.brandname
                        }
                    }
                    REQUEST_SEARCH_TOP -> {
                        val topSortx = data.getSerializableExtra("data")
                        if (topSortx != null) {
                            topSort = topSortx as SortEntity
                            findViewById<TextView>(R.id.goodsNew_topTv)!!.text = topSort!!.sortname
                        }
                    }
                    REQUEST_SEARCH_SEC -> {
                        val secSortx = data.getSerializableExtra("data")
                        if (secSortx != null) {
                            secSort = secSortx as SortEntity
                            findViewById<TextView>(R.id.goodsNew_secTv)!!.text = secSort!!.sortname
                        }
                    }
                    REQUEST_SEARCH_SUB -> {
                        val subSortx = data.getSerializableExtra("data")
                        if (subSortx != null) {
                            subSort = subSortx as SortEntity
                            findViewById<TextView>(R.id.goodsNew_subTv)!!.text = subSort!!.sortname
                        }
                    }
                    // Replaces the colour list with the returned elements, each cast to Color. The
                    // label joins the names with commas and drops the trailing one. For example,
                    // Red and Blue give "Red,Blue". An empty list or a null extra shows the colour
                    // prompt and empties colorSizes.
                    REQUEST_SELECT_COLOR -> {
                        if (data.getSerializableExtra("data") != null) {
                            val colors = (data.getSerializableExtra("data") as ArrayList<*>?)!!
                            selectedColors = arrayListOf()
                            for (c in colors) {
                                selectedColors.add(c as Color)
                            }
                            rebuildColorSizes()
                            if (selectedColors.size > 0) {
                                val sb = StringBuilder()
                                for (c in selectedColors) {
                                    sb.append(c.colorname + ",")
                                }
                                findViewById<TextView>(R.id.goodsNew_colorTv)!!.text = sb.substring(0, sb.toString().length - 1)
                            } else {
                                findViewById<TextView>(R.id.goodsNew_colorTv)!!.text = context.getString(
                                        R.string.selectColor)
                            }
                        } else {
                            selectedColors = ArrayList()
                            rebuildColorSizes()
                            findViewById<TextView>(R.id.goodsNew_colorTv)!!.text = context.getString(R.string.selectColor)
                        }
                    }
                    // The safe cast turns an extra that is not an ArrayList into an empty list.
                    // The element type is not checked at this point, so a wrong element type would
                    // fail only when an element is used as a SizeEntity.
                    REQUEST_SELECT_SIZE -> {
                        if (data.getSerializableExtra("data") != null) {
                            val sizes = data.getSerializableExtra("data") as? ArrayList<SizeEntity> ?: arrayListOf()
                            selectedSizes = arrayListOf()
                            for (s in sizes) {
                                selectedSizes.add(s)
                            }
                            rebuildColorSizes()
                            if (selectedSizes.size > 0) {
                                val sb = StringBuilder()
                                for (size in selectedSizes) {
                                    AdapterUtils.appendSizeName(size, StringBuilder(), ',', sb)
                                }
                                findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = sb.substring(0, sb.toString().length - 1)
                            } else {
                                findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = context.getString(
                                        R.string.selectSize)
                            }
                        } else {
                            selectedSizes = ArrayList()
                            rebuildColorSizes()
                            findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = context.getString(R.string.selectSize)
                        }
                    }
                    REQUEST_SEARCH_SP -> {
                        val supplierx = data.getSerializableExtra("data")
                        if (supplierx != null) {
                            supplier = supplierx as SupplierEntity
                            findViewById<TextView>(R.id.goodsNew_spTv)!!.text = supplier!!.supname
                        }
                    }
                    // Fabric, lining and filler all use FBREntity but are stored in separate
                    // fields and shown under separate labels.
                    REQUEST_SEARCH_FAB -> {
                        val fabricx = data.getSerializableExtra("data")
                        if (fabricx != null) {
                            fabric = fabricx as FBREntity
                            findViewById<TextView>(R.id.goodsNew_fabTv)!!.text = fabric!!.fabricname
                        }
                    }
                    REQUEST_SEARCH_LN -> {
                        val liningx = data.getSerializableExtra("data")
                        if (liningx != null) {
                            lining = liningx as FBREntity
                            findViewById<TextView>(R.id.goodsNew_linTV)!!.text = lining!!.fabricname
                        }
                    }
                    REQUEST_SEARCH_FIL -> {
                        val fillerx = data.getSerializableExtra("data")
                        if (fillerx != null) {
                            filler = fillerx as FBREntity
                            findViewById<TextView>(R.id.goodsNew_filTv)!!.text = filler!!.fabricname
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Runs after every result, including unknown request codes and cancelled pickers.
        updateSubmitState()
    }

    /**
     * The layout must be set before any findViewById call. The "data" extra is read early because
     * the colour and size pickers are created with it. Listeners and visibility are set for both
     * modes first; the edit branch then overrides some of them, such as the top-sort listener and
     * the group add button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ycaddgoods)
        setStatusBarColor(this@ActivityYcAddGoods, R.color.colorHead)
        setStatusBarDarkIcon(this@ActivityYcAddGoods, true)
        // A GoodsEntity here switches the screen to edit mode. When the extra is absent the screen
        // stays in add mode.
        val goodsEntity = intent.getSerializableExtra("data")
        (findViewById<View>(R.id.addGoods_back) as ImageView).setOnClickListener(YcAddGoodsClickListener(this, 0))
        findViewById<TextView>(R.id.goodsNew_forward)!!.visibility = View.GONE
        findViewById<TextView>(R.id.goodsNew_next)!!.visibility = View.GONE
        // The cost field also triggers updateSubmitState, although only code and price are among
        // its conditions.
        findViewById<EditText>(R.id.goodsNew_code)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.goodsNew_cost)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.goodsNew_price)!!.addTextChangedListener(textWatcher)
        val goodsGroupTv = findViewById<TextView>(R.id.goodsNew_goodsGroupTv)
        goodsGroupTv!!.setOnClickListener(GoodsEditClickListener(this, 5))
        // Each add button is visible only when CommonUtils.containsSplit returns true for the
        // current user and that button's code string. The three sort-level add buttons share one
        // code, as do the fabric, lining and filler buttons.
        findViewById<View>(R.id.goodsNew_goodsGroupAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "535")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_goodsGroupAdd)!!.setOnClickListener(YcAddGoodsClickListener(this, 11))
        // Users for whom isCompany() is false get the store's goods group fixed in place. The
        // group label is disabled and its add button hidden, so goodsGroup is already non-null for
        // updateSubmitState.
        if (!AppState.currentUser!!.isCompany()) {
            goodsGroup = GoodsGroup(
                    AppState.storeSetting!!.comgroup,
                    AppState.storeSetting!!.comgname)
            findViewById<View>(R.id.goodsNew_goodsGroupAdd)!!.visibility = View.INVISIBLE
            goodsGroupTv.isEnabled = false
            AdapterUtils.setGroupName(goodsGroup, goodsGroupTv)
        }
        findViewById<LinearLayout>(R.id.goodsNew_spView)!!.setOnClickListener(YcAddGoodsClickListener(this, 14))
        findViewById<View>(R.id.goodsNew_spAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "556")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_spAdd)!!.setOnClickListener(GoodsEditClickListener(this, 14))
        findViewById<LinearLayout>(R.id.goodsNew_colorView)!!.setOnClickListener(GoodsSpecClickListener(this, goodsEntity, 0))
        findViewById<View>(R.id.goodsNew_colorAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "541")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_colorAdd)!!.setOnClickListener(GoodsEditClickListener(this, 15))
        findViewById<TextView>(R.id.goodsNew_sizeGroupTv)!!.setOnClickListener(YcAddGoodsClickListener(this, 15))
        findViewById<View>(R.id.goodsNew_sizeGroupAdd).visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "550")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_sizeGroupAdd).setOnClickListener(GoodsEditClickListener(this, 16))
        findViewById<LinearLayout>(R.id.goodsNew_sizeView)!!.setOnClickListener(GoodsSpecClickListener(this, goodsEntity, 1))
        findViewById<View>(R.id.goodsNew_sizeAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "544")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_sizeAdd)!!.setOnClickListener(GoodsEditClickListener(this, 0))
        findViewById<LinearLayout>(R.id.goodsNew_brandView)!!.setOnClickListener(YcAddGoodsClickListener(this, 1))
        findViewById<View>(R.id.goodsNew_brandAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "538")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_brandAdd)!!.setOnClickListener(GoodsEditClickListener(this, 1))
        findViewById<LinearLayout>(R.id.goodsNew_topView)!!.setOnClickListener(YcAddGoodsClickListener(this, 2))
        findViewById<View>(R.id.goodsNew_topAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_topAdd)!!.setOnClickListener(GoodsEditClickListener(this, 2))
        findViewById<LinearLayout>(R.id.goodsNew_secView)!!.setOnClickListener(YcAddGoodsClickListener(this, 3))
        findViewById<View>(R.id.goodsNew_secAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_secAdd)!!.setOnClickListener(GoodsEditClickListener(this, 3))
        findViewById<LinearLayout>(R.id.goodsNew_subView)!!.setOnClickListener(YcAddGoodsClickListener(this, 4))
        findViewById<View>(R.id.goodsNew_subAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_subAdd)!!.setOnClickListener(GoodsEditClickListener(this, 4))
        findViewById<LinearLayout>(R.id.goodsNew_yearView)!!.setOnClickListener(YcAddGoodsClickListener(this, 5))
        findViewById<LinearLayout>(R.id.goodsNew_seasonView)!!.setOnClickListener(YcAddGoodsClickListener(this, 6))
        findViewById<LinearLayout>(R.id.goodsNew_fabView)!!.setOnClickListener(GoodsEditClickListener(this, 6))
        findViewById<View>(R.id.goodsNew_fabAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_fabAdd)!!.setOnClickListener(YcAddGoodsClickListener(this, 7))
        findViewById<LinearLayout>(R.id.goodsNew_linView)!!.setOnClickListener(GoodsEditClickListener(this, 7))
        findViewById<View>(R.id.goodsNew_linAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_linAdd)!!.setOnClickListener(YcAddGoodsClickListener(this, 8))
        findViewById<LinearLayout>(R.id.goodsNew_filView)!!.setOnClickListener(GoodsEditClickListener(this, 8))
        findViewById<View>(R.id.goodsNew_filAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.goodsNew_filAdd)!!.setOnClickListener(YcAddGoodsClickListener(this, 9))
        findViewById<LinearLayout>(R.id.goodsNew_sexView)!!.setOnClickListener(GoodsEditClickListener(this, 9))
        findViewById<LinearLayout>(R.id.goodsNew_ycView)!!.setOnClickListener(YcAddGoodsClickListener(this, 10))
        findViewById<LinearLayout>(R.id.goodsNew_statusView)!!.setOnClickListener(GoodsEditClickListener(this, 10))
        findViewById<View>(R.id.goodsNew_img)!!.setOnClickListener(GoodsEditClickListener(this, 11))
        findViewById<View>(R.id.goodsNew_delete)!!.setOnClickListener(YcAddGoodsClickListener(this, 12))
        findViewById<TextView>(R.id.goodsNew_sure)!!.setOnClickListener(GoodsEditClickListener(this, 12))
        // Edit mode. Every value is copied from the goods record into the fields and labels that
        // submitGoods later reads back.
        if (goodsEntity != null) {
            findViewById<TextView>(R.id.goodsNew_sure)!!.text = "提交"
            goods = goodsEntity as GoodsEntity
            findViewById<DinTextView>(R.id.goodsNew_title)!!.text = "编辑商品"
            year = goods!!.cyear.toString() + ""
            findViewById<EditText>(R.id.goodsNew_code)!!.setText(goods!!.commcode)
            goodsGroup = GoodsGroup()
            goodsGroup!!.id = goods!!.comgroup
            goodsGroup!!.gname = goods!!.gname
            findViewById<TextView>(R.id.goodsNew_goodsGroupTv)!!.text = goodsGroup!!.gname
            // In edit mode the group add button and the group label depend on isCompany() rather
            // than on the permission code checked earlier.
            findViewById<View>(R.id.goodsNew_goodsGroupAdd)!!.visibility = (if (AppState.currentUser!!.isCompany()) View.VISIBLE else View.GONE)
            findViewById<TextView>(R.id.goodsNew_goodsGroupTv)!!.isEnabled = AppState.currentUser!!.isCompany()
            // The status row is disabled in both modes. The edit branch only changes the displayed
            // status text.
            findViewById<LinearLayout>(R.id.goodsNew_statusView)!!.isEnabled = false
            findViewById<TextView>(R.id.goodsNew_statusTv)!!.text = "上架"
            findViewById<TextView>(R.id.goodsNew_statusTv)!!.setTextColor(ColorUtil.getColor(R.color.colorLight, context))
            supplier = SupplierEntity(goods!!.supplierid, goods!!.suppliername)
            findViewById<LinearLayout>(R.id.goodsNew_spView)!!.isEnabled = true
            findViewById<TextView>(R.id.goodsNew_spTv)!!.text = supplier!!.supname
            findViewById<View>(R.id.goodsNew_spAdd)!!.visibility = View.GONE
            topSort = SortEntity(
                    goods!!.topsortid,
                    goods!!.topsort)
            findViewById<TextView>(R.id.goodsNew_topTv)!!.text = topSort!!.sortname
            // In edit mode the top-sort row gets listener code 13 in place of the add-mode code 2.
            findViewById<LinearLayout>(R.id.goodsNew_topView)!!.setOnClickListener(YcAddGoodsClickListener(this, 13))
            findViewById<View>(R.id.goodsNew_topAdd)!!.visibility = (if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE)
            findViewById<View>(R.id.goodsNew_topAdd)!!.setOnClickListener(GoodsEditClickListener(this, 13))
            // A second-level sort is created unless its id equals 0; a null id also creates one.
            // For example, secsortid 0 leaves the prompt showing, while 12 shows the secsort name.
            // The sub-level check below follows the same rule.
            if (goods!!.secsortid == null || goods!!.secsortid != 0) {
                secSort = SortEntity(
                        goods!!.secsortid,
                        goods!!.secsort)
                findViewById<TextView>(R.id.goodsNew_secTv)!!.text = secSort!!.sortname
            }
            if (goods!!.subsortid == null || goods!!.subsortid != 0) {
                subSort = SortEntity(
                        goods!!.subsortid,
                        goods!!.subsort)
                findViewById<TextView>(R.id.goodsNew_subTv)!!.text = subSort!!.sortname
            }
            // The items string is a comma list of '^'-separated entries. Field 1 is the colour id,
            // field 2 the colour name, field 3 the size id, field 4 the size name and field 5 the
            // size code; field 0 is not read. For example, "x^3^Red^7^M^C001" gives colour
            // (3,Red), size (7,M) and code C001. An entry with fewer than six fields throws.
            for (item in goods!!.items!!.split(",")) {
                if (TextUtils.isEmpty(item)) {
                    continue
                }
                val parsedColor = item.split("^")
                val color = Color(parsedColor[1].toInt(), parsedColor[2])
                // Colours and sizes are deduplicated by id, keeping first-seen order. Each new one
                // is also recorded in newColors or newSizes.
                if (selectedColors.indexOfFirst { it.id == color.id } < 0) {
                    selectedColors.add(color)
                    newColors.add(color)
                }
                val size = SizeEntity(parsedColor[3].toInt(), parsedColor[4])
                if (selectedSizes.indexOfFirst { it.id == size.id } < 0) {
                    selectedSizes.add(size)
                    newSizes.add(size)
                }
                if (!TextUtils.isEmpty(item)) {
                    val cs = item.split("^")
                    val colorSize = ColorSize()
                    colorSize.sizecode = cs[5]
                    colorSize.cid = cs[1].toInt()
                    colorSize.szid = cs[3].toInt()
                    // Deduplicated by sizecode. Two pairs sharing one code keep only the first.
                    if (existingColorSizes.indexOfFirst { it.sizecode == colorSize.sizecode } < 0) existingColorSizes.add(colorSize)
                }
            }
            // The trailing comma is cut off; with no colour or size the picker prompt shows.
            var sb = StringBuilder()
            for (ci in selectedColors.indices) {
                sb.append(selectedColors[ci].colorname + ",")
            }
            findViewById<TextView>(R.id.goodsNew_colorTv)!!.text = if (sb.isEmpty()) context.getString(R.string.selectColor) else sb.substring(0, sb.toString().length - 1)
            sb = StringBuilder()
            for (si in selectedSizes.indices) {
                AdapterUtils.appendSizeName(selectedSizes[si], StringBuilder(), ',', sb)
            }
            findViewById<TextView>(R.id.goodsNew_sizeTv)!!.text = if (sb.isEmpty()) context.getString(R.string.selectSize) else sb.substring(0, sb.toString().length - 1)
            // Mirror of the key swap in submitGoods. For companyType 2 the first field shows
            // retailpriceb and the second retailprice.
            findViewById<EditText>(R.id.goodsNew_price)!!.setText((if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) goods!!.retailprice else goods!!.retailpriceb))
            findViewById<EditText>(R.id.goodsNew_priceb)!!.setText((if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) goods!!.retailpriceb else goods!!.retailprice))
            brand = Brand(goods!!.brandid, goods!!.brandname)
            findViewById<TextView>(R.id.goodsNew_brandTv)!!.text = brand!!.brandname
            // Requires a non-null season. An unrecognised code is still stored in season, but the
            // season label is left unchanged.
            setSeason(goods!!.season!!)
            findViewById<EditText>(R.id.goodsNew_cost)!!.setText(goods!!.cost)
            fabric = FBREntity(goods!!.fabricid, goods!!.fabricname)
            lining = FBREntity(goods!!.liningid, goods!!.liningname)
            filler = FBREntity(goods!!.fillerid, goods!!.fillername)
            findViewById<TextView>(R.id.goodsNew_fabTv)!!.text = fabric!!.fabricname
            findViewById<TextView>(R.id.goodsNew_linTV)!!.text = lining!!.fabricname
            findViewById<TextView>(R.id.goodsNew_filTv)!!.text = filler!!.fabricname
            findViewById<EditText>(R.id.goodsNew_name)!!.setText(goods!!.commname)
            findViewById<EditText>(R.id.goodsNew_rawCode)!!.setText(goods!!.rawcode)
            // "M" and "F" get their own labels. Any other value, including null, shows the
            // unrestricted label.
            gender = goods!!.gender
            findViewById<TextView>(R.id.goodsNew_sexTv)!!.text = when (gender) {
                "M" -> {
                    "男"
                }
                "F" -> {
                    "女"
                }
                else -> {
                    "不限"
                }
            }
            findViewById<EditText>(R.id.goodsNew_tag)!!.setText(goods!!.tag)
            // eware and status must be non-null here or the !! throws. Only the exact string
            // "Online" shows the on-shelf status label.
            ewareType = goods!!.eware!!
            updateEwareText()
            status = goods!!.status!!
            findViewById<TextView>(R.id.goodsNew_statusTv)!!.text = if (status != "Online") "下架" else "上架"
            findViewById<EditText>(R.id.goodsNew_fPercent)!!.setText(goods!!.cmsrate)
            findViewById<EditText>(R.id.goodsNew_mark)!!.setText(goods!!.remark)
            // A non-empty image URL shows the delete button and loads a 200×200 resized version
            // into the image view.
            if (goods!!.image != "") {
                findViewById<AppCompatImageView>(R.id.goodsNew_delete)!!.visibility = View.VISIBLE
                x.image()!!.bind(
                        findViewById<AppCompatImageView>(R.id.goodsNew_img),
                        AppPrefs.getResizedImageUrl(200, 200, goods!!.image!!), AppPrefs.smallThumbOptions)
            } else {
                findViewById<AppCompatImageView>(R.id.goodsNew_delete)!!.visibility = View.GONE
            }
            // Runs after items have been parsed, so the rebuilt pairs pick up their existing size
            // codes from existingColorSizes.
            rebuildColorSizes()
            updateSubmitState()
        } else {
            findViewById<LinearLayout>(R.id.goodsNew_statusView)!!.isEnabled = false
            status = "Online"
            findViewById<TextView>(R.id.goodsNew_sure)!!.text = "添加"
            findViewById<DinTextView>(R.id.goodsNew_title)!!.text = "新增商品"
            year = String.format("%tY", Date())
        }
        // Set once for both modes: the stored year in edit mode, the current year in add mode.
        findViewById<TextView>(R.id.goodsNew_yearTv)!!.text = year
        setupFloatButton()
        setSoftKeyBoardListener(YcAddGoodsListener(this@ActivityYcAddGoods))
        // companyType 1 gets the nameplate-price titles. Type 2, any other type or a null type
        // gets the wholesale and retail titles.
        if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) {
            if (AppState.currentUser!!.companyType != null && AppState.currentUser!!.companyType == 1) {
                (findViewById<View>(R.id.goodsNew_price1Title) as TextView).text = "铭牌价"
                (findViewById<View>(R.id.goodsNew_price2Title) as TextView).text = "铭牌价B"
            } else {
                (findViewById<View>(R.id.goodsNew_price1Title) as TextView).text = "批发价"
                (findViewById<View>(R.id.goodsNew_price2Title) as TextView).text = "零售价"
            }
        } else {
            (findViewById<View>(R.id.goodsNew_price1Title) as TextView).text = "批发价"
            (findViewById<View>(R.id.goodsNew_price2Title) as TextView).text = "零售价"
        }

        // Without permission code "560" the main content is hidden and an empty-state message is
        // shown instead. With it, a template list request is posted for the user's company and
        // handled by JsonCallback.
        if (CommonUtils.containsSplit(AppState.currentUser, "560")) {
            findViewById<LinearLayout>(R.id.mains2).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
            val params = RequestParams(AppState.tplCommListUrl)
            params.addParameter("com", AppState.currentUser!!.company.toString())
            x.http().post(params, JsonCallback())
        } else {
            findViewById<LinearLayout>(R.id.mains2).visibility = View.GONE
            findViewById<TextView>(R.id.item_emp_tv).text = "没有权限哦~"
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
        }
    }

    /**
     * Enabled only when code and price contain text and topSort, supplier and goodsGroup are set.
     * These are the values submitGoods dereferences with !!, or needs for its request.
     * Whitespace-only text counts as filled.
     */
    fun updateSubmitState() {
        findViewById<TextView>(R.id.goodsNew_sure)!!.isEnabled =
            !findViewById<EditText>(R.id.goodsNew_code)!!.text.isNullOrEmpty() &&
                    topSort != null &&
                    supplier != null &&
                    !findViewById<EditText>(R.id.goodsNew_price)!!.text.isNullOrEmpty() &&
                    goodsGroup != null
    }

    /**
     * Stores the code before mapping it. For example, "Fstsnd" sets the label to "春夏". An unknown
     * code returns early, so season changes but the label keeps its old text.
     */
    fun setSeason(s: String) {
        season = s
        findViewById<TextView>(R.id.goodsNew_seasonTv)!!.text = when (s) {
            "Spring" -> {
                "春季"
            }
            "Fstsnd" -> {
                "春夏"
            }
            "Summer" -> {
                "夏季"
            }
            "Autumn" -> {
                "秋季"
            }
            "Trdfth" -> {
                "秋冬"
            }
            "Winter" -> {
                "冬季"
            }
            "Fsttrd" -> {
                "春秋"
            }
            "ALL" -> {
                "不限"
            }
            else -> {
                return
            }
        }
    }

    /**
     * Builds the cross product with colours in the outer loop and sizes in the inner loop. For
     * example, colours A and B with sizes S, M and L give six pairs in the order AS, AM, AL, BS,
     * BM, BL. In edit mode each pair copies the size code of the existing pair with the same
     * colour id and size id, or gets "" if there is none; in add mode every code is "". If either
     * list is empty, the result is empty.
     */
    fun rebuildColorSizes() {
        if (selectedColors.size == 0 || selectedSizes.size == 0) {
            colorSizes.clear()
            return
        }
        colorSizes.clear()
        for (c in selectedColors) {
            for (s in selectedSizes) {
                val colorSize = ColorSize()
                colorSize.cid = c.id
                colorSize.cname = c.colorname
                colorSize.szid = s.id
                colorSize.sname = s.sizename
                if (goods != null) {
                    val existing = existingColorSizes.firstOrNull {
                        it.cid == c.id && it.szid == s.id
                    }
                    colorSize.sizecode = existing?.sizecode ?: ""
                } else {
                    colorSize.sizecode = ""
                }
                colorSizes.add(colorSize)
            }
        }
    }

    /**
     * Only "None" and "Online" have their own labels. Any other value shows the offline label.
     */
    fun updateEwareText() {
        findViewById<TextView>(R.id.goodsNew_ycTv)!!.text = when (ewareType) {
            "None" -> {
                "非云仓"
            }
            "Online" -> {
                "线上"
            }
            else -> {
                "线下"
            }
        }
    }

    /**
     * Stops with a toast when no bitmap has been cropped. Otherwise the bitmap is compressed
     * through MoneyFormatter.compressBitmap. The compressed result and this activity are passed to
     * a ViewActionRunnable, created with 11, on a new thread, so the network call stays off the
     * main thread.
     */
    fun uploadPhoto() {
        if (photoBitmap == null) {
            ToastUtils.showToast(context, 2, context.resources.getString(R.string.photoWrong))
            return
        }

        // Compress, then upload on a background thread
        val compressedBitmap = MoneyFormatter.compressBitmap(100, 5, photoBitmap!!)
        Thread(ViewActionRunnable(11, compressedBitmap, this@ActivityYcAddGoods)).start()
    }

    /**
     * Inner class, so it can call the activity's updateSubmitState. Only onTextChanged acts; the
     * other two callbacks do nothing.
     */
    private inner class ValidationTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitState()
        }
        override fun afterTextChanged(s: Editable?) {}
    }
}
