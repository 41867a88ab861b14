/*
 * Keeps the company's receipt templates in a swipeable list loaded from the print-template list
 * endpoint, with the default stored in AppPrefs marked. Header buttons go to
 * WholeModeClickListener3 with indexes 0 to 2 and swipe-menu clicks go to ModeListListener.
 * Refresh, swipe-menu creation and row taps all go to one WholeModeItemHandler. loadModes rebuilds
 * the list on each call from rows whose tmplcontent JSON is parsed into a ModeEntity carrying the
 * row's id and name, and a result for request 111 triggers that reload.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listeners.ModeListListener
import app.listeners.WholeModeClickListener3
import app.listeners.WholeModeItemHandler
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
 * 小票模板：列表（左滑编辑 / 删除）、新增、点开预览并设为默认模板（AppPrefs.saveDefaultMode）。
 * modeType 0：在此页设默认；1：设默认后返回（从打印流程进入）。
 */
class ActivityWholeModeNew : ActivityBase3() {

    companion object {
        /**
         * Fallback for the fromType extra when the caller sets none.
         */
        const val DEFAULT_TYPE = 0
    }

    /**
     * Set from the fromType extra in onCreate.
     */
    var modeType = DEFAULT_TYPE
    var modeAdapter: WholeModeAdapter? = null
    var dialog: Dialog? = null

    // 预览弹窗（pop_mode）里的视图，由 WholeModeItemHandler 首次点开时填入
    var hintText: TextView? = null
    var sectionView: View? = null
    var sectionViewTwo: View? = null
    var sectionViewThree: View? = null
    var sectionViewFour: View? = null
    var headerTextOne: TextView? = null
    var headerTextTwo: TextView? = null
    var footerView: View? = null
    var footerViewTwo: View? = null
    var actionView: View? = null
    var actionViewTwo: View? = null
    var actionViewThree: View? = null
    var actionViewFour: View? = null
    var actionViewFive: View? = null
    var toolbarLayout: LinearLayout? = null
    var contentLayout: LinearLayout? = null
    var emptyLayout: LinearLayout? = null
    var backIcon: ImageView? = null
    var addIcon: ImageView? = null
    var retryIcon: ImageView? = null
    var titleText: TextView? = null
    var moreText: TextView? = null
    var emptyText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_mode_new)
        setStatusBarColor(this, R.color.colorHead)
        modeType = intent.getIntExtra("fromType", DEFAULT_TYPE)
        findViewById<TextView>(R.id.head_title).text = "小票模板"
        findViewById<View>(R.id.head_back).setOnClickListener(WholeModeClickListener3(this, 0))
        findViewById<View>(R.id.head_more).setOnClickListener(WholeModeClickListener3(this, 1))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(WholeModeClickListener3(this, 2))

        // One handler object serves below as refresh listener, swipe-menu creator and item-click
        // listener.
        val handler = WholeModeItemHandler(this)
        modeAdapter = WholeModeAdapter(this)
        // Marks the stored default before the first load; loadModes reads it again when rows
        // arrive.
        modeAdapter!!.selectedId = AppPrefs.getDefaultMode(this)
        findViewById<SwipeRefreshLayout>(R.id.wmn_sl).setOnRefreshListener(handler)
        findViewById<SwipeRecyclerView>(R.id.wmn_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeModeNew)
            setSwipeMenuCreator(handler)
            // Clicks on swipe-menu items go to a separate ModeListListener.
            setOnItemMenuClickListener(ModeListListener(this@ActivityWholeModeNew))
            setOnItemClickListener(handler)
            adapter = modeAdapter
        }
        loadModes(false)
    }

    /** retail/printTemplateList：每行的 tmplcontent 是模板内容 JSON，解析后带上行的 id 与名称。 */
    fun loadModes(isRefresh: Boolean) {
        // Pull-to-refresh shows its own spinner, so the loading dialog is used only for plain
        // loads.
        if (!isRefresh) showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.retailPrintTemplateListUrl)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // With success false, the message goes to handleLoginError and the current list
                // stays.
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                // A missing data array becomes an empty list, which shows the empty view.
                val rows = AppState.gson.fromJson(result.toString(), TempWholeMode::class.java).data ?: ArrayList()
                val list = ArrayList<ModeEntity>()
                for (row in rows) {
                    // Null or empty tmplcontent skips parsing; otherwise the JSON text is parsed
                    // into a template.
                    val content = if (row.tmplcontent.isNullOrEmpty()) null
                    else AppState.gson.fromJson(row.tmplcontent, ModeEntity::class.java)
                    // Falls back to the row itself when there is no content or the parse yields
                    // null.
                    val mode = content ?: row
                    // The row's id, name and raw content are written onto whichever object is
                    // kept, so each entry carries the row's identity even when built from parsed
                    // content.
                    mode.id = row.id
                    mode.tmplname = row.tmplname
                    mode.tmplcontent = row.tmplcontent
                    list.add(mode)
                }
                modeAdapter!!.list = list
                // Read again after each load so the highlight follows the stored default.
                modeAdapter!!.selectedId = AppPrefs.getDefaultMode(context)
                modeAdapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.item_emp_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // If the list is empty, show the full network-error view with retry; otherwise the
                // rows stay and a toast is shown.
                if (modeAdapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Both indicators are cleared, since either may be showing.
                findViewById<SwipeRefreshLayout>(R.id.wmn_sl).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 111 reloads the list, whether or not a template was saved.
        if (requestCode == 111) loadModes(false)
    }
}
