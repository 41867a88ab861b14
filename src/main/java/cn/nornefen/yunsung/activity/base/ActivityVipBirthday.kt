/*
 * Lists members from one of two record endpoints, lets the user select some, and opens the SMS
 * composer addressed to their accounts. The intent extra "type" picks the endpoint and labels: 0
 * or missing is the default, and 1 retitles the screen and hides the mode button. On every resume,
 * onResume checks a permission split and reloads the list. loadVipList fills the BirthdayAdapter,
 * then calls updateSelectionState to bring the select-all toggle and the send button in line with
 * the selection. Sending goes through requestSendSms and then checkPermission, which either sends
 * at once or asks for SEND_SMS and continues in onPermissionsGranted.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.containsSplit
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BirthdayAdapter
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView
import graphics.ColorUtil
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.AppSettingsDialog

class ActivityVipBirthday : ActivityBase3(), EasyPermissions.PermissionCallbacks {
    companion object {
        const val DEFAULT_TYPE = 0

        /**
         * Gives outside callers a way to reach the private checkPermission.
         */
        @JvmStatic
        fun requestSendSms(activity: ActivityVipBirthday) {
            activity.checkPermission()
        }
    }
    var type: Int = 0
    var adapter: BirthdayAdapter? = null
    /**
     * Mirrors the select-all label and is written only by updateSelectionState.
     */
    var allSelected: Boolean = false
    /**
     * Holds the last decoded data array and stays null until a request succeeds.
     */
    var vipList: ArrayList<VipEntity>? = null
    /**
     * Counts the selected entries. With 3 of 3 selected, the toggle reads "取消全部" in red and
     * allSelected is true. With 2 of 3, send is enabled and the toggle resets to "全部" in blue.
     * With 0, send is also disabled.
     */
    fun updateSelectionState() {
        var count = 0
        for (entity in adapter!!.list!!) {
            if (entity.isSelect) {
                count++
            }
        }
        if (count > 0) {
            findViewById<TextView>(R.id.vipBirthday_send).isEnabled = true
            // Returns early so the reset to "全部" below does not overwrite the all-selected state.
            if (count == adapter!!.itemCount) {
                findViewById<TextView>(R.id.vipBirth_all).text = "取消全部"
                allSelected = true
                findViewById<TextView>(R.id.vipBirth_all).setTextColor(ColorUtil.getColor(R.color.colorRed, getContext()))
                return
            }
        } else {
            findViewById<TextView>(R.id.vipBirthday_send).isEnabled = false
        }
        findViewById<TextView>(R.id.vipBirth_all).text = "全部"
        allSelected = false
        findViewById<TextView>(R.id.vipBirth_all).setTextColor(ColorUtil.getColor(R.color.colorBlue, getContext()))
    }
    /**
     * Hides the network-error view before each attempt. The loading dialog shown here is dismissed
     * in onFinished, which runs after either success or error.
     */
    fun loadVipList() {
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        showLoadingDialog()
        // Type 0 uses memberBrecordsUrl and any other type uses memberTrecordsUrl.
        val url = if (this.type == 0) AppState.memberBrecordsUrl else AppState.memberTrecordsUrl
        val params = RequestParams(url)
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("st", "${AppState.currentUser!!.store}")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // Throws if result is null. On success the list is replaced, the selection state
                // is recomputed, and the empty view appears only when the new list has zero items.
                if (result!!.getBoolean("success")) {
                    vipList = AppState.gson.fromJson(result.toString(), TempVip::class.java).data
                    adapter!!.list = vipList!!
                    adapter!!.notifyDataSetChanged()
                    updateSelectionState()
                    findViewById<View>(R.id.item_emp_view).visibility =
                        if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    // Failed responses pass their msg to handleLoginError, and the displayed list
                    // is left unchanged.
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Only the retry view is shown, and the previous list stays in the adapter.
                findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            }
            override fun onCancelled(cex: Callback.CancelledException?) {}
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }
    /**
     * Selected accounts A and B are joined as "A;B;", and the trailing ";" is then cut, giving
     * "smsto:A;B". ACTION_VIEW opens a composer with these recipients and does not send anything
     * itself. With nothing selected, the method returns without starting an activity.
     */
    fun sendSms() {
        val phones = StringBuilder()
        for (entity in adapter!!.list!!) {
            if (entity.isSelect) {
                phones.append(entity.account + ";")
            }
        }
        if (phones.isEmpty()) return
        val uri = Uri.parse("smsto:${phones.toString().subSequence(0, phones.toString().length - 1)}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vipbirthday)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        this.type = intent.getIntExtra("type", DEFAULT_TYPE)
        // Only type 1 changes the labels. Any other non-zero type keeps the birthday labels but
        // still loads from memberTrecordsUrl.
        if (type == 1) {
            findViewById<DinTextView>(R.id.colorManager_title).text = "年卡到期提醒"
            findViewById<TextView>(R.id.vipBirth_t3).text = "到期时间"
            findViewById<TextView>(R.id.vipBirthday_mode).visibility = View.GONE
        }
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(VipBirthdayClickListener(this, 0))
        findViewById<AppCompatImageView>(R.id.vipBirth_back).setOnClickListener(VipBirthdayNavListener(this, 0))
        findViewById<TextView>(R.id.vipBirth_all).setOnClickListener(VipBirthdayClickListener(this, 1))
        findViewById<TextView>(R.id.vipBirth_all).setTextColor(ColorUtil.getColor(R.color.colorBlue, getContext()))
        findViewById<RecyclerView>(R.id.vipBirthday_rv).layoutManager = 
            LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        adapter = BirthdayAdapter(getContext(), VipBirthdayListener(this))
        // The adapter receives the same type as the activity, so both sides agree on the mode.
        adapter!!.mode = this.type
        findViewById<RecyclerView>(R.id.vipBirthday_rv).adapter = adapter
        findViewById<TextView>(R.id.vipBirthday_mode).setOnClickListener(VipBirthdayNavListener(this, 1))
        findViewById<TextView>(R.id.vipBirthday_send).setOnClickListener(VipBirthdayClickListener(this, 2))
        setupFloatButton()
    }
    override fun onResume() {
        super.onResume()
        // Type 0 requires split "576" and other types require "595". Because the check runs on
        // every resume, the list is reloaded each time the screen returns to the front, for
        // example after the SMS app closes.
        if (if (type == DEFAULT_TYPE) 
            containsSplit(AppState.currentUser, "576") else containsSplit(AppState.currentUser, "595")) {
            updateSelectionState()
            loadVipList()
        } else {
            ToastUtils.showResultToast(getContext(), 10, 0, "没有权限")
            // Without the permission, a toast is shown and the screen is left straight away.
            onBackPressed()
        }
    }
    @AfterPermissionGranted(600)
    private fun checkPermission() {
        val perms = arrayOf("android.permission.SEND_SMS")
        if (EasyPermissions.hasPermissions(this, *perms)) {
            sendSms()
        } else {
            // The result comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions. EasyPermissions then calls onPermissionsGranted or
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "发送短信权限", 100, *perms)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, 
                                             permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        sendSms()
    }
    /**
     * A denial never reaches sendSms. It only opens a dialog that directs the user to the app's
     * settings screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }
}
