/*
 * Shows a pull-to-refresh list of members fetched page by page from AppState.memberRecordsUrl,
 * filtered by member group, member level and the search text. onCreate wires each view to a
 * listener object that receives this activity, then works out the group from the "st" store extra
 * or from the current user's store settings, and loads the first page. loadMembers posts the
 * request, and its inline callback either replaces the adapter list or appends to it, then sets
 * the empty view and the two add buttons according to whether search text is present. The
 * inherited counter is sent as "p" and is read again in the callback, so callers must set it
 * before each loadMembers call.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.GoodsUtils
import app.vip.listener.SelectVipActionClickListener
import app.vip.listener.SelectVipClickListener
import app.vip.listener.VipSearchWatcher
import app.vip.listener.VipSelectListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipRange
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

class ActivitySelectVip : ActivityBase3() {

    /**
     * Created in onCreate before the first loadMembers call; every use in the callback
     * dereferences it with !!, so loading must not start before onCreate assigns it.
     */
    var memberAdapter: VipSelectAdapter? = null
    var storeEntity: StoreEntity? = null
    /**
     * Always assigned in onCreate before loading; an id of -1 sends an empty "mgid" filter instead
     * of a group id.
     */
    var goodsGroup: GoodsGroup? = null
    /**
     * An id of -1 on this object sends an empty "ms" filter; any other id is sent as its decimal
     * string.
     */
    val vipRange = VipRange()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pl)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)

        findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener(SelectVipClickListener(this, 0))
        findViewById<TextView>(R.id.select_group_title).text = "请选择会员"

        findViewById<EditText>(R.id.item_search_et).hint = "会员卡号、会员名称、电话号码等"
        findViewById<TextView>(R.id.item_search_sure).isEnabled = true
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(SelectVipActionClickListener(this, 0))

        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(VipSearchWatcher(this))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener(SelectVipClickListener(this, 1))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(SelectVipActionClickListener(this, 1))

        // The "st" extra may be missing; that null case is handled below by building an empty
        // StoreEntity.
        storeEntity = intent.getSerializableExtra("st") as StoreEntity?
        findViewById<RecyclerView>(R.id.select_group_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<PullToRefreshLayout>(R.id.select_group_pl).setRefreshListener(VipSelectListener(this))
        // The adapter gets its own VipSelectListener instance, separate from the one registered on
        // the refresh layout above.
        memberAdapter = VipSelectAdapter(context, VipSelectListener(this))

        findViewById<TextView>(R.id.select_group_add).setOnClickListener(SelectVipClickListener(this, 2))
        findViewById<TextView>(R.id.item_search_add).setOnClickListener(SelectVipActionClickListener(this, 2))

        findViewById<TextView>(R.id.item_emp_tv).text = "还没有会员哦~"
        findViewById<RecyclerView>(R.id.select_group_rv).adapter = memberAdapter

        goodsGroup = GoodsGroup()
        // Without a passed store, an empty StoreEntity is built. Only a non-company user gets it
        // filled from the user, with the group taken from the store settings. A company user keeps
        // a fresh GoodsGroup. AppState.currentUser and storeSetting are dereferenced with !!, so
        // they must be set before this screen opens.
        if (storeEntity == null) {
            storeEntity = StoreEntity()
            if (!AppState.currentUser!!.isCompany()) {
                AdapterUtils.setStoreId(AppState.currentUser, storeEntity!!)
                AdapterUtils.setStoreNameFromUser(AppState.currentUser, storeEntity!!)
                goodsGroup!!.id = AppState.storeSetting!!.membergroup
                goodsGroup!!.gname = AppState.storeSetting!!.membergname
            }
        } else {
            goodsGroup!!.id = storeEntity!!.membergroup
        }
        // Resetting to FIRST_PAGE makes the response replace the adapter list rather than append
        // to it.
        counter = FIRST_PAGE
        loadMembers(false, false, true)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    /**
     * showDialog shows the loading dialog up front. refresh and loadMore only decide which
     * indicator onFinished closes, and loadMore also decides whether counter is stepped back on
     * error.
     */
    fun loadMembers(refresh: Boolean, loadMore: Boolean, showDialog: Boolean) {
        if (showDialog) showLoadingDialog()
        // Hides the inherited network-error view before retrying, but only while flagL is set; a
        // successful response clears flagL.
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE

        val reqUrl = AppState.memberRecordsUrl
        val params = RequestParams(reqUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        // Example: a group id of -1 sends "mgid" as "", and any other id sends the string that
        // AdapterUtils.getGroupIdString builds from the group.
        params.addBodyParameter("mgid", if (goodsGroup!!.id == -1) "" else AdapterUtils.getGroupIdString(goodsGroup!!))
        params.addBodyParameter("ms", if (vipRange.id == -1) "" else vipRange.id.toString())
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        params.addBodyParameter("ot", "2")
        // The search EditText is passed to CommonUtils with the key "key", and the object it
        // returns performs the POST with the same params.
        CommonUtils.addTextParameterAndGetHttp(findViewById(R.id.item_search_et), params, "key").post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val data = result.getString("data")
                    // The "data" field is itself a JSON string that is parsed a second time with
                    // Gson into TempVip. A null member list throws at the !! below.
                    val member = AppState.gson.fromJson(data, TempVip::class.java).member
                    // The page is chosen by the counter at response time. For example, counter 0
                    // replaces the list, while counter 2 appends the new members after the ones
                    // already shown.
                    if (counter == FIRST_PAGE) {
                        memberAdapter!!.list = member!!
                    } else {
                        memberAdapter!!.list.addAll(member!!)
                    }
                    memberAdapter!!.notifyDataSetChanged()
                    // With an empty search box, the generic empty text is used and the top add
                    // button depends on the "573" check on the current user. With a search term,
                    // only the search add button can show, and only when the "573" check passes
                    // and no member matched.
                    if (GoodsUtils.isTextEmpty(findViewById(R.id.item_search_et))) {
                        findViewById<TextView>(R.id.select_group_empTv).text = "还没有会员哦~"
                        findViewById<TextView>(R.id.select_group_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "573")) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        findViewById<TextView>(R.id.item_search_add).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.select_group_empTv).text = "没有搜索到会员~"
                        findViewById<TextView>(R.id.select_group_add).visibility = View.GONE
                        findViewById<TextView>(R.id.item_search_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "573")) {
                            if (memberAdapter!!.itemCount == 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        } else {
                            View.GONE
                        }
                    }
                    // The empty view follows the adapter's item count after the list update, so an
                    // appended empty page does not show it while earlier items remain.
                    findViewById<LinearLayout>(R.id.select_group_emp).visibility = if (memberAdapter!!.itemCount == 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    // A response with success false is passed to the inherited handleLoginError
                    // together with its "msg" text.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // After a failed load-more, counter is stepped back by one (for example from 3 to
                // 2), so the failed page number is not kept.
                if (loadMore) counter--
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            // Runs after success or error. Only one indicator is closed, and showDialog wins: with
            // showDialog and refresh both true, only the dialog is dismissed and the refresh
            // layout is left as is.
            override fun onFinished() {
                if (showDialog) {
                    dismissLoadingDialog()
                } else if (refresh) {
                    findViewById<PullToRefreshLayout>(R.id.select_group_pl).finishRefresh()
                } else if (loadMore) {
                    findViewById<PullToRefreshLayout>(R.id.select_group_pl).finishLoadMore()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 with result code 1 triggers a reload; the reload starts from the
        // first page and shows no dialog.
        if (requestCode == 111 && resultCode == 1) {
            counter = FIRST_PAGE
            loadMembers(false, false, false)
        }
    }

    companion object {
        const val FIRST_PAGE = 0
    }
}
