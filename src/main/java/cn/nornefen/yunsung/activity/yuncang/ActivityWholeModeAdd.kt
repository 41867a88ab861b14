/*
 * Drives a screen that creates a new receipt template or edits an existing one, depending on
 * whether a ModeEntity arrives in the "data" extra. In edit mode onCreate copies the entity into
 * the form, including repeatable rows for tips, contacts and bank accounts, the printout style
 * choice and up to three payment QR images decoded from strings. In add mode it fills fixed
 * defaults instead. Images come in through one path: showPhotoPopup, then onAlbumClick or
 * onCameraClick sets pendingAction, checkPermission or onPermissionsGranted launches the camera or
 * gallery, and onActivityResult either starts a crop or decodes the image into the bitmap chosen
 * by imageSlot. Because every result branch reads imageSlot and pendingUri only when the result
 * returns, both must still hold the target slot and source at that point. The style fields
 * styleMode, styleSpec and styleRate change only through setMode, setStyleSpec and setStyleRate,
 * which keep the selector images in step with the stored values.
 */
package cn.nornefen.yunsung.activity.yuncang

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

import app.callback.SearchActionListener as MessageDispatcher
import androidx.core.os.EnvironmentCompat as FileHelper
import app.listeners.ModeAddTextWatcher2
import app.listeners.WholeModeAddClickListener
import app.listeners.WholeModeAddDrawableCallback
import app.listeners.WholeModeAddTextWatcher
import app.listeners.WholeModeClickListener5
import app.request.GoodsUtils
import app.wholesale.MultiActionClickListener
import app.wholesale.PopupDismissListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.BankEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.views.DinTextView

import com.zcw.togglebutton.MyToggleButton

import app.image.ImageLoader

import org.xutils.x

import app.widget.CustomPopupWindow

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import app.util.AppPrefs
import app.util.AppState
import app.util.ImageUtil
import app.util.ToastUtils
import app.util.WindowUtil

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Also receives EasyPermissions callbacks, so runtime permission results for the camera and
 * gallery flow end up in onPermissionsGranted and onPermissionsDenied.
 */
class ActivityWholeModeAdd : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * Non-null means edit mode: it switches the title and button labels and fills the form in
     * onCreate.
     */
    var mode: ModeEntity? = null
    /**
     * Extra bank rows made by addBankView; the first bank account is written into the fixed name
     * and account fields instead of a row.
     */
    lateinit var bankViews: ArrayList<View>
    /**
     * Tip rows, created on the first addTipView call.
     */
    var editViews: ArrayList<View>? = null
    /**
     * Contact rows, created on the first addContactView call.
     */
    var telViews: ArrayList<View>? = null
    /**
     * Decoded QR image for the "other" slot; null means no image, and it is reset to null when QR
     * decoding of a picked image fails.
     */
    var opayBitmap: Bitmap? = null
    var apayBitmap: Bitmap? = null
    var wpayBitmap: Bitmap? = null
    /**
     * Defaults to 1 but is always overwritten by setMode, which stores whatever mode it is given,
     * including 0.
     */
    var styleMode = 1
    /**
     * The JvmName changes the generated setter's JVM name so it does not clash with the public
     * setStyleSpec(Int) method below. The default 0 falls into setStyleSpec's else branch, which
     * selects no option.
     */
    @set:JvmName("setStyleSpecValue") var styleSpec = DEFAULT_FLAG
    /**
     * Renamed setter for the same reason, to avoid clashing with setStyleRate(Int).
     */
    @set:JvmName("setStyleRateValue") var styleRate = 1
    // 当前添加的二维码: 34 支付宝, 35 微信, 其他值为其他
    var imageSlot = 33
    /**
     * File that backs the camera output before Android 10; made by createImageFile.
     */
    var cameraFile: File? = null
    /**
     * Crop output file, named from the current milliseconds plus "crop.jpg" in the external
     * storage root.
     */
    var cropFile: File? = null
    /**
     * Uri handed to the camera as EXTRA_OUTPUT.
     */
    var captureUri: Uri? = null
    /**
     * Uri of the crop output; results 1222 and 1223 read it.
     */
    var cropUri: Uri? = null
    /**
     * Built lazily once in showPhotoPopup and reused; the companion click handlers dereference it
     * with !!, so the popup must have been shown before they run.
     */
    var photoPopup: CustomPopupWindow? = null
    // 11 拍照, 12 相册
    var pendingAction: Int = 0
    /**
     * Source image for the current capture or gallery crop; result handling reads it and later
     * passes it to ImageUtil.deleteImage.
     */
    var pendingUri: Uri? = null

    /**
     * Checkbox flags, each 1 for checked and 0 otherwise. New templates start with customer and
     * guide checked, matching the fallbacks used when an edited entity has nulls.
     */
    var customerFlag: Int? = 1
    var customerShopFlag: Int? = 0
    var addrFlag: Int? = 0
    var guideFlag: Int? = 1

    /**
     * True on Android 10 and later; there the crop option is hidden and camera output goes through
     * MediaStore instead of a file.
     */
    val scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    init {
        Handler(MessageDispatcher(this, 26))
    }

    /**
     * Static entry points for the photo popup's album and camera buttons; each dismisses the popup
     * and records the chosen action before the permission check, because checkPermission branches
     * on pendingAction.
     */
    companion object {
        const val DEFAULT_FLAG = 0

        // 弹窗中选择相册
        @JvmStatic
        fun onAlbumClick(activity: ActivityWholeModeAdd) {
            activity.photoPopup!!.dismiss()
            activity.pendingAction = 12
            activity.checkPermission()
        }

        // 弹窗中选择拍照
        @JvmStatic
        fun onCameraClick(activity: ActivityWholeModeAdd) {
            activity.photoPopup!!.dismiss()
            activity.pendingAction = 11
            activity.checkPermission()
        }
    }

    /**
     * Wires every view, then fills the form from the edited entity or from defaults, and finally
     * evaluates the confirm button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_mode_add)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        // The crop toggle row is hidden on Android 10 and later because onActivityResult never
        // crops when scopedStorage is true.
        findViewById<LinearLayout>(R.id.wholeModeAdd_cp).visibility =
            if (scopedStorage) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(WholeModeAddClickListener(this, 0))
        mode = if (intent.getSerializableExtra("data") != null) intent.getSerializableExtra("data") as ModeEntity else null
        findViewById<DinTextView>(R.id.head_title).text = if (mode == null) "新增小票模板" else "编辑小票模板"
        findViewById<TextView>(R.id.wholeModeAdd_sure).text = if (mode == null) "添加" else "编辑"
        findViewById<MyToggleButton>(R.id.wholeModeAdd_tg)
            .setOnToggleChanged(ActivityCallbackRouter(this, 28))
        findViewById<MyToggleButton>(R.id.wholeModeAdd_tg).apply {
            // The initial toggle state comes from a per-account preference; AppState.currentUser
            // and its account must be non-null or this throws.
            if (AppPrefs.isCropEnabled(this@ActivityWholeModeAdd.getContext(), AppState.currentUser!!.account!!)) toggleOn() else toggleOff()
        }
        bankViews = arrayListOf()
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_addBankAccount).setOnClickListener(WholeModeClickListener5(this, 7))
        findViewById<LinearLayout>(R.id.wholeModeAdd_AddEdit).setOnClickListener(WholeModeAddClickListener(this, 9))
        findViewById<LinearLayout>(R.id.wholeModeAdd_AddEdit2).setOnClickListener(WholeModeClickListener5(this, 8))
        findViewById<TextView>(R.id.wholeModeAdd_sure).setOnClickListener(WholeModeAddClickListener(this, 10))
        // Starts disabled; updateSureButton at the end of onCreate decides the real state.
        findViewById<TextView>(R.id.wholeModeAdd_sure).isEnabled = false
        findViewById<EditText>(R.id.wholeModeAdd_mn).addTextChangedListener(WholeModeAddTextWatcher(this))
        findViewById<EditText>(R.id.wholeModeAdd_pg).addTextChangedListener(ModeAddTextWatcher2(this))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setOnClickListener(WholeModeClickListener5(this, 9))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setOnClickListener(WholeModeAddClickListener(this, 11))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setOnClickListener(WholeModeClickListener5(this, 10))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).setOnClickListener(WholeModeAddClickListener(this, 12))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).setOnClickListener(WholeModeClickListener5(this, 0))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).setOnClickListener(WholeModeAddClickListener(this, 1))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Img).setOnClickListener(WholeModeClickListener5(this, 1))
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2Img).setOnClickListener(WholeModeAddClickListener(this, 2))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode1View).setOnClickListener(WholeModeClickListener5(this, 2))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2View).setOnClickListener(WholeModeAddClickListener(this, 3))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt1).setOnClickListener(WholeModeClickListener5(this, 3))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt2).setOnClickListener(WholeModeAddClickListener(this, 4))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HSt3).setOnClickListener(WholeModeClickListener5(this, 4))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HT1).setOnClickListener(WholeModeAddClickListener(this, 5))
        findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HT2).setOnClickListener(WholeModeAddClickListener(this, 6))

        findViewById<LinearLayout>(R.id.whole_mode_view_guide).setOnClickListener(WholeModeClickListener5(this, 5))
        findViewById<LinearLayout>(R.id.whole_mode_view_customer).setOnClickListener(WholeModeAddClickListener(this, 7))
        findViewById<LinearLayout>(R.id.whole_mode_view_customerShop).setOnClickListener(WholeModeClickListener5(this, 6))
        findViewById<LinearLayout>(R.id.whole_mode_view_addr).setOnClickListener(WholeModeAddClickListener(this, 8))

        // Edit path; the run block after ?: handles a new template.
        mode?.run {
            customerFlag = this.customer ?: 1
            customerShopFlag = this.customerShop ?: 0
            addrFlag = this.addr ?: 0
            guideFlag = this.guide ?: 1
            // pg must be present and numeric: a null throws NullPointerException and non-digits
            // throw NumberFormatException.
            val pgR = Integer.parseInt(pg!!)
            val pgN = this.pgNum ?: "1"
            findViewById<EditText>(R.id.code_et1).setText(this.apName ?: "支付宝")
            findViewById<EditText>(R.id.code_et2).setText(this.wpName ?: "微信")
            findViewById<EditText>(R.id.code_et3).setText(this.opName ?: "其他")
            findViewById<EditText>(R.id.wholeModeAdd_num).setText(pgN)
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_customer).isSelected = customerFlag == 1
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_customerShop).isSelected = customerShopFlag == 1
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_addr).isSelected = addrFlag == 1
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_guide).isSelected = guideFlag == 1
            findViewById<EditText>(R.id.wholeModeAdd_mn).setText(this.tmplname)
            // isNew equal to 1 selects the list form (welcomes); any other value, including null,
            // uses the single tips and welcome strings, and empty strings produce no row.
            val isMore = isNew?.let { it == 1 } ?: false
            if (isMore) welcomes!!.forEach { addTipView(it) }
            else {
                // tips must be non-null here, otherwise the !! throws.
                if (!TextUtils.isEmpty(tips!!)) addTipView(tips!!)
                welcome?.let { if (it.isNotEmpty()) addTipView(it) }
            }
            findViewById<EditText>(R.id.wholeModeAdd_mark).setText(this.mark)
            findViewById<EditText>(R.id.wholeModeAdd_pg).setText(this.pg)
            findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).tag = false
            if (!TextUtils.isEmpty(code))
                // The image URL is the user's attachmentUrl with code appended directly, with no
                // separator added.
                x.image().loadDrawable("%s%s".format(AppState.currentUser!!.attachmentUrl, code),
                    AppPrefs.mediumThumbOptions, WholeModeAddDrawableCallback(this@ActivityWholeModeAdd))
            // Contacts come from different fields by format: otherwise each phone number becomes a
            // row titled 联系电话 and the address a row titled 地址, while isNew 1 uses name and bk
            // pairs from defind2, each of which must be non-null.
            if (isNew != 1) {
                contactat?.let { if (it.size > 0) contactat!!.forEach { txt -> addContactView("联系电话", txt) } }
                local?.let { if (it.isNotEmpty()) addContactView("地址", it) }
            } else {
                defind2?.let { if (it.size > 0) defind2!!.forEach { ct -> addContactView(ct.name!!, ct.bk!!) } }
            }
            // bank must be non-null. Entry 0 fills the fixed fields and entries from index 1 on
            // each get their own row, so a list of three gives two added rows.
            if (bank!!.size >= 1) {
                findViewById<EditText>(R.id.wholeModeAdd_bankName).setText(bank!![0].name)
                findViewById<EditText>(R.id.wholeModeAdd_bankAccount).setText(bank!![0].bk)
                bank!!.forEachIndexed { i, bankEntity -> if (i >= 1) addBankView(34, bankEntity) }
            }
            AdapterUtils.copyCursorPosition(findViewById(R.id.wholeModeAdd_mn),
                findViewById(R.id.wholeModeAdd_mn))
            // Each stored payment image is a string turned into a bitmap. The preview and its
            // delete button appear only if decoding returns a bitmap; an empty string leaves the
            // slot blank.
            opay?.let {
                if (!it.isEmpty()) {
                    opayBitmap = ImageLoader.stringToBitmap(it)
                    opayBitmap?.let {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                    }
                }
            }
            apay?.let {
                if (!it.isEmpty()) {
                    apayBitmap = ImageLoader.stringToBitmap(it)
                    apayBitmap?.let {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                    }
                }
            }
            wpay?.let {
                if (!it.isEmpty()) {
                    wpayBitmap = ImageLoader.stringToBitmap(it)
                    wpayBitmap?.let {
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                    }
                }
            }
            // Missing sty defaults to 0 here, unlike the field default of 1.
            styleMode = this.sty ?: 0
            styleSpec = this.stysp ?: 1
            styleRate = this.stysrt ?: 1
            // A page width of 60 or less forces mode 0, which selects neither style and hides the
            // style panel. For example pg "58" gives mode 0, and setMode then stores 0 in
            // styleMode; pg "110" keeps the entity's sty.
            val mod = if (pgR <= 60) 0 else styleMode
            setMode(mod, styleSpec, styleRate)
        } ?: run {
            // New template: customer and guide checked, two preset tip rows, one blank contact row
            // and a default pg of "110", which is above 60.
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_customer).isSelected = true
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_customerShop).isSelected = false
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_addr).isSelected = false
            findViewById<AppCompatImageView>(R.id.whole_mode_ck_guide).isSelected = true
            addTipView("请当面点清所购商品找零，请妥善保管收银条作为办理退换货凭证。特价商品非质量问题不予退换！")
            addTipView("谢谢您的惠顾!,欢迎下次光临")
            addContactView("", "")
            findViewById<EditText>(R.id.wholeModeAdd_pg).setText("110")
            AdapterUtils.copyCursorPosition(findViewById(R.id.wholeModeAdd_pg), findViewById(R.id.wholeModeAdd_pg))
        }
        // Runs after the fields are filled, because the button's state depends on the pg and name
        // text.
        updateSureButton()
    }

    /**
     * Adds one editable tip row. The delete icon's tag holds the row itself, so its click handler
     * can find which row to remove from the layout and from editViews.
     */
    fun addTipView(txt: String) {
        if (null == editViews) {
            editViews = ArrayList<View>()
        }
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.item_edit_del, null)
        view.findViewById<EditText>(R.id.item_edit_del_et).setText(txt)
        view.findViewById<View>(R.id.item_edit_del_img).tag = view
        view.findViewById<View>(R.id.item_edit_del_img).setOnClickListener(WholeModeAddClickListener(this, 14))
        editViews?.add(view)
        findViewById<LinearLayout>(R.id.wholeModeAdd_editWarp).addView(view)
    }

    /**
     * Adds one editable title and phone row. Its delete icon is tagged with the row, as in
     * addTipView, and the row is tracked in telViews.
     */
    fun addContactView(title: String, tel: String) {
        if (null == telViews) {
            telViews = ArrayList<View>()
        }
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.child_whole_mode_add_tel, null)
        (view.findViewById(R.id.childWhole_title) as EditText).setText(title)
        (view.findViewById(R.id.childWhole_telEt) as EditText).setText(tel)
        view.findViewById<View>(R.id.childWhole_telDel).tag = view
        view.findViewById<View>(R.id.childWhole_telDel).setOnClickListener(WholeModeAddClickListener(this, 13))
        telViews?.add(view)
        findViewById<LinearLayout>(R.id.wholeModeAdd_editWarp2).addView(view)
    }

    @SuppressLint("InflateParams")
    fun addBankView(type: Int, Obj: Any?) {
        val bankView = LayoutInflater.from(getContext()).inflate(
            R.layout.child_whole_mode_add_bank,
            null,
        )
        bankViews.add(bankView)
        findViewById<LinearLayout>(R.id.wholeModeAdd_bankView).addView(
            bankView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        bankView.findViewById<View>(R.id.childWhole_delete).setOnClickListener(
            MultiActionClickListener(1, this, bankView)
        )
        if (0 != Obj) {
            (bankView.findViewById(R.id.childWhole_name) as EditText).setText((Obj as BankEntity).name)
            (bankView.findViewById(R.id.childWhole_account) as EditText).setText(Obj.bk)
        }
    }

    /**
     * Returns a File in the app-specific Pictures directory named by a yyyyMMdd_HHmmss timestamp
     * with no extension, or null when that directory is unavailable or its storage is not mounted.
     * The file itself is not created on disk here; only the directory is made if it is missing.
     */
    fun createImageFile(): File? {
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            storageDir?.run {
                if (!this.exists()) this.mkdir()
                val fff = File(this, timeStamp)
                val state = FileHelper.getStorageState((fff))
                if (Environment.MEDIA_MOUNTED == state) return fff
            }
        } catch (e: IOException) {
        }
        return null
    }

    /**
     * Mode 1 selects option one and mode 2 selects option two. Mode 2 also shows the hidden style
     * panel and reapplies the given spec and rate, so their selectors match the stored values. Any
     * other mode clears both options and hides the panel.
     */
    fun setMode(mode: Int, styleSpec: Int, styleRate: Int) {
        when (mode) {
            1 -> findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Select).isSelected = true
            2 -> findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Select).isSelected = false
            else -> findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode1Select).isSelected = false
        }
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2Select).isSelected = 2 == mode
        when (mode) {
            2 -> {
                findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HiddeView).visibility = View.VISIBLE
                setStyleSpec(styleSpec)
                setStyleRate(styleRate)
            }
            else -> findViewById<LinearLayout>(R.id.wholeModeAdd_mode2HiddeView).visibility = View.GONE
        }
        // Stored even for 0 or unknown values, so later reads see exactly what was last applied.
        styleMode = mode
    }

    /**
     * Works as a three-way radio group: 1, 2 or 3 selects the matching image, and any other value
     * clears all three. The value is stored in every case.
     */
    fun setStyleSpec(spec: Int) {
        when (spec) {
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
        styleSpec = spec
    }

    /**
     * Two-way choice: only rate 1 selects HT1, and every other value, for example 0 or 2, selects
     * HT2.
     */
    fun setStyleRate(rate: Int) {
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HT1Img).isSelected = 1 == rate
        findViewById<AppCompatImageView>(R.id.wholeModeAdd_mode2HT2Img).isSelected = 1 != rate
        styleRate = rate
    }

    /**
     * Enables confirm only when both the pg and name fields are non-empty and pg parses to 0 or
     * more. For example "-5" disables it, and non-numeric text makes toInt throw
     * NumberFormatException.
     */
    fun updateSureButton() {
        findViewById<TextView>(R.id.wholeModeAdd_sure).isEnabled = (
            !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.wholeModeAdd_pg)) &&
                !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.wholeModeAdd_mn)) &&
                findViewById<EditText>(R.id.wholeModeAdd_pg).text.toString().toInt() >= 0
            )
    }

    fun openCamera() {
        val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureImage.resolveActivity(packageManager)?.apply {
            val resolver = contentResolver
            val values = ContentValues()
            captureUri = if (scopedStorage) {
                val insertUri = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Images.Media.INTERNAL_CONTENT_URI
                resolver.insert(insertUri, values)
            } else {
                try { cameraFile = createImageFile() }
                catch (e: IOException) { e.printStackTrace() }
                cameraFile?.absolutePath
                if (cameraFile == null) null else if (Build.VERSION.SDK_INT >= 24)
                    FileProvider.getUriForFile(this@ActivityWholeModeAdd,
                        "cn.nornefen.eyunshang.provider", cameraFile!!) else Uri.fromFile(cameraFile)
            }
            // Saved because onActivityResult reads the output location from pendingUri; when
            // EXTRA_OUTPUT is given the camera does not return it in the result intent.
            pendingUri = captureUri
            // If no output Uri could be made, nothing is launched and the user gets no feedback.
            if (captureUri != null) {
                captureImage.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                captureImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(captureImage, 510)
            }
        }
    }

    /**
     * EasyPermissions calls this method again automatically when request code 400 is fully
     * granted; the request below uses code 100.
     */
    @AfterPermissionGranted(400)
    private fun checkPermission() {
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // All three permissions are needed for either action. When they are held, the action runs
        // at once: 510 is the camera request code and 511 the gallery pick.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            if (pendingAction == 11) openCamera()
            else startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" },
                511
            )
            // 有权限，处理业务逻辑
        } else {
            EasyPermissions.requestPermissions(
                this,
                "读取相册权限,使用相机权限",
                100,
                *perms
            )
        }
    }

    /**
     * Any denial, of any permission, shows the dialog that sends the user to the app's settings
     * screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // 申请失败处理
        AppSettingsDialog.Builder(this).apply {
            setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            setTitle("必需权限")
        }.build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Re-checks all three because this callback also fires when only some of the requested
        // permissions were granted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return
        if (pendingAction == 11) {
            openCamera()
        } else { // 打开相册
            startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" },
                511
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes: 510 is the camera capture, 511 the gallery pick, 1222 the crop of a
        // gallery image and 1223 the crop of a camera image.
        if (requestCode == 510 || requestCode == 511 ||
            requestCode == 1222 || requestCode == 1223
        ) {
            when (requestCode) {
                510 -> {
                    try {
                        // Cropping is used only when the per-account preference is on and the
                        // device is below Android 10.
                        if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!)
                            && !scopedStorage
                        ) {
                            cropFile = File(Environment.getExternalStorageDirectory().path + "/" +
                                System.currentTimeMillis() + "crop.jpg")
                            // A cancelled capture or a missing output Uri ends handling silently.
                            if (pendingUri == null || resultCode != RESULT_OK) return
                            else {
                                // The captured image must be readable before cropping: from API 24
                                // its path must resolve, and below that it is copied to a cache
                                // file that must exist.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    if (TextUtils.isEmpty(ImageUtil.getPath(getContext(), pendingUri))) return
                                } else {
                                    val file = pendingUri?.let { org.xutils.db.table.AppHelpers.copyToCacheFile(getContext(), it) } ?: return
                                    if (!file.exists()) return
                                }
                            }
                            cropUri = Uri.fromFile(cropFile)
                            // The crop result returns under 1223, which also removes the original
                            // capture.
                            ImageUtil.startCrop(this, pendingUri, cropUri, 1223)
                        } else {
                            // Without cropping on Android 10 and later, the bitmap is taken as is
                            // with no QR check, shown in the slot chosen by imageSlot, and the
                            // MediaStore entry is then passed to ImageUtil.deleteImage.
                            if (scopedStorage) {
                                when (imageSlot) {
                                    34 -> apayBitmap = ImageUtil.getBitmap(pendingUri, this)
                                    35 -> wpayBitmap = ImageUtil.getBitmap(pendingUri, this)
                                    else -> opayBitmap = ImageUtil.getBitmap(pendingUri, this)
                                }
                                when (imageSlot) {
                                    34 -> apayBitmap?.let {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                    }
                                    35 -> wpayBitmap?.let {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                    }
                                    else -> opayBitmap?.let {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                    }
                                }
                                ImageUtil.deleteImage(getContext(), pendingUri)
                                ImageUtil.deleteImage(getContext(), pendingUri)
                            } else {
                                // Without cropping below Android 10, the image is decoded from the
                                // stream and kept only if decodeQrCode finds a code. Otherwise the
                                // slot's bitmap is cleared and the user is asked for a clear QR
                                // code.
                                when (imageSlot) {
                                    34 -> apayBitmap = contentResolver.openInputStream(pendingUri!!)?.use { BitmapFactory.decodeStream(it) }
                                    35 -> wpayBitmap = contentResolver.openInputStream(pendingUri!!)?.use { BitmapFactory.decodeStream(it) }
                                    else -> opayBitmap = contentResolver.openInputStream(pendingUri!!)?.use { BitmapFactory.decodeStream(it) }
                                }
                                when (imageSlot) {
                                    34 -> apayBitmap?.let {
                                        if (org.xutils.db.table.AppHelpers.decodeQrCode(apayBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                        } else {
                                            apayBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                    35 -> wpayBitmap?.let {
                                        if (org.xutils.db.table.AppHelpers.decodeQrCode(wpayBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                        } else {
                                            wpayBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                    else -> opayBitmap?.let {
                                        if (org.xutils.db.table.AppHelpers.decodeQrCode(opayBitmap) != null) {
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                                            findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                        } else {
                                            opayBitmap = null
                                            ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                        }
                                    }
                                }
                                ImageUtil.deleteImage(getContext(), pendingUri)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                511 -> {
                    try {
                        // A missing data Uri, as on a cancelled pick, ends handling.
                        val dataTmp = data?.data ?: return
                        if (AppPrefs.isCropEnabled(getContext(), AppState.currentUser!!.account!!)
                            && !scopedStorage) {
                            cropFile = File(Environment.getExternalStorageDirectory().path + "/" +
                                System.currentTimeMillis() + "crop.jpg")
                            // Kept as the crop source; the 1222 result deletes only the crop
                            // output, so the gallery original stays.
                            pendingUri = dataTmp // 拿数据提供者的Uri
                            cropUri = Uri.fromFile(cropFile)
                            ImageUtil.startCrop(this, dataTmp, cropUri, 1222)
                        } else {
                            // Without cropping, the picked image goes through the same decode and
                            // QR check as the camera path, but it is not deleted afterwards.
                            when (imageSlot) {
                                34 -> apayBitmap = contentResolver.openInputStream(dataTmp)?.use { BitmapFactory.decodeStream(it) }
                                35 -> wpayBitmap = contentResolver.openInputStream(dataTmp)?.use { BitmapFactory.decodeStream(it) }
                                else -> opayBitmap = contentResolver.openInputStream(dataTmp)?.use { BitmapFactory.decodeStream(it) }
                            }
                            when (imageSlot) {
                                34 -> apayBitmap?.let {
                                    if (org.xutils.db.table.AppHelpers.decodeQrCode(apayBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                                    } else {
                                        apayBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                                35 -> wpayBitmap?.let {
                                    if (org.xutils.db.table.AppHelpers.decodeQrCode(wpayBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                                    } else {
                                        wpayBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                                else -> opayBitmap?.let {
                                    if (org.xutils.db.table.AppHelpers.decodeQrCode(opayBitmap) != null) {
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                                        findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                                    } else {
                                        opayBitmap = null
                                        ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                                    }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                1222 -> {
                    // Continues only on RESULT_OK with a crop target; the cropped file is decoded
                    // into the slot chosen by imageSlot and then QR-checked.
                    val cropUri = this.cropUri?.takeIf { resultCode == RESULT_OK } ?: return
                    when(imageSlot) {
                        34 -> apayBitmap = ImageUtil.getBitmap(cropUri, this)
                        35 -> wpayBitmap = ImageUtil.getBitmap(cropUri, this)
                        else -> opayBitmap = ImageUtil.getBitmap(cropUri, this)
                    }
                    when (imageSlot) {
                        34 -> apayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(apayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                            } else {
                                apayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                        35 -> wpayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(wpayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                            } else {
                                wpayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                        else -> opayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(opayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                            } else {
                                opayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                    }
                    // Only the crop output is removed, because the source is a user's gallery
                    // image.
                    ImageUtil.deleteImage(getContext(), cropUri)
                }
                1223 -> {
                    // Same decode and QR check as 1222, applied to a cropped camera capture.
                    val cropUri = this.cropUri?.takeIf { resultCode == RESULT_OK } ?: return
                    when(imageSlot) {
                        34 -> apayBitmap = ImageUtil.getBitmap(cropUri, this)
                        35 -> wpayBitmap = ImageUtil.getBitmap(cropUri, this)
                        else -> opayBitmap = ImageUtil.getBitmap(cropUri, this)
                    }
                    when (imageSlot) {
                        34 -> apayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(apayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgali).setImageBitmap(apayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_deleteali).visibility = View.VISIBLE
                            } else {
                                apayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                        35 -> wpayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(wpayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_imgwechat).setImageBitmap(wpayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_deletewecha).visibility = View.VISIBLE
                            } else {
                                wpayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                        else -> opayBitmap?.let {
                            if (org.xutils.db.table.AppHelpers.decodeQrCode(opayBitmap) != null) {
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_img).setImageBitmap(opayBitmap)
                                findViewById<AppCompatImageView>(R.id.wholeModeAdd_delete).visibility = View.VISIBLE
                            } else {
                                opayBitmap = null
                                ToastUtils.showToast(getContext(), 2, "请上传二维码或者清晰二维码")
                            }
                        }
                    }
                    ImageUtil.deleteImage(getContext(), cropUri)
                    // The camera capture was only a temporary crop source, so it is removed along
                    // with the crop output.
                    pendingUri?.let { ImageUtil.deleteImage(getContext(), it) }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    fun showPhotoPopup() {
        if (photoPopup == null) {
            val pView = LayoutInflater.from(getContext()).inflate(R.layout.pop_photo, null)
            photoPopup = CustomPopupWindow(getContext(), pView)
            photoPopup?.run {
                setOnDismissListener(PopupDismissListener(3, this@ActivityWholeModeAdd))
                pView.findViewById<View>(R.id.pop_photo_album).setOnClickListener(WholeModeAddClickListener(this@ActivityWholeModeAdd, 15))
                pView.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(WholeModeClickListener5(this@ActivityWholeModeAdd, 11))
                pView.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(WholeModeAddClickListener(this@ActivityWholeModeAdd, 16))
            }
        }
        WindowUtil.setWindowAlpha(this@ActivityWholeModeAdd, 0.5f)
        photoPopup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * Forwards results to EasyPermissions so that it dispatches onPermissionsGranted,
     * onPermissionsDenied and methods annotated with AfterPermissionGranted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
