/*
 * Drives the login screen: it collects an account and password, posts them to the login endpoint
 * and, on success, stores the returned user and settings in AppConfig and AppPrefs before opening
 * ActivityHome. When the server answers with code 2, it fills a bottom popup with candidate
 * accounts and dims the window instead. Each onResume posts a version check. The
 * storage-permission flow (checkPermission, EasyPermissions callbacks, onRequestPermissionsResult)
 * leads to checkAppUpdate, which starts an APK download handled by ApkDownloadCallback. Click and
 * editor actions are delegated to helper listener classes that get this activity and a numeric
 * code.
 */
package cn.nornefen.yunsung.activity.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.android.api.JPushInterface
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher2
import cn.nornefen.yunsung.activity.adapter.UserAdapter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.my.ActivityPrivacy
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.TempUser
import cn.nornefen.yunsung.entity.User

import app.callback.MessageHandler
import app.account.AccountPickListener
import app.account.AgreeCheckListener
import app.account.ApkDownloadCallback
import app.account.LoginClick
import app.account.LoginFailureTask
import app.account.LoginModeClick
import app.account.LoginTextWatcher
import app.account.PrivacyPolicySpan
import app.account.UserAgreementSpan
import app.account.VersionCheckCallback
import app.util.AppConfig
import app.util.AppPrefs
import app.util.MoneyFormatter
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import ui.dialog.ProgressDialog2
import unnamed.CommonUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.common.util.MD5
import org.xutils.db.table.TableHelper
import org.xutils.http.RequestParams

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class ActivityLogin : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    var lastBackPressTime = 0L
    private val exitIntervalMs = 1000

    /**
     * The popup and its views are created on the first code-2 login response and then reused, so
     * later responses only swap the adapter and background.
     */
    var popupWindow: CustomPopupWindow? = null
    var popupRecyclerView: RecyclerView? = null
    var popupAdapter: UserAdapter? = null
    var popupBackground: AppCompatImageView? = null
    /**
     * Messages are posted to the main looper and handled by MessageHandler. onDestroy clears any
     * that are still queued.
     */
    val handler = Handler(Looper.getMainLooper(), MessageHandler(10, this))

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_login)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)

        // The account field and the password field use different watchers: inputWatcher only
        // refreshes the login button, while LoginTextWatcher gets the whole activity.
        login_account.addTextChangedListener(LoginTextWatcher(this))
        login_pwd.addTextChangedListener(inputWatcher)
        login_loading.visibility = View.GONE
        // Sets the first button state. It runs before any saved account is restored below, and the
        // watchers refresh it again when setText fills the fields.
        updateLoginButton()

        login_cView.setOnClickListener(LoginClick(this, 0))

        login_login.setOnClickListener(LoginModeClick(this, 0))

        // An account saved by an earlier successful login is refilled, the cursor is moved to its
        // end, and the password field is handed to TableHelper.restorePassword.
        val account = AppPrefs.getLoginAccount(getContext())
        if (account != "") {
            login_account.setText(account)
            login_account.setSelection(login_account.text.length)
            TableHelper.restorePassword(login_pwd, getContext())
        }

        //监听输入法点击事件
        login_pwd.setOnEditorActionListener(EditorActionHandler(15, this))
        //登录界面隐私查看
        login_rb.isChecked = AppPrefs.getAgree(getContext())
        // The checkbox starts from the stored agreement flag. Changes go to AgreeCheckListener.
        login_rb.setOnCheckedChangeListener(AgreeCheckListener(this))
        //设置点击事件
        val style = SpannableStringBuilder("我已阅读并同意《隐私政策》和《用户协议》")
        //设置颜色
        style.setSpan(ForegroundColorSpan(Color.parseColor("#810DB7")), 7, 13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The offsets index into the 20-character text: 7..13 covers the six characters 《隐私政策》
        // (indices 7–12) and 14..20 covers 《用户协议》 (14–19). Index 13, 和, stays uncolored. Any edit
        // to the text means recomputing these offsets.
        style.setSpan(ForegroundColorSpan(Color.parseColor("#810DB7")), 14, 20,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置部分文字可点击
        style.setSpan(PrivacyPolicySpan(this), 7, 13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(UserAgreementSpan(this), 14, 20,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan objects set above never get touch events.
        login_pa.movementMethod = LinkMovementMethod.getInstance()
        login_pa.text = style
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        showToast("允许更新", true)
        // For request 100, EasyPermissions also runs the @AfterPermissionGranted(100) method
        // checkPermission, which calls checkAppUpdate itself. Skipping 100 here keeps the download
        // from starting twice.
        if (requestCode != 100) checkAppUpdate()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial shows a dialog that points the user to the system app settings. The request
        // code is not checked.
        AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限").setTitle("必需权限").build().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // A second press within exitIntervalMs finishes the activity. Example: a press at t=5000
        // shows the toast and stores 5000; a press at 5600 gives 600, which is not above 1000, so
        // the activity finishes. A press at 6200 would show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > exitIntervalMs) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showToast(applicationContext, 1, resources.getString(R.string.exitAgain))
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val params = RequestParams(AppConfig.versionUrl)
        // Runs on every resume, including returns from the privacy pages or settings, so the
        // version check can repeat many times in one session. The response goes to
        // VersionCheckCallback.
        x.http().post(params, VersionCheckCallback(this))
    }

    //检查更新
    var loadingDialog5: ProgressDialog2? = null
    var headerView: View? = null
    var footerView: View? = null

    companion object {
        /** Default of the login screen's click and mode codes. */
        const val placeholderCode = 0

        /**
         * permissionDialog must be assigned before this is called, or the !! throws. The dialog is
         * closed first, then the storage-permission check runs.
         */
        @JvmStatic
        fun dismissDialogAndCheckPermission(context: ActivityLogin) {
            context.permissionDialog!!.dismiss()
            context.checkPermission()
        }
    }

    /**
     * EasyPermissions calls this method again once every permission of request 100 is granted. The
     * update check then runs through the hasPermissions branch.
     */
    @AfterPermissionGranted(100)
    private fun checkPermission() {
        val permission = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Both read and write storage must be held. Otherwise a request with code 100 is made, and
        // its result comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *permission))
            checkAppUpdate()
        else EasyPermissions.requestPermissions(this, "获取读写内存权限权限", 100, *permission)
    }

    /**
     * The dialog is created lazily and kept for reuse. Its progress is reset to 0 on each show,
     * and a dialog that is already showing is not shown again, so repeated calls don't stack
     * dialogs.
     */
    fun showLoadingDialog2() {
        if (loadingDialog5 == null) {
            loadingDialog5 = ProgressDialog2(this)
        }
        if (!loadingDialog5!!.isShowing) {
            loadingDialog5!!.updateProgress(0)
            loadingDialog5!!.show()
        }
    }

    /**
     * Safe to call before showLoadingDialog2 has ever run, because it checks for null first.
     */
    fun dismissLoadingDialog2() {
        if (loadingDialog5 != null && loadingDialog5!!.isShowing) {
            loadingDialog5!!.dismiss()
        }
    }

    fun checkAppUpdate() {
        // LoginFailureTask runs on the UI thread before the request starts.
        runOnUiThread(LoginFailureTask(this, 0))
        val client = OkHttpClient()
        val builder = Request.Builder()
        builder.url("https://image.vendor.example/update/app/yunsung.apk")
        val request = builder.build()
        val call = client.newCall(request)
        // enqueue is asynchronous: OkHttp calls ApkDownloadCallback on a background thread, so any
        // UI work there has to be posted back.
        call.enqueue(ApkDownloadCallback(this))
    }

    /**
     * A property initializer, so it is set during construction, before onCreate attaches it to
     * login_pwd.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateLoginButton()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    var permissionDialog: Dialog? = null

    //登录
    fun doLogin() {
        // Locks all inputs and swaps the button text for a spinning loader, so the request cannot
        // be sent twice. onFinished undoes every change.
        login_loading.visibility = View.VISIBLE
        login_login.isEnabled = false
        login_account.isEnabled = false
        login_pwd.isEnabled = false
        login_loading.startAnimation(mRoating)
        login_login.text = ""
        // The device value is the MD5 of the stored device id joined with the typed account, so it
        // changes when the account changes. The password is sent only as a lowercase MD5 hex
        // string.
        val lastSetDeviceId = MD5.md5(AppPrefs.getDeviceId() + login_account.text)
        val params = RequestParams(AppConfig.userloginPreUrl)
        params.addBodyParameter("act", login_account.text.toString())
        val md5Pwd = MD5.md5(login_pwd.text.toString()).lowercase(Locale.getDefault())
        params.addBodyParameter("pwd", md5Pwd)
        params.addBodyParameter("device", lastSetDeviceId)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A missing or non-boolean "success" field throws here, in the success callback.
                val success = result!!.getBoolean("success")
                if (success) {
                    val code = result.getInt("code")
                    if (code == 2) {
                        // Code 2 carries a list of accounts in data, which fills the chooser
                        // popup. Picks go to AccountPickListener.
                        val userList = AppConfig.gson.fromJson(result.toString(), TempUser::class.java).data!!
                        if (popupWindow == null) {
                            val contentView: View =
                                LayoutInflater.from(getContext()).inflate(R.layout.pop_login, null)
                            popupWindow = CustomPopupWindow(getContext(), contentView)
                            popupRecyclerView = contentView.findViewById(R.id.pop_login_rv)
                            contentView.findViewById<View>(R.id.pop_login_close)
                                .setOnClickListener(LoginModeClick(this@ActivityLogin, 2))
                            popupBackground =
                                contentView.findViewById<View>(R.id.pop_login_bg) as AppCompatImageView
                            popupRecyclerView!!.layoutManager =
                                LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)

                            //初始化弹框关闭监听
                            popupWindow!!.setOnDismissListener(WindowAlphaResetListener(this@ActivityLogin, 15))
                        }
                        //设置弹框背景
                        MoneyFormatter.createBackground(MoneyFormatter.captureScreen(this@ActivityLogin), getContext())
                            .also { popupBackground!!.setImageBitmap(it) }

                        popupAdapter = UserAdapter(getContext(), AccountPickListener(this@ActivityLogin))
                        popupAdapter!!.users = userList
                        popupRecyclerView!!.adapter = popupAdapter
                        //设置窗口透明度
                        WindowUtil.setWindowAlpha(this@ActivityLogin, 0.5f)
                        popupWindow!!.showAtLocation(main, Gravity.BOTTOM, 0, 0)
                    } else {
                        val data = result.getJSONObject("data")
                        // Any other success code is a completed login. The user, attachment URL,
                        // base URL, company type and company and store settings all come from the
                        // data object and are stored in AppConfig.
                        AppConfig.currentUser = AppConfig.gson.fromJson(data.getString("UserInfo"), User::class.java)
                        AppConfig.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")
                        AppConfig.baseUrl = data.getString("Url")
                        AppConfig.setBaseUrl(AppConfig.baseUrl)

                        // comType is 2 when the returned base URL starts with one of three fixed
                        // prefixes, and 1 otherwise.
                        AppConfig.currentUser!!.comType =
                            if (AppConfig.baseUrl.startsWith("http://tagent.partner.example") || AppConfig.baseUrl.startsWith(
                                    "https://agent.partner.example"
                                ) || AppConfig.baseUrl.startsWith("https://ecloud.vendor.example")
                            ) 2 else 1
                        AppConfig.currentUser!!.companyType = data.getInt("CompanyType")
                        // A null appnew becomes "", so split yields a one-element list holding an
                        // empty string rather than throwing.
                        if (AppConfig.currentUser!!.appnew == null) {
                            AppConfig.currentUser!!.appnew = ""
                        }
                        AppConfig.currentUser!!.split = ArrayList(AppConfig.currentUser!!.appnew!!.split(","))
                        // Only an explicit store value of 0 marks a company user. A null store
                        // gives false.
                        AppConfig.currentUser!!.isCompany =
                            AppConfig.currentUser!!.store != null && AppConfig.currentUser!!.store == 0
                        AppConfig.companySetting =
                            AppConfig.gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java)

                        AppConfig.storeSetting =
                            AppConfig.gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java)

                        val account = login_account.text.toString()
                        AppPrefs.saveLoginAccount(getContext(), account)

                        val pwdAccount = CommonUtils.getAccountName(AppConfig.currentUser!!)
                        val password = login_pwd.text.toString()
                        AppPrefs.savePwd(getContext(), pwdAccount, password)

                        // Keeps a comma-separated list of accounts. Empty: store customizedaccount
                        // alone. Neither customizedaccount nor account present: append
                        // ",customizedaccount". account present: replace it in place. Example:
                        // stored "a,b", account "b", customizedaccount "c" gives "a,c".
                        // customizedaccount already present and account absent: nothing changes.
                        val needUpdateAccountSharedPreferenceStr = AppPrefs.getAccount(getContext())
                        if (needUpdateAccountSharedPreferenceStr == "") {
                            AppPrefs.saveAccount(getContext(), AppConfig.currentUser!!.customizedaccount!!)
                        } else {
                            if (!needUpdateAccountSharedPreferenceStr.split(",")
                                    .contains(AppConfig.currentUser!!.customizedaccount) && !needUpdateAccountSharedPreferenceStr.split(
                                    ","
                                ).contains(AppConfig.currentUser!!.account)
                            ) {
                                AppPrefs.saveAccount(
                                    getContext(),
                                    "$needUpdateAccountSharedPreferenceStr,${AppConfig.currentUser!!.customizedaccount}"
                                )
                            } else if (needUpdateAccountSharedPreferenceStr.split(",")
                                    .contains(AppConfig.currentUser!!.account)
                            ) {
                                var newAccountSb = StringBuilder()
                                for (i in needUpdateAccountSharedPreferenceStr.split(",")) {
                                    newAccountSb.append(
                                        if (i != AppConfig.currentUser!!.account) "$i," else "${AppConfig.currentUser!!.customizedaccount},"
                                    )
                                }
                                // Each element was written with a trailing comma, so the last
                                // character is cut off. An empty builder would give "", but split
                                // always yields at least one element, so the builder always has
                                // content.
                                val newAccountStr = if (newAccountSb.isNotEmpty()) {
                                    newAccountSb.toString().substring(0, newAccountSb.length - 1)
                                } else {
                                    ""
                                }
                                AppPrefs.saveAccount(
                                    getContext(),
                                    newAccountStr
                                )
                            }
                        }

                        // Stores the returned token, the display label
                        // "customizedaccount【nickname】", the token on its own, and the base URL,
                        // all keyed by customizedaccount.
                        AppPrefs.savePassword(
                            getContext(),
                            AppConfig.currentUser!!.customizedaccount!!,
                            AppConfig.currentUser!!.token!!
                        )
                        AppPrefs.saveCustomerAccount(
                            getContext(),
                            AppConfig.currentUser!!.customizedaccount!!,
                            "${AppConfig.currentUser!!.customizedaccount!!}【${AppConfig.currentUser!!.nickname}】"
                        )
                        AppPrefs.savePasswordToken(getContext(), AppConfig.currentUser!!.token!!)
                        AppPrefs.saveBaseUrl(getContext(), AppConfig.currentUser!!.customizedaccount!!, AppConfig.baseUrl)

                        // Finds the entry "604" in the split list. It is removed below unless cost
                        // is exactly 1. A null cost also counts as not 1.
                        var targetHasSiteId: String? = null
                        AppConfig.currentUser!!.split?.apply {
                            for (shopId in this) {
                                if (shopId.equals("604")) {
                                    targetHasSiteId = shopId
                                    break
                                }
                            }
                        }

                        var hasOnLineShop =
                            AppConfig.currentUser != null && AppConfig.currentUser!!.cost != null && AppConfig.currentUser!!.cost == 1
                        if ((AppConfig.currentUser != null && !hasOnLineShop) && targetHasSiteId != null) {
                            AppConfig.currentUser?.split?.remove(targetHasSiteId)
                        }

                        // Registers the device value from the response as the push alias, then
                        // opens ActivityHome with a zoom transition and finishes, so back does not
                        // return to login.
                        JPushInterface.setAlias(getContext(), AppConfig.serverPort, AppConfig.currentUser!!.device)
                        startActivity(Intent(getContext(), ActivityHome::class.java))
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
                        finish()
                    }
                } else {
                    // When success is false, the server message is shown as a top tip on the root
                    // view and the user stays on this screen.
                    val msg = result.getString("msg")
                    showTopTip(main, msg)
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Every network or parsing error, including exceptions thrown inside onSuccess,
                // shows the same generic network-error toast.
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(e: Callback.CancelledException?) {}

            // Runs after onSuccess, onError or onCancelled, so the inputs, button text and spinner
            // are restored on every path, even after finish() has been called.
            override fun onFinished() {
                login_login.isEnabled = true
                login_account.isEnabled = true
                login_pwd.isEnabled = true
                login_loading.clearAnimation()
                login_loading.visibility = View.GONE
                login_login.text = "登录"
            }
        })
    }

    /**
     * The button is enabled only when both fields are non-empty. Whitespace counts as content.
     */
    fun updateLoginButton() {
        login_login.isEnabled =
            login_account.text.length != 0 && login_pwd.text.length != 0
    }

    @SuppressLint("inflateParams")
    fun showPrivacyDialog() {
        // The dialog cannot be dismissed by back or outside touches. Only the no and yes buttons
        // close it, through the listeners given the dialog.
        val dialog = Dialog(getContext(), R.style.dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privay, null)
        val dialogWindow =
            (dialogView.findViewById<View>(R.id.dialog_py_content) as TextView)
        dialogView.findViewById<View>(R.id.dialog_py_no).setOnClickListener(
            ActionClickListener3(27, dialog, this))
        dialogView.findViewById<View>(R.id.dialog_py_yes).setOnClickListener(
            ClickDispatcher2(24, dialog, this))
        //设置点击事件
        val style =
            SpannableStringBuilder("欢迎使用示例网络信息服务总公司的蜘蛛点·云尚App！在你使用时，需要连接数据网络或者WLAN网络，产生的流量费用请咨询当地运营商。在你使用蜘蛛点·云尚App服务前，请认真阅读《隐私政策》和《用户协议》全部条款，你同意并接受全部条款后再开始使用我们的服务。")
        //设置部分字体大小
        style.setSpan(
            RelativeSizeSpan(1.05f),
            0,
            127,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置部分颜色
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#810DB7")),
            87,
            93,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#810DB7")),
            94,
            100,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置部分文字可点击
        style.setSpan(
            object : ClickableSpan() {
                //设置样式
                override fun updateDrawState(ds: TextPaint) {
                    // This draw state sets its own color and underline, drawn on top of the
                    // earlier ForegroundColorSpan over the same range.
                    ds.color = Color.parseColor("#985FB2")
                    ds.isUnderlineText = true
                }

                override fun onClick(view: View) {
                    val intent = Intent(getContext(), ActivityPrivacy::class.java)
                    // type 1 opens the privacy policy page in ActivityPrivacy. The second span
                    // below sends type 2 for the user agreement.
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            },
            87,
            93,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
            object : ClickableSpan() {
                //设置样式
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#985FB2")
                    ds.isUnderlineText = true
                }

                override fun onClick(view: View) {
                    val intent = Intent(getContext(), ActivityPrivacy::class.java)
                    intent.putExtra("type", 2)
                    startActivity(intent)
                }
            },
            94,
            100,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the two clickable spans would not react to taps.
        dialogWindow.movementMethod = LinkMovementMethod.getInstance()
        dialogWindow.text = style
        // Fixes the content width at 300 dp converted to pixels. Example: density 3.0 gives 900
        // px, while the height wraps the content.
        dialogView.findViewById<View>(R.id.dialog_py_view).layoutParams =
            LinearLayout.LayoutParams((300 * getDisplayMetrics().density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setContentView(dialogView)
        dialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and, when all are granted, the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
