/*
 * Shows the server's colors as a multi-select list. onCreate reads "addAll", "isEdit", the
 * preselected colors ("data") and the "old" colors from the intent, wires listeners, sets the
 * adapter and then calls loadColors. loadColors posts the token, the company and the store
 * setting's comgroup as msgid, and caches the result in allColors. filterColors rebuilds
 * filteredColors from allColors on every call and points the adapter either at it or back at
 * allColors. Each refresh reassigns this activity's selectedColors list to the adapter, and
 * request code 111 triggers a reload.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.ColorGroupAdapter
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.TempColor
import kotlinx.android.synthetic.main.activity_select_group.*
import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import unnamed.CommonUtils

//选择颜色界面
class ActivitySelectColor : ActivityBase3() {

    companion object {
        @JvmField
        val defaultPosition = 0
    }

    lateinit var adapter: ColorGroupAdapter
    /**
     * Unfiltered list from the last successful load, or null before one.
     */
    private var allColors: ArrayList<Color>? = null
    /**
     * Filled from the "old" extra, and left empty when that extra is absent.
     */
    lateinit var oldColors: ArrayList<Color>
    var isEdit: Boolean = false
    private var showAllOption: Boolean = false
    /**
     * A val, so the single instance filled from the "data" extra lasts for the activity's
     * lifetime.
     */
    val selectedColors = ArrayList<Color>()
    /**
     * Reused buffer that is cleared and refilled on each filter, so the adapter can keep referring
     * to it between filters.
     */
    private val filteredColors = ArrayList<Color>()

    //数据加载初始化
    fun loadColors() {
        showLoadingDialog()
        // Runs on every call, so a retry hides the error view until the new request fails again.
        itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.colorRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        // Requires AppState.storeSetting to be loaded already; its comgroup is sent as msgid.
        val stroeSetting = AppState.storeSetting!!
        params.addBodyParameter("msgid", stroeSetting.comgroup.toString())
        x.http().post(params, object: Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {

            }
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                AppState.gson
                // On failure the error view appears; its retry button is wired in onCreate.
                itemNetWrong_view.visibility = View.VISIBLE
            }
            override fun onFinished() {
                dismissLoadingDialog()
            }
            override fun onSuccess(result: JSONObject) {

                if (result.getBoolean("success")) {
                    flagL = false
                    allColors = AppState.gson.fromJson(result.toString(), TempColor::class.java).data
                    if (showAllOption) {
                        // A default-constructed Color is placed at index 0 each time the "addAll"
                        // option is on.
                        allColors!!.add(0, Color())
                    }
                    adapter.apply {
                        this.colorList = allColors!!
                        this.selectedColors = this@ActivitySelectColor.selectedColors
                    }.notifyDataSetChanged()
                    // Only the general empty placeholder is toggled here; item_emp_view is left as
                    // it was.
                    select_group_emp.visibility =
                            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    //颜色搜索初始化
    fun filterColors() {
        // Reads the field's current text directly, so the result is the same whoever triggers the
        // call.
        val sn = item_search_et.text.toString()
        // An empty query shows the full list, or an empty list when nothing has loaded yet.
        if (sn.isEmpty()) adapter.colorList = allColors ?: ArrayList() else {
            filteredColors.apply {
                clear()
                allColors?.filter {
                    // An entry with id -1 matches only when the query equals its colorname
                    // exactly, while the others match by case-sensitive substring. For example,
                    // the query "Re" keeps a normal color "Red", but an id -1 entry named "Red"
                    // needs the query "Red".
                    if (it.id == -1) it.colorname == sn
                    else it.colorname!!.contains(sn)
                }?.toCollection(this)
            }
            adapter.colorList = filteredColors
        }
        item_emp_view.visibility =
                if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        // Assigned before notifyDataSetChanged so that redrawn rows reflect the current selection.
        adapter.selectedColors = selectedColors
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)
        showAllOption = intent.getBooleanExtra("addAll", false)
        isEdit = intent.getBooleanExtra("isEdit", false)
        select_group_title.text = context.getString(R.string.selectColor)
        select_group_empTv.text = context.getString(R.string.noColor)
        select_group_add.setOnClickListener { ToastUtils.showToast(context, ToastUtils.TYPE_ERROR_LOGIC, context.getString(R.string.hasNotPower)) }
        sp_close.setOnClickListener(SelectColorClickListener2(this, 0))

        // The extra is cast to ArrayList and each item to Color, so a wrong type throws
        // ClassCastException.
        val select = intent.getSerializableExtra("data")
        if (select != null) {
            (select as ArrayList<*>).forEach {
                selectedColors.add(it as Color)
            }
        }
        val old = intent.getSerializableExtra("old")
        oldColors = ArrayList()
        if (old != null) {
            (old as ArrayList<*>).forEach {
                oldColors.add(it as Color)
            }
        }

        itemNetWrong_retry.setOnClickListener(SelectColorClickListener(this, 1))
        // This listener replaces the one set above and opens the add-color screen (111).
        select_group_add.setOnClickListener(SelectColorClickListener2(this, 1))

        select_group_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        //颜色列表子项数据需求
        adapter = ColorGroupAdapter(context, SelectColorItemListener(this))
        select_group_sure.visibility = View.VISIBLE
        select_group_sure.setOnClickListener(SelectColorClickListener(this, 2))
        select_group_rv.adapter = adapter
        item_search_sure.visibility = View.GONE
        item_search_et.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }
        item_search_et.addTextChangedListener(SelectColorSearchWatcher(this))
        // Called after the adapter is attached, since the success callback writes into it.
        loadColors()
        // Evaluated once, from the colors passed in at start.
        select_group_sure.isEnabled = selectedColors.size > 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 reloads the list; other codes are ignored.
        if (requestCode == 111) {
            loadColors()
        }
    }

    /**
     * Finishes with the zoomin and push_bottom_out transition without setting a result here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
