/*
 * Shows a server-backed, searchable list of customers with swipe menus, pull-to-refresh and
 * load-more, plus a permission-gated phone call. onCreate attaches listener objects that each
 * receive this activity, then calls reloadList(true). reloadList sets counter to 0, and loadList
 * posts the company, the search text, an offset and a limit to AppState.customerCListUrl. loadList
 * then parses the reply into TempSupplier and fills the adapter, replacing the rows when counter
 * is 0 and appending them otherwise. The phone call depends on phoneNumber being set before
 * EasyPermissions reports a grant through onRequestPermissionsResult.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener
import app.callback.MessageHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.TempSupplier

import kotlinx.android.synthetic.main.activity_guest_account.*

import app.request.GoodsUtils
import app.adapter2.GuestAccountAdapter

import app.guest.ui.GuestListClickListener
import app.guest.ui.GuestListClickListener3
import app.guest.ui.GuestListItemListener
import app.guest.ui.GuestListRefreshListener
import app.guest.ui.GuestListSearchWatcher

import graphics.ColorUtil

import org.xutils.x
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import app.util.AppState
import app.util.ToastUtils

class ActivityGuestList : ActivityBase3(), EasyPermissions.PermissionCallbacks {
    /**
     * The MessageHandler gets the number 20 and this activity as its arguments.
     */
    val handler = Handler(MessageHandler(20, this))
    var adapter: GuestAccountAdapter? = null
    /**
     * callPhone puts this into the tel URI through a string template, so a null value becomes the
     * text null.
     */
    var phoneNumber: String? = null
    /**
     * This runs for any request code and any set of denied permissions, and it sends the user to
     * the app settings screen with the rationale shown.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_guest_account)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        head_title.text = "批发客户"
        head_back.setOnClickListener(GuestListClickListener3(this, 0))
        head_more.text = "新增客户"
        head_more.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, context))
        head_more.visibility = View.VISIBLE
        head_more.setOnClickListener(GuestListClickListener(this, 0))

        itemNetWrong_retry.setOnClickListener(GuestListClickListener3(this, 1))
        item_search_sure.run {
            isEnabled = true
            setOnClickListener(GuestListClickListener(this@ActivityGuestList, 1))
        }
        item_search_et.run {
            setOnEditorActionListener(EditorActionHandler(20, this@ActivityGuestList))
            addTextChangedListener(GuestListSearchWatcher(this@ActivityGuestList))
        }
        item_search_delete.setOnClickListener(GuestListClickListener(this, 2))
        // The search button is enabled and given a listener, but it starts hidden.
        item_search_sure.visibility = View.GONE
        item_search_add.setOnClickListener(GuestListClickListener3(this, 2))

        wgal_rv.run {
            layoutManager = LinearLayoutManager(this@ActivityGuestList.context, LinearLayoutManager.VERTICAL, false)
            setSwipeMenuCreator(DispatchingListener(18, this@ActivityGuestList))
            setOnItemMenuClickListener(ActivityCallbackRouter(this@ActivityGuestList, 21))
        }
        // The adapter is built here and attached to wgal_rv only after the refresh layout is set
        // up.
        adapter = GuestAccountAdapter(context, GuestListItemListener(this))

        wgal_pl.run {
            setCanLoadMore(true)
            setRefreshListener(GuestListRefreshListener(this@ActivityGuestList))
        }
        wgal_rv.adapter = adapter
        setupFloatButton()

        // The first load shows the loading dialog, and it sets counter to 0 so that the result
        // replaces the list.
        reloadList(true)
    }

    fun callPhone() {
        val call = Uri.parse("tel:$phoneNumber")
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission, which is why
        // the call only happens from onPermissionsGranted.
        val dialIntent = Intent(Intent.ACTION_CALL, call)
        startActivity(dialIntent)
    }

    override fun onPermissionsGranted(code: Int, list: MutableList<String>) {
        // The request code and the list are ignored, so any grant places a call to the current
        // phoneNumber.
        callPhone()
    }

    /**
     * The three flags also choose the cleanup in onFinished, where only the first true flag acts,
     * in the order refresh, load-more, dialog. For example, reloadList(true) passes false, false,
     * true, so the dialog is dismissed.
     */
    fun loadList(isRefresh: Boolean, isLoadMore: Boolean, showDialog: Boolean) {
        if (showDialog) this@ActivityGuestList.showLoadingDialog()
        // The full-page network error view is cleared only while no load has succeeded yet.
        if (isFirstLoad) itemNetWrong_view.visibility = View.GONE
        val ps = RequestParams(AppState.customerCListUrl)
        ps.addParameter("com", AppState.currentUser!!.company.toString())
        ps.addParameter("key", item_search_et.text.toString())
        // The offset is counter times 20, so a counter of 2 sends "40".
        ps.addParameter("off", (counter * 20).toString())
        ps.addParameter("lmt", retryLimit.toString())
        x.http().post(ps, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(it: JSONObject?) {
                when (it!!.getBoolean("success")) {
                    true -> {
                        isFirstLoad = false
                        // The JSON is serialised again and read by Gson into TempSupplier, whose
                        // data field holds the rows.
                        val response = AppState.gson.fromJson(it.toString(), TempSupplier::class.java) as TempSupplier
                        val entities = response.data
                        // When counter is 0 the list is replaced, as after a reload or a new
                        // search; any other value appends the page to the existing rows.
                        when {
                            counter == 0 -> adapter!!.items = entities!!
                            else -> adapter!!.items.addAll(entities!!)
                        }
                        adapter!!.notifyDataSetChanged()
                        val isEmpty = (adapter!!.itemCount == 0)
                        item_emp_view.visibility = when {
                            isEmpty -> View.VISIBLE
                            else -> View.GONE
                        }
                        when {
                            // The add-customer shortcut appears only when search text is present
                            // and the result list is empty.
                            !GoodsUtils.isTextEmpty(item_search_et) -> item_search_add.visibility =
                                    when {
                                        adapter!!.itemCount == 0 -> View.VISIBLE
                                        else -> View.GONE
                                    }
                            else -> item_search_add.visibility = View.GONE
                        }
                    }
                    // A false success flag passes the server's msg field to handleLoginError.
                    false -> handleLoginError(it.getString("msg"))
                }
            }

            override fun onFinished() {
                when {
                    isRefresh -> wgal_pl.finishRefresh()
                    isLoadMore -> wgal_pl.finishLoadMore()
                    showDialog -> this@ActivityGuestList.dismissLoadingDialog()
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Before the first successful load, a failure shows the retry view, which is wired in
            // onCreate. After that, a failure only shows a toast so that the current rows stay
            // visible.
            override fun onError(e: Throwable?, isCallback: Boolean) {
                when {
                    isFirstLoad -> itemNetWrong_view.visibility = View.VISIBLE
                    else -> ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }
        })
    }

    fun reloadList(showDialog: Boolean) {
        // Setting counter to 0 both resets the offset to 0 and makes loadList replace the rows
        // instead of appending.
        counter = 0
        loadList(false, false, showDialog)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 112 that returns result 1 triggers a reload, and that reload is
        // silent, with no dialog.
        when (requestCode) {
            112 -> when (resultCode) {
                1 -> reloadList(false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    companion object {
        const val STATE_IDLE = 0
    }
}
