/*
 * Files the goods of a bill one at a time. The list comes in "data" and the starting index in
 * "pos", and showCurrentGoods fills the form from goodsList[position]. Picker screens report back
 * through onActivityResult and onPicked into fields such as goodsGroup, brand, the three sorts,
 * supplier, materials, colors and sizes. Brand, sorts, supplier, group, season and year carry over
 * between goods, while photo, colors, sizes and size group reset for each one. A new photo goes
 * through uploadPhoto, then TaskRunnable 16 and uploadImage on a worker thread, then saveGoods on
 * the UI thread. A successful save stores the new id in the goods' newid, sets result 1, and moves
 * to the next goods or finishes after the last.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import app.callback.MessageHandler
import app.listener3.TaskRunnable
import app.listeners.CropPaths
import app.listeners.GoodsAddClickListener
import app.listeners.GoodsAddClickListener2
import app.request.GoodsUtils
import app.runners.UiTask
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
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import unnamed.CommonUtils
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * 云单导入：把单据里的商品逐个建档（上一个/下一个），由 ActivityYBillDetails 打开（请求 112，extras data=单据商品, pos）。
 * 表单与保存同 ActivityYcAddGoods（Commodity/add）。
 */
class ActivityYunGoodsAdd : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    val contextSafe: Context get() = context
    /**
     * uploadImage sends this handler message 1 when the upload reply is empty.
     */
    val handler = Handler(MessageHandler(27, this))
    var goodsList = ArrayList<GoodsEntity>()
    /**
     * Index into goodsList; showCurrentGoods treats any index outside the list, including any
     * index of an empty list, as an error.
     */
    var position = 0
    /**
     * The same object held in goodsList; saveGoods writes newid into it, so stepping back to it
     * shows it as filed.
     */
    var goods: GoodsEntity? = null
    var goodsGroup: GoodsGroup? = null
    var brand: Brand? = null
    var topSort: SortEntity? = null
    var secondSort: SortEntity? = null
    var subSort: SortEntity? = null
    var supplier: SupplierEntity? = null
    var fabric: FBREntity? = null
    var lining: FBREntity? = null
    var filler: FBREntity? = null
    var sizeGroup: SizeGroup? = null
    var colors = ArrayList<Color>()
    var sizes = ArrayList<SizeEntity>()
    var colorSizes = ArrayList<ColorSize>()
    var season = "ALL"
    var status: String? = "Online"
    var gender: String? = "ALL"
    /**
     * %tY formats the current date as its four-digit year, which is the default sent as "yr".
     */
    var year: String = String.format("%tY", Date())
    var photo: Bitmap? = null
    /**
     * Set true by a finished crop, and also when the bill goods has no image, so an empty image
     * counts as changed.
     */
    var photoChanged = false
    var listAdapter: ColorSizeAdapter? = null
    var pickerAdapter: StringListAdapter? = null
    var rootView: View? = null
    var colorDialog: CustomPopupWindow? = null
    var popupWindow: CustomPopupWindow? = null
    var pendingDialog: CustomPopupWindow? = null
    var sortDialog: CustomPopupWindow? = null
    var brandDialog: CustomPopupWindow? = null
    var sizeDialog: CustomPopupWindow? = null
    /**
     * Remembered across the permission request, so openPicker after a grant still knows whether to
     * use the camera or the gallery.
     */
    private var fromCamera = false

    companion object {
        const val NONE = 0

        @JvmStatic
        fun takePhoto(activity: ActivityYunGoodsAdd) = activity.pickPhoto(true)

        @JvmStatic
        fun pickFromAlbum(activity: ActivityYunGoodsAdd) = activity.pickPhoto(false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yungoodsadd)
        setStatusBarColor(this, R.color.colorHead)
        // The safe cast turns a missing or wrongly typed extra into an empty list, which makes
        // showCurrentGoods show the error page.
        goodsList = intent.getSerializableExtra("data") as? ArrayList<GoodsEntity> ?: ArrayList()
        position = intent.getIntExtra("pos", 0)
        // Each view maps to an action number that GoodsAddClickListener switches on; the next map
        // does the same for GoodsAddClickListener2, including the error page itself as action 13.
        mapOf(R.id.addGoods_back to 0, R.id.goodsNew_brandView to 1, R.id.goodsNew_topView to 2, R.id.goodsNew_secView to 3,
                R.id.goodsNew_subView to 4, R.id.goodsNew_yearView to 5, R.id.goodsNew_seasonView to 6, R.id.goodsNew_fabAdd to 7,
                R.id.goodsNew_linAdd to 8, R.id.goodsNew_filAdd to 9, R.id.goodsNew_statusView to 10, R.id.goodsNew_goodsGroupAdd to 11,
                R.id.goodsNew_sure to 12, R.id.goodsNew_next to 13, R.id.goodsNew_spView to 14, R.id.goodsNew_colorView to 15,
                R.id.goodsNew_sizeGroupTv to 16, R.id.goodsNew_sizeView to 17
        ).forEach { (id, action) -> findViewById<View>(id).setOnClickListener(GoodsAddClickListener(this, action)) }
        mapOf(R.id.goodsNew_sizeAdd to 0, R.id.goodsNew_brandAdd to 1, R.id.goodsNew_topAdd to 2, R.id.goodsNew_secAdd to 3,
                R.id.goodsNew_subAdd to 4, R.id.goodsNew_goodsGroupTv to 5, R.id.goodsNew_fabView to 6, R.id.goodsNew_linView to 7,
                R.id.goodsNew_filView to 8, R.id.goodsNew_sexView to 9, R.id.goodsNew_img to 10, R.id.goodsNew_delete to 11,
                R.id.goodsNew_forward to 12, R.id.itemNetWrong_view to 13, R.id.goodsNew_spAdd to 14, R.id.goodsNew_colorAdd to 15,
                R.id.goodsNew_sizeGroupAdd to 16
        ).forEach { (id, action) -> findViewById<View>(id).setOnClickListener(GoodsAddClickListener2(this, action)) }
        // 新建按钮按权限显示（同 ActivityYcAddGoods）
        mapOf(R.id.goodsNew_goodsGroupAdd to "535", R.id.goodsNew_spAdd to "556", R.id.goodsNew_colorAdd to "541",
                R.id.goodsNew_sizeGroupAdd to "550", R.id.goodsNew_sizeAdd to "544", R.id.goodsNew_brandAdd to "538",
                R.id.goodsNew_topAdd to "553", R.id.goodsNew_secAdd to "553", R.id.goodsNew_subAdd to "553",
                R.id.goodsNew_fabAdd to "547", R.id.goodsNew_linAdd to "547", R.id.goodsNew_filAdd to "547"
        ).forEach { (id, perm) ->
            findViewById<View>(id).visibility = if (CommonUtils.containsSplit(AppState.currentUser, perm)) View.VISIBLE else View.GONE
        }
        // 非公司账号固定为门店的商品组
        if (!AppState.currentUser!!.isCompany()) {
            // Non-company accounts get the group from storeSetting, so goodsGroup is never null
            // for them and the group picker is disabled.
            goodsGroup = GoodsGroup(AppState.storeSetting!!.comgroup, AppState.storeSetting!!.comgname)
            findViewById<View>(R.id.goodsNew_goodsGroupAdd).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.goodsNew_goodsGroupTv).isEnabled = false
            AdapterUtils.setGroupName(goodsGroup, findViewById(R.id.goodsNew_goodsGroupTv))
        }
        // Only the code and price fields are watched, because they are the two text fields the
        // save button requires.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateSubmitState()
            override fun afterTextChanged(s: Editable?) {}
        }
        findViewById<EditText>(R.id.goodsNew_code).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.goodsNew_price).addTextChangedListener(watcher)
        findViewById<TextView>(R.id.goodsNew_yearTv).text = year
        showCurrentGoods()
    }

    /** 显示第 position 个单据商品；位置无效时显示错误页（点它重试）。 */
    fun showCurrentGoods() {
        // This covers both an empty list and an out-of-range "pos"; UiTask(0) runs instead of
        // filling the form.
        if (position !in goodsList.indices) {
            UiTask(0, this).run()
            return
        }
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        findViewById<View>(R.id.mains).visibility = View.VISIBLE
        val g = goodsList[position]
        goods = g
        // The counter is 1-based: position 0 of three goods reads (1/3).
        findViewById<TextView>(R.id.goodsNew_title).text = "商品建档(${position + 1}/${goodsList.size})"
        // The back arrow hides on the first goods and the next arrow hides on the last, so
        // position never steps outside the list here.
        findViewById<View>(R.id.goodsNew_forward).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.goodsNew_next).visibility = if (position < goodsList.size - 1) View.VISIBLE else View.INVISIBLE
        findViewById<EditText>(R.id.goodsNew_code).setText(g.commcode)
        findViewById<EditText>(R.id.goodsNew_name).setText(g.commname)
        findViewById<EditText>(R.id.goodsNew_cost).setText(g.price)
        findViewById<EditText>(R.id.goodsNew_price).setText(g.retailprice)
        // 没有新照片时保存单据商品原图；原图为空则按“已改动”保存空图
        photo = null
        photoChanged = g.image.isNullOrEmpty()
        val img = findViewById<AppCompatImageView>(R.id.goodsNew_img)
        if (photoChanged) img.setImageResource(R.mipmap.addpicflag)
        else x.image()!!.bind(img, AppPrefs.getResizedImageUrl(200, 200, g.image!!), AppPrefs.smallThumbOptions)
        findViewById<View>(R.id.goodsNew_delete).visibility = if (photoChanged) View.GONE else View.VISIBLE
        // Colors, sizes, combinations and size group reset for each goods, so no specs leak from
        // the previous one.
        colors.clear()
        sizes.clear()
        colorSizes.clear()
        sizeGroup = null
        findViewById<TextView>(R.id.goodsNew_sizeGroupTv).text = getString(R.string.selectSizeGroup)
        showSpecs()
        // Goods that already have a newid show as filed, and updateSubmitState keeps the button
        // disabled for them.
        findViewById<TextView>(R.id.goodsNew_sure).text = if (isFiled()) "已建档" else "添加"
        updateSubmitState()
    }

    /**
     * A null, empty or "0" newid means not filed; "1234" means filed.
     */
    private fun isFiled() = !(goods?.newid.isNullOrEmpty() || goods?.newid == "0")

    fun updateSubmitState() {
        // Saving needs a current unfiled goods, non-empty code and price, and a chosen top sort,
        // supplier and goods group. Brand, second and sub sorts, materials, colors and sizes are
        // optional.
        findViewById<TextView>(R.id.goodsNew_sure).isEnabled = goods != null && !isFiled() &&
                findViewById<EditText>(R.id.goodsNew_code).text.isNotEmpty() &&
                findViewById<EditText>(R.id.goodsNew_price).text.isNotEmpty() &&
                topSort != null && supplier != null && goodsGroup != null
    }

    private fun showSpecs() {
        findViewById<TextView>(R.id.goodsNew_colorTv).text =
                if (colors.isEmpty()) getString(R.string.selectColor) else colors.joinToString(",") { it.colorname ?: "" }
        findViewById<TextView>(R.id.goodsNew_sizeTv).text =
                if (sizes.isEmpty()) getString(R.string.selectSize) else sizes.joinToString(",") { it.sizename ?: "" }
    }

    /** 颜色×尺码，已填的条码按颜色、尺码 id 保留。 */
    fun rebuildColorSizes() {
        // The old list is kept so barcodes survive a rebuild. With colors red and blue and sizes S
        // and M, four entries are built in the order red-S, red-M, blue-S, blue-M. A red-S entry
        // that already had a code keeps it; new pairs get "".
        val old = colorSizes
        colorSizes = ArrayList()
        for (c in colors) for (s in sizes) colorSizes.add(ColorSize().apply {
            cid = c.id
            cname = c.colorname
            szid = s.id
            sname = s.sizename
            sizecode = old.firstOrNull { it.cid == c.id && it.szid == s.id }?.sizecode ?: ""
        })
    }

    fun showSeason(key: String) {
        season = key
        // season is stored even when the key is missing from the map; the label then keeps its old
        // text.
        findViewById<TextView>(R.id.goodsNew_seasonTv).text = mapOf("Spring" to "春季", "Fstsnd" to "春夏", "Summer" to "夏季",
                "Autumn" to "秋季", "Trdfth" to "秋冬", "Winter" to "冬季", "Fsttrd" to "春秋", "ALL" to "不限")[key] ?: return
    }

    fun createLoadingDialog() = showLoadingDialog()

    /** app Commodity/add，参数同 ActivityYcAddGoods.submitGoods；成功后转到下一个，最后一个则返回单据。 */
    fun saveGoods(img: String) {
        // If nothing has built combinations yet, they are built now; with no colors or no sizes
        // the product is empty and "item" is sent as "".
        if (colorSizes.isEmpty()) rebuildColorSizes()
        val params = RequestParams(AppState.commodityAddUrl)
        params.addBodyParameter("id", "")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        // goodsGroup, topSort and supplier are dereferenced with !!, which relies on
        // updateSubmitState enabling the button only once all three are set.
        params.addBodyParameter("cgid", goodsGroup!!.id.toString())
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_code), params, "key")
        params.addBodyParameter("top", topSort!!.id.toString())
        params.addBodyParameter("topn", topSort!!.sortname)
        params.addBodyParameter("sup", supplier!!.id.toString())
        params.addBodyParameter("supn", supplier!!.supname)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_rawCode), params, "raw")
        params.addBodyParameter("yr", year)
        params.addBodyParameter("ss", season)
        params.addBodyParameter("brd", brand?.id?.toString() ?: "")
        params.addBodyParameter("brdn", brand?.brandname ?: "")
        params.addBodyParameter("sec", secondSort?.id?.toString() ?: "")
        params.addBodyParameter("secn", secondSort?.sortname ?: "")
        params.addBodyParameter("sub", subSort?.id?.toString() ?: "")
        params.addBodyParameter("subn", subSort?.sortname ?: "")
        params.addBodyParameter("fbr", fabric?.id?.toString() ?: "")
        params.addBodyParameter("fbrn", fabric?.fabricname ?: "")
        params.addBodyParameter("ln", lining?.id?.toString() ?: "")
        params.addBodyParameter("lnn", lining?.fabricname ?: "")
        params.addBodyParameter("fl", filler?.id?.toString() ?: "")
        params.addBodyParameter("fln", filler?.fabricname ?: "")
        params.addBodyParameter("img", img)
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_cost), params, "cost")
        // companyType 2 的两个价格互换键名（同 ActivityYcAddGoods）
        val swap = AppState.currentUser!!.companyType == 2
        // For companyType 2, the first price field is sent as "pb" and the second as "pa"; for any
        // other type it is the reverse.
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_price), params, if (swap) "pb" else "pa")
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_priceb), params, if (swap) "pa" else "pb")
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_mark), params, "rmk")
        params.addBodyParameter("gd", gender)
        CommonUtils.addTextParameter(findViewById(R.id.goodsNew_name), params, "name")
        params.addBodyParameter("t", AppState.companySetting!!.barcode.toString())
        params.addBodyParameter("eware", "None")
        params.addBodyParameter("sts", status)
        // Each combination becomes cid@cname@szid@sname@code, joined by commas, and then every
        // space is removed, including spaces inside names. Color 3 "red" with size 7 "S" and no
        // code gives 3@red@7@S@.
        params.addBodyParameter("item", colorSizes.joinToString(",") {
            "${it.cid}@${it.cname}@${it.szid}@${it.sname}@${it.sizecode ?: ""}"
        }.replace(" ", ""))
        x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                    // 记下新建的商品 id，返回上一个时显示为已建档
                    goods!!.newid = result.getJSONObject("data").getString("id")
                    // Result 1 is set after each success, so the details screen gets it even if
                    // the user leaves before the last goods.
                    setResult(1)
                    // After the last goods the screen closes; otherwise the next goods is shown
                    // with its specs reset and the shared choices kept.
                    if (position < goodsList.size - 1) {
                        position++
                        showCurrentGoods()
                    } else finish()
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A network failure only shows a toast, so the form stays filled for another try.
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissLoadingDialog()
        })
    }

    /** 压缩后在后台线程上传（TaskRunnable 16 → uploadImage）。 */
    fun uploadPhoto() {
        // photo is dereferenced with !!, so this may only run after a crop has set it; the upload
        // runs off the UI thread.
        Thread(TaskRunnable(16, MoneyFormatter.compressBitmap(100, 5, photo!!), this)).start()
    }

    /** 后台线程：原样 POST JPEG，应答正文即图片地址；IOException 由调用方处理。 */
    fun uploadImage(stream: InputStream) {
        // Parameters are appended with "&", so uploadUrl is expected to already carry a query
        // string.
        val con = URL(AppState.uploadUrl + "&com=" + AppState.currentUser!!.company + "&ot=commodity&ft=pic")
                .openConnection() as HttpURLConnection
        // Chunked streaming sends the body without first buffering it to learn its length.
        con.setChunkedStreamingMode(131072)
        con.doOutput = true
        con.useCaches = false
        con.requestMethod = "POST"
        con.setRequestProperty("Connection-Type", "img/jpeg")
        // The finally block closes the stream and disconnects even when writing or reading throws;
        // the exception then goes on to the caller.
        val result = try {
            con.outputStream.use { stream.copyTo(it) }
            con.inputStream.bufferedReader().use { it.readText() }.trim()
        } finally {
            stream.close()
            con.disconnect()
        }
        // An empty reply counts as failure: the handler gets message 1 and a toast is posted. Any
        // other reply is taken as the image address and passed to saveGoods on the UI thread.
        if (result.isEmpty()) {
            handler.sendEmptyMessage(1)
            runOnUiThread { ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试") }
        } else runOnUiThread { saveGoods(result) }
    }

    fun pickPhoto(camera: Boolean) {
        // The photo-source popup closes before the permission check or the picker opens.
        popupWindow?.dismiss()
        fromCamera = camera
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // All three permissions are required together; the request uses code 100, which
        // EasyPermissions reports back through the callbacks below.
        if (EasyPermissions.hasPermissions(this, *perms)) openPicker()
        else EasyPermissions.requestPermissions(this, "读取相册权限,使用相机权限", 100, *perms)
    }

    private fun openPicker() {
        // Fresh paths are stored in CropPaths, which onActivityResult reads to find the camera and
        // crop files.
        CropPaths.cameraFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', ".jpg"))
        CropPaths.cropFile = File(GoodsUtils.buildFilePath(StringBuilder(), '/', "crop.jpg"))
        if (!fromCamera) ImageUtil.openGallery(this)
        else if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            CropPaths.cameraUri = if (Build.VERSION.SDK_INT >= 24)
                FileProvider.getUriForFile(this, "cn.nornefen.eyunshang.provider", CropPaths.cameraFile!!)
            else Uri.fromFile(CropPaths.cameraFile)
            ImageUtil.openCamera(this, CropPaths.cameraUri!!)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // All three permissions are checked again, because this callback can report a partial
        // grant.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) openPicker()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial shows a dialog that leads to the app's settings page.
        AppSettingsDialog.Builder(this)
                .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
                .setTitle("必需权限").build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ImageUtil.REQUEST_CAMERA -> {
                // The camera result is cropped to a 1:1 image of 480 by 480 saved to cropFile.
                CropPaths.cropUri = Uri.fromFile(CropPaths.cropFile)
                ImageUtil.startCrop(this, CropPaths.cameraUri, CropPaths.cropUri, 1, 1, 480, 480)
            }
            ImageUtil.REQUEST_GALLERY -> if (data?.data != null) {
                CropPaths.cropUri = Uri.fromFile(CropPaths.cropFile)
                // The gallery URI is turned into a file path and back into a URI; on API 24 and
                // above it is wrapped by FileProvider before cropping.
                var source = Uri.parse(ImageUtil.getPathFromUri(this, data?.data))
                if (Build.VERSION.SDK_INT >= 24) source = FileProvider.getUriForFile(this,
                        "cn.nornefen.eyunshang.provider", File(source.path!!))
                ImageUtil.startCrop(this, source, CropPaths.cropUri, 1, 1, 480, 480)
            }
            // A decoded crop becomes the new photo, marks the photo changed and shows the delete
            // view.
            ImageUtil.REQUEST_CROP -> ImageUtil.decodeBitmap(this, CropPaths.cropUri)?.let {
                photo = it
                photoChanged = true
                findViewById<AppCompatImageView>(R.id.goodsNew_img).setImageBitmap(it)
                findViewById<View>(R.id.goodsNew_delete).visibility = View.VISIBLE
            }
            else -> if (data != null) onPicked(requestCode, data.getSerializableExtra("data"))
        }
        // After any result the save button is rechecked, since a required choice may have just
        // been set.
        updateSubmitState()
    }

    /** 选择/新建页面的结果（请求码见 GoodsAddClickListener、GoodsAddClickListener2）。 */
    private fun onPicked(requestCode: Int, value: Any?) {
        // Sets the label of the given view to the chosen name.
        fun label(id: Int, text: String?) {
            findViewById<TextView>(id).text = text
        }
        when (requestCode) {
            // Each request code expects one type; a value of the wrong type is ignored, yet the
            // specs below are still rebuilt.
            222 -> (value as? GoodsGroup)?.let { goodsGroup = it; label(R.id.goodsNew_goodsGroupTv, it.gname) }
            500, 600 -> (value as? Brand)?.let { brand = it; label(R.id.goodsNew_brandTv, it.brandname) }
            501 -> (value as? SortEntity)?.let { topSort = it; label(R.id.goodsNew_topTv, it.sortname) }
            502 -> (value as? SortEntity)?.let { secondSort = it; label(R.id.goodsNew_secTv, it.sortname) }
            503 -> (value as? SortEntity)?.let { subSort = it; label(R.id.goodsNew_subTv, it.sortname) }
            506 -> (value as? SupplierEntity)?.let { supplier = it; label(R.id.goodsNew_spTv, it.supname) }
            507 -> (value as? FBREntity)?.let { fabric = it; label(R.id.goodsNew_fabTv, it.fabricname) }
            508 -> (value as? FBREntity)?.let { lining = it; label(R.id.goodsNew_linTV, it.fabricname) }
            509 -> (value as? FBREntity)?.let { filler = it; label(R.id.goodsNew_filTv, it.fabricname) }
            // A single Color is added; a list replaces all colors with its Color elements; any
            // other value clears them.
            504 -> when (value) {
                is Color -> colors.add(value)
                else -> colors = ArrayList((value as? ArrayList<*>)?.filterIsInstance<Color>() ?: listOf())
            }
            // Same rule as colors: a single size is added, a list replaces the sizes, and anything
            // else clears them.
            505, 555 -> when (value) {
                is SizeEntity -> sizes.add(value)
                else -> sizes = ArrayList((value as? ArrayList<*>)?.filterIsInstance<SizeEntity>() ?: listOf())
            }
            // The group's names and ids are paired by position, so "S,M,L" with "1,2,3" gives
            // S(1), M(2), L(3). zip stops at the shorter list, and toInt throws on a non-numeric
            // id.
            544 -> (value as? SizeGroup)?.let { group ->
                sizeGroup = group
                label(R.id.goodsNew_sizeGroupTv, group.sizesname)
                // sizes 与 sizeids 是按位置对应的逗号列表
                sizes = ArrayList(group.sizes!!.split(",").zip(group.sizeids!!.split(",")).map { (name, id) ->
                    SizeEntity().apply { this.id = id.toInt(); sizename = name }
                })
            }
            else -> return
        }
        // Only handled codes reach this point; unknown ones returned above. The rebuild keeps
        // barcodes of color-size pairs that still exist.
        rebuildColorSizes()
        showSpecs()
    }
}
