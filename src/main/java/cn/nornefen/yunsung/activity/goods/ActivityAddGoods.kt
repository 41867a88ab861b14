/*
 * Drives a form that creates a goods record or, when started with a GoodsEntity in the "data"
 * extra, edits that record. Picker screens return their choices through onActivityResult, which
 * sends image results to the photo flow and every other result to handleSelected; handleSelected
 * stores the chosen entity in a field and updates its label. Colors and sizes are kept as separate
 * lists, and rebuildColorSizes expands them into colorSizes, the pairs sent with the record. A
 * photo comes from the camera or the gallery after a permission check and may be cropped;
 * uploadPhoto then compresses it for upload, and uploadImage passes the returned path to
 * submitGoods along with every form field. refreshSubmitState enables or disables the submit
 * button throughout.
 */
package cn.nornefen.yunsung.activity.goods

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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import app.callback.SearchActionListener
import app.request.AddGoodsClickListener
import app.request.AddGoodsPickListener
import app.request.GoodsActionClickListener
import app.request.GoodsAddPageListener
import app.request.GoodsGroupCallback
import app.request.GoodsUtils
import app.request.TemplateLoadCallback
import app.listener3.TaskRunnable
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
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
import cn.nornefen.yunsung.views.DragFloatActionButton

import com.zcw.togglebutton.MyToggleButton

import graphics.ColorUtil

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import app.util.AppPrefs
import app.util.AppState
import app.util.ImageUtil
import app.util.MoneyFormatter
import app.util.ToastUtils

import androidx.core.os.EnvironmentCompat as StorageUtils

import unnamed.CommonUtils

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Form activity for adding or editing one goods record. Its state lives in the fields below, and
 * most of them mirror a label on screen. Each selection handler sets a field and its TextView
 * together, and submitGoods reads the fields, not the labels, so the two must always be updated as
 * a pair.
 */
@SuppressLint("InflateParams")
class ActivityAddGoods : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * Shared watcher that onCreate attaches to the code, cost and price inputs; any edit in them
     * re-evaluates whether the submit button may be enabled.
     */
    val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            refreshSubmitState()
        }
    }

    /**
     * Main-thread handler; uploadImage posts message 1 to it when the upload throws or returns an
     * empty body.
     */
    val uiHandler: Handler = Handler(SearchActionListener(this, 3))

    var loadingDialog3: CustomPopupWindow? = null

    /**
     * Null in add mode; onCreate sets it from the "data" extra in edit mode. It picks the edit URL
     * and id in submitGoods, keeps stored size codes in rebuildColorSizes and skips the add-mode
     * requests in refreshPermissionUi.
     */
    var editingGoods: GoodsEntity? = null
    /**
     * Read from the "isBack" extra. When true, a successful submit returns the saved record to the
     * caller with result code 1 and closes the screen instead of clearing the form.
     */
    var isBack: Boolean = false

    /**
     * Required before submit, as refreshSubmitState checks. For users who are not a company it is
     * fixed to the store's group.
     */
    var goodsGroup: GoodsGroup? = null
    var brand: Brand? = null
    /**
     * topSort is required before submit; secondSort and subSort are optional and are sent as empty
     * strings when null.
     */
    var topSort: SortEntity? = null
    var secondSort: SortEntity? = null
    var subSort: SortEntity? = null

    /**
     * Current color and size selections. handleSelected replaces or refills colors and sizes,
     * while newColors and newSizes only collect what onCreate parsed from the edited record.
     */
    var colors: ArrayList<Color> = ArrayList()
    val newColors: ArrayList<Color> = ArrayList()
    var sizeGroup: SizeGroup? = null
    var sizes: ArrayList<SizeEntity> = ArrayList()
    val newSizes: ArrayList<SizeEntity> = ArrayList()
    /**
     * colorSizes holds the pairs built by rebuildColorSizes and serialized into the "item"
     * parameter. existingColorSizes holds pairs parsed from the edited record so their size codes
     * survive a rebuild.
     */
    var colorSizes: ArrayList<ColorSize> = ArrayList()
    val existingColorSizes: ArrayList<ColorSize> = ArrayList()

    /**
     * Optional attributes. When one is null its id and name are sent as empty strings, except the
     * supplier name, which is sent as "0".
     */
    var supplier: SupplierEntity? = null
    var fabric: FBREntity? = null
    var lining: FBREntity? = null
    var filler: FBREntity? = null

    /**
     * Decoded image waiting for upload; while it is null, uploadPhoto stops with a toast.
     */
    var photo: Bitmap? = null
    /**
     * Uri the camera writes to, or the gallery source while cropping; the crop and cleanup steps
     * in onActivityResult read it back.
     */
    var pickedUri: Uri? = null
    /**
     * Becomes REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO once a photo button is pressed. Any value
     * other than REQUEST_TAKE_PHOTO opens the gallery after permission is granted.
     */
    var pendingAction: Int = NO_REQUEST
    var cameraFile: File? = null
    var cropFile: File? = null
    var cameraUri: Uri? = null
    var cropUri: Uri? = null

    /**
     * year holds a four-digit year string. season and gender hold codes such as "ALL" rather than
     * the labels shown, and status starts at "Online".
     */
    var year: String? = null
    /**
     * The JVM setter is renamed because the generated setSeason(String) would clash with the
     * setSeason method below, which also updates the label.
     */
    @set:JvmName("setSeasonValue") var season: String = "ALL"
    var gender: String? = "ALL"
    var status: String = "Online"

    var pickDialog: CustomPopupWindow? = null
    var confirmDialog: CustomPopupWindow? = null
    var popupWindow: CustomPopupWindow? = null
    var cropDialog: CustomPopupWindow? = null
    var menuDialog2: CustomPopupWindow? = null

    var colorAdapter: ColorSizeAdapter? = null
    var sizeAdapter: StringListAdapter? = null

    var popupAnchor: View? = null
    var isCropping: Boolean = false

    /**
     * Evaluated once per instance. On Android 10 and later the camera writes through MediaStore
     * and cropping is skipped.
     */
    val isAndroidQ: Boolean = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)

    /**
     * Records the chosen source before the permission check so the same choice can continue after
     * the user grants access. popupWindow must already exist, since it is dismissed with !!.
     */
    fun pickPhotoFromGallery() {
        popupWindow!!.dismiss()
        pendingAction = REQUEST_PICK_PHOTO
        checkPermission()
    }

    /**
     * Camera counterpart of pickPhotoFromGallery; the shared pendingAction decides which intent
     * checkPermission launches.
     */
    fun takePhotoWithCamera() {
        popupWindow!!.dismiss()
        pendingAction = REQUEST_TAKE_PHOTO
        checkPermission()
    }

    /**
     * Launches the camera or the gallery when all three of storage read, camera and storage write
     * are held. Otherwise it asks for them and leaves the launch to onPermissionsGranted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            if (pendingAction == REQUEST_TAKE_PHOTO) {
                startCamera()
            } else {
                // The gallery result arrives as REQUEST_IMAGE_CAPTURE3, with the picked Uri in
                // data.data.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE3)
            }
        } else {
            EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", REQUEST_PERMISSION_CONTACTS, *perms)
        }
    }

    /**
     * Applies a picker result to the matching field and label. REQUEST_LOOK_SORTING and
     * REQUEST_LOG_OUT are handled before the null check on data. Every other code needs data, and
     * most branches return without changes when the "data" extra is missing.
     */
    private fun handleSelected(requestCode: Int, resultCode: Int, data: Intent?) {
        // Needs result code 1. A missing top keeps the previous top sort, but a missing sec or sub
        // clears that level, so returning only a top sort resets the lower two.
        if (requestCode == REQUEST_LOOK_SORTING) {
            if (data == null || resultCode != 1) {
                return
            }
            val top = data.getSerializableExtra("top")
            val sec = data.getSerializableExtra("sec")
            val sub = data.getSerializableExtra("sub")
            if (top != null) {
                topSort = top as SortEntity
                findViewById<TextView>(id.goodsNew_topTv).text = topSort!!.sortname
            }
            if (sec != null) {
                secondSort = sec as SortEntity
                findViewById<TextView>(id.goodsNew_secTv).text = secondSort!!.sortname
            } else {
                secondSort = null
                findViewById<TextView>(id.goodsNew_secTv).text = ""
            }
            if (sub != null) {
                subSort = sub as SortEntity
                findViewById<TextView>(id.goodsNew_subTv).text = subSort!!.sortname
            } else {
                subSort = null
                findViewById<TextView>(id.goodsNew_subTv).text = ""
            }
            return
        }

        // Clears the form whatever the data or result code.
        if (requestCode == REQUEST_LOG_OUT) {
            clearForm()
            return
        }

        if (data == null) {
            return
        }

        when (requestCode) {
            REQUEST_GOODS_GROUP -> {
                // The elvis return leaves the previous group in place when the extra is absent.
                goodsGroup = (data.getSerializableExtra("data") ?: return) as GoodsGroup
                findViewById<TextView>(id.goodsNew_goodsGroupTv).text = goodsGroup!!.gname
            }
            REQUEST_ADD_COLOR -> {
                // A null extra clears the colors. Otherwise the list is copied item by item, with
                // each item cast to Color.
                val colorArray = data.getSerializableExtra("data")
                if (colorArray == null) {
                    colors = ArrayList<Color>()
                    findViewById<TextView>(id.goodsNew_colorTv).text = getContext().getString(R.string.selectColor)
                } else {
                    val list = colorArray as ArrayList<*>
                    colors = ArrayList<Color>()
                    for (item in list) {
                        colors.add(item as Color)
                    }
                    if (colors.size > 0) {
                        val colorNames = StringBuilder()
                        for (c in colors) {
                            colorNames.append("${c.colorname},")
                        }
                        // Drops the trailing comma: "Red,Blue," of length 9 becomes substring(0,
                        // 8), "Red,Blue".
                        findViewById<TextView>(id.goodsNew_colorTv).text = colorNames.substring(0, colorNames.length - 1)
                    } else {
                        findViewById<TextView>(id.goodsNew_colorTv).text = getContext().getString(R.string.selectColor)
                    }
                }
                // Runs on both paths so colorSizes always matches the new color list.
                rebuildColorSizes()
            }
            REQUEST_ADD_SIZE -> {
                // Appends one size to the current list rather than replacing it; colorSizes is not
                // rebuilt in this branch.
                val size = (data.getSerializableExtra("data") ?: return) as SizeEntity
                sizes.add(size)
                val sizeNames = StringBuilder()
                for (s in sizes) {
                    sizeNames.append("${s.sizename},")
                }
                if (sizeNames.isEmpty()) {
                    findViewById<TextView>(id.goodsNew_sizeTv).text = getContext().getString(R.string.selectSize)
                } else {
                    findViewById<TextView>(id.goodsNew_sizeTv).text = sizeNames.substring(0, sizeNames.length - 1)
                }
            }
            REQUEST_ADD_SIZE3 -> {
                // Replaces the whole size list. A missing extra, or one that is not a list, yields
                // an empty list and the placeholder label.
                val sizeArray = data.getSerializableExtra("data")
                sizes = ArrayList<SizeEntity>()

                // Unchecked cast: element types are not verified here, so a wrong element type
                // only fails when an item is used as a SizeEntity.
                @Suppress("UNCHECKED_CAST")
                val sizeList = (sizeArray as? ArrayList<SizeEntity>) ?: ArrayList()
                for (s in sizeList) {
                    sizes.add(s)
                }

                if (sizes.size > 0) {
                    val sizeNames = StringBuilder()
                    for (s in sizes) {
                        sizeNames.append("${s.sizename},")
                    }
                    findViewById<TextView>(id.goodsNew_sizeTv).text = sizeNames.substring(0, sizeNames.length - 1)
                } else {
                    findViewById<TextView>(id.goodsNew_sizeTv).text = getContext().getString(R.string.selectSize)
                }
                rebuildColorSizes()
            }
            REQUEST_SIZE_GROUP -> {
                // A null extra only resets the label; sizeGroup and sizes keep their values
                // through the rebuild below.
                val groupExtra = data.getSerializableExtra("data")
                if (groupExtra == null) {
                    findViewById<TextView>(id.goodsNew_sizeGroupTv).text = getContext().getString(R.string.selectSizeGroup)
                } else {
                    sizeGroup = groupExtra as SizeGroup
                    findViewById<TextView>(id.goodsNew_sizeGroupTv).text = sizeGroup!!.sizesname

                    // The group stores names and ids as parallel comma lists. For example, sizes
                    // "S,M,L" with sizeids "3,4,5" gives (3,S), (4,M), (5,L). sizeids needs at
                    // least as many entries as sizes, and each must parse as an Int, or this
                    // throws.
                    val sizeNamesSplit = sizeGroup!!.sizes!!.split(",")
                    val sizeIds = sizeGroup!!.sizeids!!.split(",")

                    // Clears in place, so the list object is kept rather than replaced.
                    sizes.clear()
                    for (i in sizeNamesSplit.indices) {
                        val size = SizeEntity()
                        size.id = sizeIds[i].toInt()
                        size.sizename = sizeNamesSplit[i]
                        sizes.add(size)
                    }

                    val sizeNames = StringBuilder()
                    for (s in sizes) {
                        val sb = StringBuilder()
                        sb.append(s.sizename)
                        sizeNames.append(sb).append(',')
                    }

                    if (sizeNames.isNotEmpty()) {
                        findViewById<TextView>(id.goodsNew_sizeTv).text = sizeNames.subSequence(0, sizeNames.length - 1)
                    } else {
                        findViewById<TextView>(id.goodsNew_sizeTv).text = getContext().getString(R.string.selectSize)
                    }
                }
                rebuildColorSizes()
            }
            // Both request codes return a Brand and share this branch.
            REQUEST_ADD_BRAND, REQUEST_FOR_IMG -> {
                brand = (data.getSerializableExtra("data") ?: return) as Brand
                findViewById<TextView>(id.goodsNew_brandTv).text = brand!!.brandname
            }
            REQUEST_ADD_TS -> {
                topSort = (data.getSerializableExtra("data") ?: return) as SortEntity
                findViewById<TextView>(id.goodsNew_topTv).text = topSort!!.sortname
            }
            REQUEST_ADD_RC -> {
                secondSort = (data.getSerializableExtra("data") ?: return) as SortEntity
                findViewById<TextView>(id.goodsNew_secTv).text = secondSort!!.sortname
            }
            REQUEST_ADD_MK -> {
                subSort = (data.getSerializableExtra("data") ?: return) as SortEntity
                findViewById<TextView>(id.goodsNew_subTv).text = subSort!!.sortname
            }
            REQUEST_ADD_CS -> {
                supplier = (data.getSerializableExtra("data") ?: return) as SupplierEntity
                findViewById<TextView>(id.goodsNew_spTv).text = supplier!!.supname
            }
            REQUEST_ADD_FABRIC -> {
                fabric = (data.getSerializableExtra("data") ?: return) as FBREntity
                findViewById<TextView>(id.goodsNew_fabTv).text = fabric!!.fabricname
            }
            REQUEST_ADD_LINING -> {
                lining = (data.getSerializableExtra("data") ?: return) as FBREntity
                findViewById<TextView>(id.goodsNew_linTV).text = lining!!.fabricname
            }
            REQUEST_ADD_FILLER -> {
                filler = (data.getSerializableExtra("data") ?: return) as FBREntity
                findViewById<TextView>(id.goodsNew_filTv).text = filler!!.fabricname
            }
            else -> return
        }
    }

    /**
     * Resets the fields to add-mode defaults after a successful add or a logout. goodsGroup,
     * status, tag, commission rate and editingGoods are not touched here.
     */
    fun clearForm() {
        findViewById<EditText>(id.goodsNew_code).setText("")
        findViewById<EditText>(id.goodsNew_rawCode).setText("")
        findViewById<EditText>(id.goodsNew_name).setText("")
        brand = null
        findViewById<TextView>(id.goodsNew_brandTv).text = getContext().getString(R.string.selectBrand)
        topSort = null
        findViewById<TextView>(id.goodsNew_topTv).text = getContext().getString(R.string.selectTopSort)
        secondSort = null
        findViewById<TextView>(id.goodsNew_secTv).text = getContext().getString(R.string.selectSecSort)
        subSort = null
        findViewById<TextView>(id.goodsNew_subTv).text = getContext().getString(R.string.selectSubSort)
        colors.clear()
        findViewById<TextView>(id.goodsNew_colorTv).text = getContext().getString(R.string.selectColor)
        sizes.clear()
        colorSizes.clear()
        findViewById<TextView>(id.goodsNew_sizeTv).text = getContext().getString(R.string.selectSize)
        photo = null
        findViewById<AppCompatImageView>(id.goodsNew_img).setImageResource(R.mipmap.addpicflag)
        findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.GONE
        supplier = null
        findViewById<TextView>(id.goodsNew_spTv).text = getContext().getString(R.string.selectSupplier)
        findViewById<EditText>(id.goodsNew_mark).setText("")
        // Resets to the current year, formatted with %tY, the same way onCreate does in add mode.
        year = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tY", "format(format, *args)")
        findViewById<TextView>(id.goodsNew_yearTv).text = year
        season = "ALL"
        findViewById<TextView>(id.goodsNew_seasonTv).text = "不限"
        findViewById<EditText>(id.goodsNew_cost).setText("")
        findViewById<EditText>(id.goodsNew_price).setText("")
        findViewById<EditText>(id.goodsNew_priceb).setText("")
        fabric = null
        findViewById<TextView>(id.goodsNew_fabTv).text = getContext().getString(R.string.selectFabric)
        lining = null
        findViewById<TextView>(id.goodsNew_linTV).text = getContext().getString(R.string.selectLining)
        filler = null
        findViewById<TextView>(id.goodsNew_filTv).text = getContext().getString(R.string.selectFilter)
        gender = "ALL"
        findViewById<TextView>(id.goodsNew_sexTv).text = "不限"
        // setText on the watched inputs already triggers refreshSubmitState. This call also covers
        // the cleared topSort, which has no watcher.
        refreshSubmitState()
    }

    /**
     * Prepares an output Uri for a full-size photo and starts the camera with
     * REQUEST_IMAGE_CAPTURE2. Nothing starts when no camera app resolves the intent or no Uri
     * could be made.
     */
    fun startCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        if (intent.resolveActivity(packageManager) != null) {
            // From Android 10 on the photo is written through MediaStore instead of a file
            if (isAndroidQ) {
                // Inserts an empty MediaStore image row for the camera to write into. Internal
                // storage is used when external storage is not mounted.
                cameraUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                } else {
                    contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
                }
            } else {
                try {
                    cameraFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                cameraFile?.absolutePath
                cameraUri = if (cameraFile == null) {
                    null
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", cameraFile!!)
                } else {
                    Uri.fromFile(cameraFile)
                }
            }

            // onActivityResult reads pickedUri back, because the camera returns no data Uri when
            // EXTRA_OUTPUT is given.
            pickedUri = cameraUri
            if (pickedUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pickedUri)
                // Lets the camera app write into the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE2)
            }
        }
    }

    /**
     * Returns a File for a camera photo in the app's external pictures directory, named by the
     * current time to the second, with no extension. The file itself is not created here. Returns
     * null when the directory is unavailable or its storage is not mounted.
     */
    fun createImageFile(): File? {
        return try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // getExternalFilesDir returns null when shared storage is unavailable, which ends the
            // method with null.
            val imageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
            if (!imageDir.exists()) {
                imageDir.mkdir()
            }
            val imageFile = File(imageDir, timeStamp)
            if (Environment.MEDIA_MOUNTED == StorageUtils.getStorageState(imageFile)) {
                imageFile
            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Needs a photo. It compresses the photo at quality QUALITY and hands the resulting stream to
     * a TaskRunnable running on a new thread.
     */
    fun uploadPhoto() {
        if (photo == null) {
            ToastUtils.showToast(getContext(), 2, getContext().resources.getString(R.string.photoWrong))
            return
        }
        val image = MoneyFormatter.compressBitmap(QUALITY, 5, photo!!)
        Thread(TaskRunnable(3, image, this)).start()
    }

    // Sends the image to the upload endpoint, then submits the goods with the returned image path
    fun uploadImage(imageStream: ByteArrayInputStream) {
        val handler = uiHandler
        try {
            // Appends the user's company and fixed type parameters to the base upload URL;
            // currentUser must be set.
            val url = AppState.uploadUrl + "&com=${AppState.currentUser!!.company}&ot=commodity&ft=pic"

            val connection = URL(url).openConnection() as HttpURLConnection
            val result = StringBuilder()
            try {
                // Chunked mode with 128 KiB chunks streams the body without needing its length in
                // advance.
                connection.setChunkedStreamingMode(131072)
                connection.doInput = true
                connection.doOutput = true
                connection.useCaches = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("Charset", "UTF-8")
                connection.setRequestProperty("Connection-Type", "img/jpeg")
                val out = DataOutputStream(connection.outputStream)
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var len: Int
                // Copies the image in DEFAULT_BUFFER_SIZE chunks until read returns -1.
                while (imageStream.read(buffer).also { len = it } != -1) {
                    out.write(buffer, 0, len)
                }
                imageStream.close()
                out.flush()
                out.close()
                val reader = InputStreamReader(connection.inputStream)
                val br = BufferedReader(reader)
                // Lines are joined without separators, so a multi-line response becomes one
                // string. The whole body is taken as the image path.
                do {
                    val line = br.readLine()
                    if (line != null) {
                        result.append(line)
                    } else {
                        break
                    }
                } while (true)
                br.close()
                reader.close()
            } finally {
                // Disconnects even when writing or reading throws; the outer catch then shows the
                // failure toast and posts message 1.
                connection.disconnect()
            }
            val img = result.toString()
            // An empty body stops here with a toast, and submit is not attempted.
            if (img == "" || img.isEmpty()) {
                handler.sendEmptyMessage(1)
                ToastUtils.showToast(getContext(), 2, "图片上传失败，请稍后再试")
                return
            }
            try {
                // Surrounding whitespace is trimmed from the returned path before it is sent as
                // "img".
                submitGoods(img.trim())
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
            ToastUtils.showToast(getContext(), 2, "图片上传失败，请稍后再试")
            handler.sendEmptyMessage(1)
        }
    }

    /**
     * Posts every form field to the add URL, or to the edit URL with the record id when
     * editingGoods is set. goodsGroup and topSort must be non-null, which refreshSubmitState
     * requires before enabling submit. currentUser and companySetting must be set as well.
     */
    fun submitGoods(img: String?) {
        x.http().post(RequestParams(if (editingGoods == null) AppState.commodityAddUrl else AppState.commodityEditUrl)
            .apply {
                addBodyParameter("id", if (editingGoods == null) "" else editingGoods!!.id.toString())
                // Company, token and account values come from currentUser through helpers. Text
                // inputs are added with addTextParameter under the key given.
                GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
                addBodyParameter("cgid", goodsGroup!!.id.toString())
                addBodyParameter("key", findViewById<EditText>(id.goodsNew_code).text.toString())
                addBodyParameter("top", "${topSort!!.id}")
                addBodyParameter("topn", topSort!!.sortname)
                addBodyParameter("sup", if (supplier == null) "" else supplier!!.id.toString())
                addBodyParameter("supn", if (supplier == null) "0" else supplier!!.supname)
                CommonUtils.addTokenParameter(AppState.currentUser, this, "tkn")
                CommonUtils.addAccountParameter(AppState.currentUser, this, "act")
                CommonUtils.addTextParameter(findViewById(id.goodsNew_rawCode), this, "raw")
                addBodyParameter("yr", year)
                addBodyParameter("ss", season)
                addBodyParameter("brd", if (brand == null) "" else brand!!.id.toString())
                addBodyParameter("brdn", if (brand == null) "" else brand!!.brandname)
                addBodyParameter("sec", if (secondSort == null) "" else secondSort!!.id.toString())
                addBodyParameter("secn", if (secondSort == null) "" else secondSort!!.sortname)
                addBodyParameter("sub", if (subSort == null) "" else subSort!!.id.toString())
                addBodyParameter("subn", if (subSort == null) "" else subSort!!.sortname)
                addBodyParameter("fbr", if (fabric == null) "" else fabric!!.id.toString())
                addBodyParameter("fbrn", if (fabric == null) "" else fabric!!.fabricname)
                addBodyParameter("ln", if (lining == null) "" else lining!!.id.toString())
                addBodyParameter("lnn", if (lining == null) "" else lining!!.fabricname)
                addBodyParameter("fl", if (filler == null) "" else filler!!.id.toString())
                addBodyParameter("fln", if (filler == null) "" else filler!!.fabricname)
                addBodyParameter("img", img)
                CommonUtils.addTextParameter(findViewById(id.goodsNew_cost), this, "cost")
                // For companyType 2 the two price inputs swap parameters: the first goes out as
                // "pb" and the second as "pa". onCreate swaps them the same way when loading, so
                // an edited record keeps its prices in the same inputs.
                if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) {
                    CommonUtils.addTextParameter(findViewById(id.goodsNew_price), this, "pa")
                    CommonUtils.addTextParameter(findViewById(id.goodsNew_priceb), this, "pb")
                } else {
                    CommonUtils.addTextParameter(findViewById(id.goodsNew_price), this, "pb")
                    CommonUtils.addTextParameter(findViewById(id.goodsNew_priceb), this, "pa")
                }
                CommonUtils.addTextParameter(findViewById(id.goodsNew_mark), this, "rmk")
                addBodyParameter("gd", gender)
                CommonUtils.addTextParameter(findViewById(id.goodsNew_name), this, "name")
                // "t" carries the company's barcode setting; companySetting must be non-null.
                addBodyParameter("t", AppState.companySetting!!.barcode.toString())
                CommonUtils.addTextParameter(findViewById(id.goodsNew_tag), this, "tag")
                CommonUtils.addTextParameter(findViewById(id.goodsNew_fPercent), this, "cmsrate")
                addBodyParameter("sts", status)
                // Each pair becomes cid@cname@szid@sname@sizecode, and pairs are joined by commas.
                // Two pairs with no size codes give "7@Red@3@M@,7@Red@4@L@". All spaces are then
                // removed, including spaces inside names.
                if (colorSizes.size > 0) {
                    val sb = StringBuilder()
                    for (item in colorSizes) {
                        sb.append(item.cid.toString() + '@' + item.cname + '@' + item.szid.toString() + '@' + item.sname + '@' + item.sizecode + ',')
                    }
                    // Removes the comma added after the last pair.
                    val itemrelation = sb.toString().subSequence(0, sb.toString().length - 1).toString()
                    addBodyParameter("item", itemrelation.replace(" ", ""))
                } else {
                    addBodyParameter("item", "")
                }
            }, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // result must be non-null, and a missing "success" key makes getBoolean throw
                // inside the callback.
                if (result!!.getBoolean("success")) {
                    if (isBack) {
                        // The saved record comes back as JSON in "data" and goes to the caller
                        // with result code 1.
                        val clickedGoods = AppState.gson.fromJson(result.getString("data"), GoodsEntity::class.java) as GoodsEntity
                        val data = Intent()
                        data.putExtra("data", clickedGoods)
                        this@ActivityAddGoods.setResult(1, data)
                        onBackPressed()
                    } else {
                        ToastUtils.showTimedToast(getContext(), 10, 1, result.getString("msg"))
                        clearForm()
                    }
                } else {
                    // A response with success false hands its message to handleLoginError.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            // Runs after success, error and cancel alike, so the loading dialog is always closed.
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Any denial shows a dialog that sends the user to the app settings, whichever permission was
     * refused.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val appSettingsDialog = AppSettingsDialog.Builder(this)
        appSettingsDialog.setRationale("没有该权限，此应用程序可能无法正常工作。" + "打开应用设置屏幕以修改应用权限")
        appSettingsDialog.setTitle("必需权限")
        appSettingsDialog.build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>) {
        // Continues only when all three permissions are held, so a partial grant launches nothing.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        if (pendingAction == REQUEST_TAKE_PHOTO) {
            startCamera()
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE3)
        }
    }

    /**
     * Submit is enabled only when the code and price inputs are non-empty and both a top sort and
     * a goods group are chosen. The photo is checked later, in uploadPhoto.
     */
    fun refreshSubmitState() {
        findViewById<TextView>(id.goodsNew_sure).isEnabled = findViewById<EditText>(id.goodsNew_code).text.length != 0 && topSort != null && findViewById<EditText>(id.goodsNew_price).text.length != 0 && goodsGroup != null
    }

    fun refreshPermissionUi() {
        // companyType 1 gets its own labels and hints. Type 2, null and every other value share
        // the second set.
        if (AppState.currentUser!!.companyType != null && AppState.currentUser!!.companyType == 2) {
            findViewById<TextView>(id.goodsNew_price1Title).text = "批发价"
            findViewById<TextView>(id.goodsNew_price2Title).text = "零售价"
            findViewById<EditText>(id.goodsNew_price).hint = "请输入批发价"
            findViewById<EditText>(id.goodsNew_priceb).hint = "请输入零售价"
            findViewById<EditText>(id.goodsNew_cost).hint = "请输入成本价"
        } else if (AppState.currentUser!!.companyType != null && AppState.currentUser!!.companyType == 1) {
            findViewById<TextView>(id.goodsNew_price1Title).text = "铭牌价"
            findViewById<TextView>(id.goodsNew_price2Title).text = "铭牌价B"
            findViewById<EditText>(id.goodsNew_price).hint = "请输入铭牌价"
            findViewById<EditText>(id.goodsNew_priceb).hint = "请输入铭牌价B"
            findViewById<EditText>(id.goodsNew_cost).hint = "请输入进货价"
        } else {
            findViewById<TextView>(id.goodsNew_price1Title).text = "批发价"
            findViewById<TextView>(id.goodsNew_price2Title).text = "零售价"
            findViewById<EditText>(id.goodsNew_price).hint = "请输入批发价"
            findViewById<EditText>(id.goodsNew_priceb).hint = "请输入零售价"
            findViewById<EditText>(id.goodsNew_cost).hint = "请输入成本价"
        }

        // Without "560" in containsSplit for the current user, the whole form is hidden and only
        // an empty-state message shows.
        if (CommonUtils.containsSplit(AppState.currentUser, "560")) {
            findViewById<LinearLayout>(id.mains2).visibility = View.VISIBLE
            findViewById<RelativeLayout>(id.item_emp_view).visibility = View.GONE
            // Add mode only: the template request and goods group setup run here, while edit mode
            // already took its group in onCreate.
            if (editingGoods == null) {
                showLoadingDialog()
                // Sends the company id with dft set to "1"; TemplateLoadCallback receives the
                // response.
                val templateParams = RequestParams(AppState.commtplTplListUrl).apply {
                    addBodyParameter("com", AppState.currentUser!!.company.toString())
                    addBodyParameter("dft", "1")
                }
                x.http().post(templateParams, TemplateLoadCallback(this))
                findViewById<TextView>(id.goodsNew_goodsGroupTv).isEnabled = AppState.currentUser!!.isCompany
                // Company users load their group list. Other users get the store's group fixed, as
                // onCreate also does.
                if (AppState.currentUser!!.isCompany) {
                    val goodsGroupParams = RequestParams(AppState.comgroupRecordsUrl).apply {
                        addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                    }
                    x.http().post(goodsGroupParams, GoodsGroupCallback(this))
                } else {
                    val cg = GoodsGroup().apply {
                        id = AppState.storeSetting!!.comgroup
                        gname = AppState.storeSetting!!.comgname
                    }
                    goodsGroup = cg
                    AdapterUtils.setGroupName(goodsGroup, findViewById(id.goodsNew_goodsGroupTv))
                }
                val noCode = intent.getStringExtra("no") ?: ""
                // When opened for a result, the code input is prefilled from the "no" extra and
                // the floating menu button is hidden.
                if (isBack) {
                    findViewById<EditText>(id.goodsNew_code).setText(noCode)
                    AdapterUtils.copyCursorPosition(findViewById(id.goodsNew_code), findViewById(id.goodsNew_code))
                    findViewById<DragFloatActionButton>(id.home_menu_dr).visibility = View.GONE
                }
            }
            // The cost and supplier rows show unless the user's cost or supplier flag equals 1.
            if (AppState.currentUser!!.cost == null || AppState.currentUser!!.cost != 1) {
                findViewById<LinearLayout>(id.goodsNew_costView).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(id.goodsNew_costView).visibility = View.GONE
            }
            if (AppState.currentUser!!.supplier == null || AppState.currentUser!!.supplier != 1) {
                findViewById<LinearLayout>(id.goodsNew_spView).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(id.goodsNew_spView).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(id.mains2).visibility = View.GONE
            findViewById<TextView>(id.item_emp_tv).text = "没有权限哦~"
            findViewById<RelativeLayout>(id.item_emp_view).visibility = View.VISIBLE
        }
    }

    // Builds every color/size pair; when editing, the stored size code of a pair is kept
    fun rebuildColorSizes() {
        // With no colors or no sizes there are no pairs. Otherwise pairs are built color by color:
        // 2 colors and 3 sizes give 6 pairs, ordered c1s1, c1s2, c1s3, c2s1, c2s2, c2s3.
        if (colors.size == 0 || sizes.size == 0) {
            colorSizes.clear()
            return
        }
        colorSizes.clear()
        for (c in colors) {
            for (s in sizes) {
                val cs = ColorSize()
                cs.cid = c.id
                cs.cname = c.colorname
                cs.szid = s.id
                cs.sname = s.sizename
                // Matches on color id and size id. Pairs missing from the edited record get an
                // empty size code, and so does every pair in add mode.
                if (editingGoods != null) {
                    val matched = existingColorSizes.firstOrNull { it.cid == c.id && it.szid == s.id }
                    if (matched != null) {
                        cs.sizecode = matched.sizecode
                    } else {
                        cs.sizecode = ""
                    }
                } else {
                    cs.sizecode = ""
                }
                colorSizes.add(cs)
            }
        }
    }

    /**
     * Binds every row to its click handler, then either loads the passed record into the form
     * (edit mode) or sets add-mode defaults. refreshPermissionUi must run last, because it tests
     * editingGoods to decide whether to issue the add-mode requests.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_addgoods)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<LinearLayout>(id.goodsNew_cp).visibility = if (!isAndroidQ) View.VISIBLE else View.GONE
        val addData = intent.getSerializableExtra("data")
        isBack = intent.getBooleanExtra("isBack", false)
        findViewById<AppCompatImageView>(id.addGoods_back).setOnClickListener(GoodsActionClickListener(this, 0))
        findViewById<TextView>(id.goodsNew_forward).visibility = View.GONE
        findViewById<TextView>(id.goodsNew_next).visibility = View.GONE

        // Edits to these three inputs re-run refreshSubmitState.
        findViewById<EditText>(id.goodsNew_code).addTextChangedListener(inputWatcher)
        findViewById<EditText>(id.goodsNew_cost).addTextChangedListener(inputWatcher)
        findViewById<EditText>(id.goodsNew_price).addTextChangedListener(inputWatcher)

        findViewById<TextView>(id.goodsNew_goodsGroupTv).setOnClickListener(AddGoodsClickListener(this, 5))
        // Each add button shows only when containsSplit finds the listed code for the current
        // user.
        findViewById<AppCompatImageView>(id.goodsNew_goodsGroupAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "535")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_goodsGroupAdd).setOnClickListener(GoodsActionClickListener(this, 11))
        // Users who are not a company cannot change the group; it is fixed to the store's group
        // and the picker is disabled.
        if (!AppState.currentUser!!.isCompany) {
            goodsGroup = GoodsGroup(AppState.storeSetting!!.comgroup, AppState.storeSetting!!.comgname)
            findViewById<AppCompatImageView>(id.goodsNew_goodsGroupAdd).visibility = View.INVISIBLE
            findViewById<TextView>(id.goodsNew_goodsGroupTv).isEnabled = false
            AdapterUtils.setGroupName(goodsGroup, findViewById(id.goodsNew_goodsGroupTv))
        }

        findViewById<LinearLayout>(id.goodsNew_spView).setOnClickListener(GoodsActionClickListener(this, 14))
        findViewById<AppCompatImageView>(id.goodsNew_spAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "556")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_spAdd).setOnClickListener(AddGoodsClickListener(this, 13))

        findViewById<LinearLayout>(id.goodsNew_colorView).setOnClickListener(AddGoodsPickListener(this, addData, 0))
        findViewById<AppCompatImageView>(id.goodsNew_colorAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "541")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_colorAdd).setOnClickListener(AddGoodsClickListener(this, 14))

        findViewById<TextView>(id.goodsNew_sizeGroupTv).setOnClickListener(GoodsActionClickListener(this, 15))
        findViewById<AppCompatImageView>(id.goodsNew_sizeGroupAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "550")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_sizeGroupAdd).setOnClickListener(AddGoodsClickListener(this, 15))

        findViewById<LinearLayout>(id.goodsNew_sizeView).setOnClickListener(AddGoodsPickListener(this, addData, 1))
        findViewById<AppCompatImageView>(id.goodsNew_sizeAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "544")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_sizeAdd).setOnClickListener(AddGoodsClickListener(this, 0))

        findViewById<LinearLayout>(id.goodsNew_brandView).setOnClickListener(GoodsActionClickListener(this, 1))
        findViewById<AppCompatImageView>(id.goodsNew_brandAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "538")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_brandAdd).setOnClickListener(AddGoodsClickListener(this, 1))

        findViewById<LinearLayout>(id.goodsNew_topView).setOnClickListener(GoodsActionClickListener(this, 2))
        findViewById<AppCompatImageView>(id.goodsNew_topAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_topAdd).setOnClickListener(AddGoodsClickListener(this, 2))

        findViewById<LinearLayout>(id.goodsNew_secView).setOnClickListener(GoodsActionClickListener(this, 3))
        findViewById<AppCompatImageView>(id.goodsNew_secAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_secAdd).setOnClickListener(AddGoodsClickListener(this, 3))

        findViewById<LinearLayout>(id.goodsNew_subView).setOnClickListener(GoodsActionClickListener(this, 4))
        findViewById<AppCompatImageView>(id.goodsNew_subAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_subAdd).setOnClickListener(AddGoodsClickListener(this, 4))

        findViewById<LinearLayout>(id.goodsNew_yearView).setOnClickListener(GoodsActionClickListener(this, 5))
        findViewById<LinearLayout>(id.goodsNew_seasonView).setOnClickListener(GoodsActionClickListener(this, 6))

        findViewById<LinearLayout>(id.goodsNew_fabView).setOnClickListener(AddGoodsClickListener(this, 6))
        findViewById<AppCompatImageView>(id.goodsNew_fabAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_fabAdd).setOnClickListener(GoodsActionClickListener(this, 7))

        findViewById<LinearLayout>(id.goodsNew_linView).setOnClickListener(AddGoodsClickListener(this, 7))
        findViewById<AppCompatImageView>(id.goodsNew_linAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_linAdd).setOnClickListener(GoodsActionClickListener(this, 8))

        findViewById<LinearLayout>(id.goodsNew_filView).setOnClickListener(AddGoodsClickListener(this, 8))
        findViewById<AppCompatImageView>(id.goodsNew_filAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(id.goodsNew_filAdd).setOnClickListener(GoodsActionClickListener(this, 9))

        findViewById<LinearLayout>(id.goodsNew_sexView).setOnClickListener(AddGoodsClickListener(this, 9))
        findViewById<LinearLayout>(id.goodsNew_statusView).setOnClickListener(GoodsActionClickListener(this, 10))
        // The toggle starts in the state AppPrefs stores for this account. The same setting
        // decides in onActivityResult whether photos are cropped.
        findViewById<MyToggleButton>(id.goodsNew_tg).setOnToggleChanged(ActivityCallbackRouter(this, 8))
        if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!)) {
            findViewById<MyToggleButton>(id.goodsNew_tg).toggleOn()
        } else {
            findViewById<MyToggleButton>(id.goodsNew_tg).toggleOff()
        }
        findViewById<AppCompatImageView>(id.goodsNew_img).setOnClickListener(AddGoodsClickListener(this, 10))
        findViewById<AppCompatImageView>(id.goodsNew_delete).setOnClickListener(GoodsActionClickListener(this, 12))

        findViewById<TextView>(id.goodsNew_sure).setOnClickListener(AddGoodsClickListener(this, 11))

        // Edit mode: addData must be a GoodsEntity. Every field is loaded from it before the pairs
        // are rebuilt and the submit state is checked.
        if (addData != null) {
            findViewById<TextView>(id.goodsNew_sure).text = "提交"
            editingGoods = addData as GoodsEntity
            findViewById<DinTextView>(id.goodsNew_title).text = "编辑商品"
            year = editingGoods!!.cyear.toString()
            findViewById<EditText>(id.goodsNew_code).setText(editingGoods!!.commcode)

            goodsGroup = GoodsGroup()
            goodsGroup!!.id = editingGoods!!.comgroup
            goodsGroup!!.gname = editingGoods!!.gname
            findViewById<TextView>(id.goodsNew_goodsGroupTv).text = goodsGroup!!.gname

            findViewById<AppCompatImageView>(id.goodsNew_goodsGroupAdd).visibility = if (AppState.currentUser!!.isCompany) View.VISIBLE else View.GONE
            findViewById<TextView>(id.goodsNew_goodsGroupTv).isEnabled = AppState.currentUser!!.isCompany

            // In both modes the status row cannot be tapped; in edit mode the label below is later
            // set from the stored status.
            findViewById<LinearLayout>(id.goodsNew_statusView).isEnabled = false
            findViewById<TextView>(id.goodsNew_statusTv).text = "上架"
            findViewById<TextView>(id.goodsNew_statusTv).setTextColor(ColorUtil.getColor(R.color.colorLight, getContext()))

            // Supplier, top sort and brand are rebuilt from the stored ids and names, so they
            // count as chosen without opening a picker.
            supplier = SupplierEntity(editingGoods!!.supplierid, editingGoods!!.suppliername)
            findViewById<LinearLayout>(id.goodsNew_spView).isEnabled = true
            findViewById<TextView>(id.goodsNew_spTv).text = supplier!!.supname
            findViewById<AppCompatImageView>(id.goodsNew_spAdd).visibility = View.GONE

            topSort = SortEntity(editingGoods!!.topsortid, editingGoods!!.topsort)
            findViewById<TextView>(id.goodsNew_topTv).text = topSort!!.sortname
            // In edit mode the top sort row and its add button get different handlers than in add
            // mode.
            findViewById<LinearLayout>(id.goodsNew_topView).setOnClickListener(GoodsActionClickListener(this, 13))
            findViewById<AppCompatImageView>(id.goodsNew_topAdd).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(id.goodsNew_topAdd).setOnClickListener(AddGoodsClickListener(this, 12))

            // A stored id of 0 leaves secondSort null, while a null or non-zero id creates it. The
            // sub sort below follows the same rule.
            if (editingGoods!!.secsortid == null || editingGoods!!.secsortid != 0) {
                secondSort = SortEntity(editingGoods!!.secsortid, editingGoods!!.secsort)
                findViewById<TextView>(id.goodsNew_secTv).text = secondSort!!.sortname
            }
            if (editingGoods!!.subsortid == null || editingGoods!!.subsortid != 0) {
                subSort = SortEntity(editingGoods!!.subsortid, editingGoods!!.subsort)
                findViewById<TextView>(id.goodsNew_subTv).text = subSort!!.sortname
            }

            var item: List<String>
            // Items are comma-separated, and each splits on "^" into at least six fields: 1 color
            // id, 2 color name, 3 size id, 4 size name, 5 size code; field 0 is not read.
            // "_^7^Red^3^M^A01" gives color 7 Red, size 3 M and code A01. Colors and sizes are
            // added once per id. Fewer fields or non-numeric ids throw.
            for (i in editingGoods!!.items!!.split(",").iterator()) {
                if (TextUtils.isEmpty(i)) {
                    continue
                }
                item = i.split("^")
                val c = Color(item[1].toInt(), item[2])
                if (colors.none { it.id == c.id }) {
                    colors.add(c)
                    newColors.add(c)
                }
                val s = SizeEntity(item[3].toInt(), item[4])
                if (sizes.none { it.id == s.id }) {
                    sizes.add(s)
                    newSizes.add(s)
                }
                if (!TextUtils.isEmpty(i)) {
                    val li = i.split("^")
                    val cs = ColorSize()
                    cs.sizecode = li[5]
                    cs.cid = li[1].toInt()
                    cs.szid = li[3].toInt()
                    // A pair is kept only when no earlier kept pair has the same size code.
                    if (existingColorSizes.none { it.sizecode == cs.sizecode }) {
                        existingColorSizes.add(cs)
                    }
                }
            }
            val colorNames = StringBuilder()
            for (c in colors) {
                colorNames.append("${c.colorname},")
            }
            findViewById<TextView>(id.goodsNew_colorTv).text = if (colorNames.isEmpty()) getContext().getString(R.string.selectColor) else colorNames.substring(0, colorNames.toString().length - 1)

            val sizeNames = StringBuilder()
            for (s in sizes) {
                sizeNames.append("${s.sizename},")
            }
            findViewById<TextView>(id.goodsNew_sizeTv).text = if (sizeNames.isEmpty()) getContext().getString(R.string.selectSize) else sizeNames.substring(0, sizeNames.toString().length - 1)

            // For companyType 2 the first price input shows retailpriceb and the second shows
            // retailprice, mirroring the swap in submitGoods.
            findViewById<EditText>(id.goodsNew_price).setText(if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) editingGoods!!.retailprice else editingGoods!!.retailpriceb)
            findViewById<EditText>(id.goodsNew_priceb).setText(if (AppState.currentUser!!.companyType == null || AppState.currentUser!!.companyType != 2) editingGoods!!.retailpriceb else editingGoods!!.retailprice)

            brand = Brand(editingGoods!!.brandid, editingGoods!!.brandname)
            findViewById<TextView>(id.goodsNew_brandTv).text = brand!!.brandname
            // season must be non-null here; setSeason sets both the code and its label.
            setSeason(editingGoods!!.season!!)
            findViewById<EditText>(id.goodsNew_cost).setText(editingGoods!!.cost)

            fabric = FBREntity(editingGoods!!.fabricid, editingGoods!!.fabricname)
            lining = FBREntity(editingGoods!!.liningid, editingGoods!!.liningname)
            filler = FBREntity(editingGoods!!.fillerid, editingGoods!!.fillername)
            findViewById<TextView>(id.goodsNew_fabTv).text = fabric!!.fabricname
            findViewById<TextView>(id.goodsNew_linTV).text = lining!!.fabricname
            findViewById<TextView>(id.goodsNew_filTv).text = filler!!.fabricname
            findViewById<EditText>(id.goodsNew_name).setText(editingGoods!!.commname)
            findViewById<EditText>(id.goodsNew_rawCode).setText(editingGoods!!.rawcode)
            gender = editingGoods!!.gender
            // Gender code "F" or "M" selects its label; any other value shows the unrestricted
            // label.
            findViewById<TextView>(id.goodsNew_sexTv).text = if (gender == "F") "女" else if (gender == "M") "男" else "不限"
            findViewById<EditText>(id.goodsNew_tag).setText(editingGoods!!.tag)
            editingGoods!!.eware!!
            status = editingGoods!!.status!!
            findViewById<TextView>(id.goodsNew_statusTv).text = if (status == "Online") "上架" else "下架"
            findViewById<EditText>(id.goodsNew_fPercent).setText(editingGoods!!.cmsrate)
            findViewById<EditText>(id.goodsNew_mark).setText(editingGoods!!.remark)

            // A non-empty stored image is shown as a 200x200 thumbnail with the delete button. The
            // photo field itself stays null.
            if (editingGoods!!.image != "") {
                findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                x.image().bind(findViewById(id.goodsNew_img), AppPrefs.thumbnailUrl(200, 200, editingGoods!!.image!!), AppPrefs.imageOptions)
            } else {
                findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.GONE
            }
            // Rebuilds the pairs from the parsed colors and sizes, keeping the size codes
            // collected above.
            rebuildColorSizes()
            refreshSubmitState()
        } else {
            // Add mode: status is forced to "Online" and the year defaults to the current one.
            findViewById<LinearLayout>(id.goodsNew_statusView).isEnabled = false
            status = "Online"
            findViewById<TextView>(id.goodsNew_sure).text = "添加"
            findViewById<DinTextView>(id.goodsNew_title).text = "新增商品"
            year = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tY", "format(format, *args)")
        }
        findViewById<TextView>(id.goodsNew_yearTv).text = year
        setupFloatButton()
        setSoftKeyBoardListener(GoodsAddPageListener(this))
        refreshPermissionUi()
    }

    /**
     * Image results are handled by request code: REQUEST_IMAGE_CAPTURE2 for the camera, 3 for the
     * gallery, 4 for a gallery crop and 5 for a camera crop. Every other code goes to
     * handleSelected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE2 -> {
                try {
                    // Cropping is offered only when enabled and below Android 10
                    if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !isAndroidQ) {
                        // The crop output is a timestamped .jpg file in the root of external
                        // storage.
                        cropFile = File("${Environment.getExternalStorageDirectory().path}${File.separator}${System.currentTimeMillis()}crop${".jpg"}")
                        if (pickedUri == null) {
                            return
                        }
                        // The camera image must be readable before it is cropped. From Android 7
                        // its path must resolve; earlier it must copy into the cache. Otherwise
                        // the method returns and photo is left unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (TextUtils.isEmpty(ImageUtil.getPath(getContext(), pickedUri))) {
                                return
                            }
                        } else {
                            val file = AppHelpers.copyToCacheFile(getContext(), pickedUri!!)
                            if (file == null || !file.exists()) {
                                return
                            }
                        }
                        cropUri = Uri.fromFile(cropFile)
                        ImageUtil.startCrop(this, pickedUri, cropUri, REQUEST_IMAGE_CAPTURE5)
                    } else {
                        if (isAndroidQ) {
                            photo = ImageUtil.loadBitmap(pickedUri, this)
                            if (photo != null) {
                                findViewById<AppCompatImageView>(id.goodsNew_img).setImageBitmap(photo)
                                findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                            }
                        } else {
                            // use closes the stream after decoding; a null stream leaves photo
                            // null.
                            photo = contentResolver.openInputStream(pickedUri!!)?.use { BitmapFactory.decodeStream(it) }
                            if (photo != null) {
                                findViewById<AppCompatImageView>(id.goodsNew_img).setImageBitmap(photo)
                                findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                            }
                        }
                        // The temporary camera image is deleted once decoded, since the bitmap is
                        // now held in photo.
                        ImageUtil.deleteImage(getContext(), pickedUri)
                        refreshSubmitState()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            REQUEST_IMAGE_CAPTURE3 -> {
                // A cancelled pick carries no data Uri and is ignored.
                val uri = data?.data ?: return
                try {
                    if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!) && !isAndroidQ) {
                        cropFile = File("${Environment.getExternalStorageDirectory().path}${File.separator}${System.currentTimeMillis()}crop${".jpg"}")
                        cropUri = Uri.fromFile(cropFile)
                        // Keeps the source for the crop step; the gallery original is not deleted
                        // afterwards.
                        pickedUri = uri
                        ImageUtil.startCrop(this, uri, cropUri, REQUEST_IMAGE_CAPTURE4)
                    } else {
                        photo = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                        if (photo != null) {
                            findViewById<AppCompatImageView>(id.goodsNew_img).setImageBitmap(photo)
                            findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                        }
                        refreshSubmitState()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            REQUEST_IMAGE_CAPTURE4 -> {
                if (cropUri == null) {
                    return
                }
                // A finished gallery crop loads the cropped file and then deletes only the crop
                // output.
                photo = ImageUtil.loadBitmap(cropUri, this)
                if (photo != null) {
                    findViewById<AppCompatImageView>(id.goodsNew_img).setImageBitmap(photo)
                    findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                }
                ImageUtil.deleteImage(getContext(), cropUri)
                refreshSubmitState()
            }
            REQUEST_IMAGE_CAPTURE5 -> {
                if (cropUri == null) {
                    return
                }
                // A finished camera crop deletes both the crop output and the camera capture after
                // loading.
                photo = ImageUtil.loadBitmap(cropUri, this)
                if (photo != null) {
                    findViewById<AppCompatImageView>(id.goodsNew_img).setImageBitmap(photo)
                    findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.VISIBLE
                }
                ImageUtil.deleteImage(getContext(), cropUri)
                if (pickedUri != null) {
                    ImageUtil.deleteImage(getContext(), pickedUri)
                }
                refreshSubmitState()
            }
            else -> {
                // Picker results return early so refreshSubmitState runs only once. Image branches
                // fall through to the call below, except where they return early.
                handleSelected(requestCode, resultCode, data)
                refreshSubmitState()
                return
            }
        }
        refreshSubmitState()
    }

    /**
     * Stores the season code and shows its label. An unknown code is still stored, but the label
     * is left unchanged.
     */
    fun setSeason(seasonFlag: String) {
        season = seasonFlag
        val seasonTv = findViewById<TextView>(id.goodsNew_seasonTv)
        when (seasonFlag) {
            "ALL" -> seasonTv.text = "不限"
            "Winter" -> seasonTv.text = "冬季"
            "Spring" -> seasonTv.text = "春季"
            "Summer" -> seasonTv.text = "夏季"
            "Autumn" -> seasonTv.text = "秋季"
            "Fsttrd" -> seasonTv.text = "春秋"
            "Fstsnd" -> seasonTv.text = "春夏"
            "Trdfth" -> seasonTv.text = "秋冬"
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Request codes must stay distinct, because onActivityResult checks the image codes first and
     * sends the rest to handleSelected.
     */
    companion object {

        private const val REQUEST_PERMISSION_STORAGE = 800

        private const val REQUEST_PERMISSION_CONTACTS = 100

        private const val REQUEST_IMAGE_CAPTURE2 = 510

        private const val REQUEST_IMAGE_CAPTURE3 = 511

        private const val REQUEST_IMAGE_CAPTURE4 = 1222

        private const val REQUEST_IMAGE_CAPTURE5 = 1223

        /**
         * REQUEST_TAKE_PHOTO and REQUEST_PICK_PHOTO are values for pendingAction, not request
         * codes. NO_REQUEST is its value before any choice.
         */
        private const val REQUEST_TAKE_PHOTO = 11

        private const val REQUEST_PICK_PHOTO = 12

        const val NO_REQUEST = 0

        /**
         * Compression quality that uploadPhoto passes to compressBitmap.
         */
        private const val QUALITY = 100

        private const val REQUEST_LOOK_SORTING = 557

        private const val REQUEST_LOG_OUT = 3344

        private const val REQUEST_GOODS_GROUP = 222

        private const val REQUEST_ADD_TS = 501

        private const val REQUEST_ADD_RC = 502

        private const val REQUEST_ADD_MK = 503

        private const val REQUEST_ADD_COLOR = 504

        /**
         * REQUEST_ADD_SIZE3 replaces the size list, while REQUEST_ADD_SIZE appends one size.
         */
        private const val REQUEST_ADD_SIZE3 = 505

        private const val REQUEST_ADD_CS = 506

        private const val REQUEST_ADD_FABRIC = 507

        private const val REQUEST_ADD_LINING = 508

        private const val REQUEST_ADD_FILLER = 509

        private const val REQUEST_ADD_SIZE = 555

        /**
         * Handled by the same branch as REQUEST_ADD_BRAND.
         */
        private const val REQUEST_FOR_IMG = 600

        private const val REQUEST_SIZE_GROUP = 544

        private const val REQUEST_ADD_BRAND = 500
    }

}
