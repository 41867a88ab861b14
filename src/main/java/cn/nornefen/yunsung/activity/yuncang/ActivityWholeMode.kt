/*
 * Shows the company's receipt templates from the print-template list endpoint and marks the one
 * stored as default in AppPrefs. loadModes turns each returned row into a ModeEntity by parsing
 * its tmplcontent JSON, then copies the row's id, name and raw content onto the result. One
 * WholeModeListener serves as refresh listener, swipe-menu creator and item-click listener. Adding
 * a template starts ActivityWholeModeAdd with request 111, and any return from that request
 * reloads the list.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.DispatchingListener
import app.listeners.WholeModeListener
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.WholeModeAdapter
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempWholeMode
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 选择默认小票模板。fromType 0：在此页设默认；1：设默认后返回（打印时还没有默认模板，从提示进入）。
 */
class ActivityWholeMode : ActivityBase3() {

    /**
     * Read from the fromType extra, 0 when the caller sets none.
     */
    var fromType = 0
    var adapter: WholeModeAdapter? = null
    /**
     * Read-only alias of adapter; it has no storage of its own.
     */
    val modeAdapter get() = adapter
    var dialog: Dialog? = null
    /**
     * Read-only alias of dialog.
     */
    val modeDialog get() = dialog

    // 预览弹窗（pop_mode）里的视图，由 WholeModeListener 首次点开时填入
    var hintText: TextView? = null
    var sectionView: View? = null
    var titleView: TextView? = null
    var templateView: View? = null
    var listView: View? = null
    /**
     * The setter is renamed on the JVM because its default name, setContentView, would clash with
     * Activity's own setContentView(View).
     */
    @set:JvmName("setContentPanel") var contentView: View? = null
    var footerView: View? = null
    var headView: View? = null
    var rootView: View? = null
    var panelView: View? = null
    var bottomLayout: LinearLayout? = null
    var toolbarLayout: LinearLayout? = null

    /**
     * Exposes the inherited context through a function and returns whatever context holds at call
     * time.
     */
    fun getMContext() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_mode_new)
        setStatusBarColor(this, R.color.colorHead)
        fromType = intent.getIntExtra("fromType", 0)
        findViewById<TextView>(R.id.head_title).text = "选择默认模板"
        findViewById<View>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.head_more).setOnClickListener {
            startActivityForResult(Intent(context, ActivityWholeModeAdd::class.java), 111)
        }
        // Retry repeats a plain load, with the loading dialog.
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener { loadModes(false) }

        // The same object is passed below as refresh listener, swipe-menu creator and item-click
        // listener.
        val listener = WholeModeListener(this)
        adapter = WholeModeAdapter(this)
        findViewById<SwipeRefreshLayout>(R.id.wmn_sl).setOnRefreshListener(listener)
        findViewById<SwipeRecyclerView>(R.id.wmn_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeMode)
            setSwipeMenuCreator(listener)
            setOnItemMenuClickListener(DispatchingListener(-645, this@ActivityWholeMode))
            setOnItemClickListener(listener)
            adapter = this@ActivityWholeMode.adapter
        }
        loadModes(false)
    }

    fun loadModes(isRefresh: Boolean) {
        // A pull-to-refresh already shows its spinner, so the loading dialog is used only for
        // plain loads.
        if (!isRefresh) showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.retailPrintTemplateListUrl)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A false success flag sends msg to handleLoginError and leaves the current list
                // in place.
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                // A missing data array becomes an empty list, which shows the empty view below.
                val rows = AppState.gson.fromJson(result.toString(), TempWholeMode::class.java).data ?: ArrayList()
                val list = ArrayList<ModeEntity>()
                for (row in rows) {
                    // Use the template parsed from tmplcontent; if tmplcontent is null or empty,
                    // or parses to null, fall back to the row itself.
                    val mode = (if (row.tmplcontent.isNullOrEmpty()) null
                    else AppState.gson.fromJson(row.tmplcontent, ModeEntity::class.java)) ?: row
                    // Whichever object is kept gets the row's id, name and raw content, so the
                    // list entry matches the server row.
                    mode.id = row.id
                    mode.tmplname = row.tmplname
                    mode.tmplcontent = row.tmplcontent
                    list.add(mode)
                }
                adapter!!.list = list
                // The stored default is read again on each load so the highlight follows changes
                // made since the last one.
                adapter!!.selectedId = AppPrefs.getDefaultMode(context)
                adapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.item_emp_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (adapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Clears both the refresh spinner and the loading dialog, since either may be
                // showing.
                findViewById<SwipeRefreshLayout>(R.id.wmn_sl).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for request 111 whatever the result code, so returning from the add screen
        // without saving still fetches the list again.
        if (requestCode == 111) loadModes(false)
    }
}
