/*
 * Lists member levels from AppState.msettingRecordsUrl for the group passed in the "group" extra,
 * and marks the level passed in "data" as selected. onCreate reads the extras, wires the views to
 * listener objects that take this activity, turns off load-more and calls loadRanges.
 * RangeLoadCallback then fills the list and updates the views. When request 111 comes back with
 * result 1, that result is passed on to this screen's caller and the screen closes.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.GoodsUtils
import app.vip.listener.RangeSelectClickListener
import app.vip.listener.SearchClearWatcher
import app.vip.listener.SelectVipRangeCallback
import app.vip.listener.VipRangeClickListener3
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter2
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.VipRange
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.xutils.http.RequestParams
import app.util.AppState
import unnamed.CommonUtils

class ActivitySelectVipRange : ActivityBase3() {

    /**
     * Read from the "addAll" extra. When true, RangeLoadCallback puts a blank VipRange at index 0
     * and counts it when deciding whether the list is empty.
     */
    var addAll = false
    var rangeAdapter: SelectGroupAdapter2? = null
    var goodsGroup: GoodsGroup? = null
    /**
     * May be null; RangeLoadCallback gives it to the adapter as the selection after every load.
     */
    var selectedRange: VipRange? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pl)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)

        addAll = intent.getBooleanExtra("addAll", false)
        // Cast as non-null, so a missing "group" extra throws here; loadRanges also reads its id
        // with !!.
        goodsGroup = intent.getSerializableExtra("group") as GoodsGroup
        selectedRange = intent.getSerializableExtra("data") as VipRange?

        findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener(VipRangeClickListener3(this, 0))
        findViewById<TextView>(R.id.select_group_title).text = "请选择会员等级"
        findViewById<TextView>(R.id.select_group_empTv).text = "没有会员等级"
        findViewById<TextView>(R.id.select_group_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "728")) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.select_group_add).setOnClickListener(RangeSelectClickListener(this, 0))
        // Only pull-to-refresh is offered, and the request carries no page parameter, so one
        // response holds the whole list.
        findViewById<PullToRefreshLayout>(R.id.select_group_pl).setCanLoadMore(false)
        findViewById<PullToRefreshLayout>(R.id.select_group_pl).setRefreshListener(SelectVipRangeCallback(this))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(VipRangeClickListener3(this, 1))

        findViewById<TextView>(R.id.item_search_sure).isEnabled = true
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(RangeSelectClickListener(this, 1))
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(18, this))

        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(SearchClearWatcher(this))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener(RangeSelectClickListener(this, 2))
        findViewById<TextView>(R.id.item_search_add).setOnClickListener(VipRangeClickListener3(this, 2))
        findViewById<RecyclerView>(R.id.select_group_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rangeAdapter = SelectGroupAdapter2(context, SelectVipRangeCallback(this))
        findViewById<RecyclerView>(R.id.select_group_rv).adapter = rangeAdapter

        loadRanges(false, true)
    }

    /**
     * dialog only decides whether the loading dialog is shown. refresh goes to RangeLoadCallback,
     * whose onFinished dismisses the dialog whenever refresh is false, even if no dialog was
     * shown.
     */
    fun loadRanges(refresh: Boolean, dialog: Boolean) {
        if (dialog) showLoadingDialog()
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE

        val recordsUrl = AppState.msettingRecordsUrl
        val params = RequestParams(recordsUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        // The company group comes from storeSetting.comgroup, so storeSetting must be set. The
        // member group id is sent as is, so an id of -1 goes out as "-1", not as an empty value.
        params.addBodyParameter("id", AppState.storeSetting!!.comgroup.toString())
        params.addBodyParameter("mgid", goodsGroup!!.id.toString())
        CommonUtils.addTextParameterAndGetHttp(findViewById(R.id.item_search_et), params, "key").post(params, RangeLoadCallback(refresh, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 1 for request 111 is forwarded unchanged to this activity's caller via
        // setResult, and the screen then closes. Any other result leaves the screen open.
        if (requestCode == 111) {
            if (resultCode == 1) {
                setResult(1, data)
                onBackPressed()
            }
        }
    }

    /**
     * Also called from onActivityResult to close the screen after forwarding a result, so both
     * paths use the same exit animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    companion object {
        const val FIRST_PAGE = 0
    }
}
