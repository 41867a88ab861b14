package cn.nornefen.yunsung.activity.whole.wholesale

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.wholesale.RetailsCallbacks
import app.wholesale.RetailsDismissListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.entity.TempProm
import cn.nornefen.yunsung.entity.VipEntity
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.a_2
import org.xutils.http.RequestParams
import org.xutils.x
import permission.PermissionHelper
import permission.PermissionRequest
import unnamed.CommonUtils

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallbacks {

    private val goods = ArrayList<GoodsEntity>()
    private val pendingOrders = LinkedHashMap<Int, View>()
    private var itemView: TextView? = null

    override fun clearCache() {
        pendingOrders.clear()
    }

    fun searchGoods(key: String) {
        showLoading()
        val params = RequestParams(AppState.searchGoodsUrl)
        GoodsUtils.addCompanyParam(AppState.user, params, "com")
        CommonUtils.addTokenParam(AppState.user, params, "tkn")
        params.addBodyParameter("st", AppState.user!!.store.toString())
        params.addBodyParameter("key", key)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    val list = ArrayList<GoodsEntity>()
                    val jsonArray = result.getJSONArray("data")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val entity = GoodsEntity()
                        entity.id = jsonObject.getInt("id")
                        entity.image = jsonObject.getString("image")
                        entity.commcode = jsonObject.getString("commcode")
                        entity.commname = jsonObject.getString("commname")
                        entity.price = jsonObject.getString("price")
                        // Both retail price fields start equal to the searched price.
                        entity.retailpriceb = entity.price
                        entity.retailprice = entity.price
                        entity.citem = jsonObject.getInt("citem")
                        entity.colorname = jsonObject.getString("colorname")
                        entity.sizename = jsonObject.getString("sizename")
                        entity.stock = jsonObject.getInt("stock").toString()
                        entity.cnum = jsonObject.getInt("cnum")
                        entity.prom = (AppState.parser.parse(TempProm::class.java, jsonObject.toString()) as TempProm).prom
                        list.add(entity)
                    }
                    // An empty result only shows a toast. A single hit goes straight into the
                    // sale. Several hits open a picker popup.
                    when (list.size) {
                        0 -> ToastUtils.show(context, 2, "\u6ca1\u6709\u641c\u7d22\u5230\u5546\u54c1")
                        1 -> addGoods(list[0])
                        else -> {
                            // The popup and its RecyclerView are built once and reused. The
                            // adapter is recreated on each search so it gets the new callbacks and
                            // list.
                            if (memberDialogHolder == null) {
                                val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
                                memberDialogHolder = CustomPopupWindow(context, view)
                                popupRecycler = view.findViewById<View>(R.id.pop_recycle)!! as RecyclerView
                                popupRecycler!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                memberDialogHolder!!.setOnDismissListener(RetailsDismissListener(this@FragmentRetails, 0))
                            }
                            popupAdapter = GoodsAdapter(activity!!, RetailsCallbacks(this@FragmentRetails))
                            popupRecycler!!.adapter = popupAdapter
                            popupAdapter!!.list = list
                            popupAdapter!!.notifyDataSetChanged()
                            // The window is dimmed to half alpha while the picker shows. The
                            // dismiss listener attached above handles what happens on close.
                            WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
                            memberDialogHolder!!.showAtLocation(findView<LinearLayout>(id.main), Gravity.BOTTOM, 0, 0)
                        }
                    }
                } else {
                    showToast(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }

            // onFinished runs after either success or error, so the loading dialog is always
            // closed.
            override fun onFinished() {
                dismissLoading()
            }
        })
    }

    fun getGoodsList(isRefresh: Boolean, isLoadMore: Boolean) {
        val params = RequestParams(AppState.goodsListUrl)
        CommonUtils.addTokenParam(AppState.user, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.user, params, "com")
        params.addBodyParameter("p", page.toString())
        params.addBodyParameter("r", rows.toString())
        CommonUtils.addStoreParam(AppState.user, params, "st")
        CommonUtils.addTextParam(findView<EditText>(id.item_search_et), params, "key")
        // The ig flag is sent only when ignoreMode is 1.
        if (ignoreMode == 1) {
            params.addBodyParameter("ig", "1")
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    val data = (AppState.parser.parse(TempGoods::class.java, result.toString()) as TempGoods).data
                    // Page 0 replaces the adapter list, and later pages append to it. The page
                    // counter must be reset to 0 before a refresh.
                    if (page == 0) {
                        goodsAdapter2!!.list = data!!
                    } else {
                        goodsAdapter2!!.list.addAll(data!!)
                    }
                    // The empty hint follows the adapter's count after the merge, not the size of
                    // this page.
                    findView<TextView>(id.saleG_sEmp)!!.visibility =
                            if (goodsAdapter2!!.itemCount == 0) View.VISIBLE else View.GONE
                    goodsAdapter2!!.notifyDataSetChanged()
                } else {
                    showToast(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }

            override fun onFinished() {
                if (isRefresh) {
                    findView<PullToRefreshLayout>(id.saleG_sPl)!!.c()
                } else if (isLoadMore) {
                    findView<PullToRefreshLayout>(id.saleG_sPl)!!.b()
                }
            }
        })
    }

    /**
     * Returns 1.0 (no discount) unless a member is attached and its zsz is 1. Only month and day
     * are compared, so the birth year never matters. A birthday of 3 May gives bdaydiscount on any
     * 3 May and bmonthdiscount on 20 May. Any other date gives the regular discount. A blank rate
     * in any branch means 1.0.
     */
    private val vipDiscount: Double
        get() {
            if (adapter!!.vip != null && adapter!!.vip!!.zsz == 1) {
                val vipBirthday = adapter!!.vip!!.birthday
                val format = dateFormat
                // With zsz set to 1, a member with no birthday throws here.
                val dt: Date = format.parse(vipBirthday!!)
                val cal = Calendar.getInstance()
                cal.time = Date()
                // Calendar.MONTH is zero-based. Both sides add 1, so the comparison lines up.
                val mouth1 = cal.get(Calendar.MONTH) + 1
                val day1 = cal.get(Calendar.DAY_OF_MONTH)
                cal.time = dt
                val mouth2 = cal.get(Calendar.MONTH) + 1
                val day2 = cal.get(Calendar.DAY_OF_MONTH)
                return if (mouth1 == mouth2 && day1 == day2) {
                    val bdaydiscount = adapter!!.vip!!.bdaydiscount
                    if (bdaydiscount.isNullOrEmpty()) 1.0
                    else bdaydiscount.toDouble()
                } else if (mouth1 == mouth2) {
                    val bmonthdiscount = adapter!!.vip!!.bmonthdiscount
                    if (bmonthdiscount.isNullOrEmpty()) 1.0
                    else bmonthdiscount.toDouble()
                } else {
                    val discount = adapter!!.vip!!.discount
                    if (discount.isNullOrEmpty()) 1.0
                    else discount.toDouble()
                }
            } else return 1.0
        }

    /**
     * Unlike vipDiscount, this does not check zsz. Outside the birthday month the result is always
     * 1.0, because there is no regular point multiplier.
     */
    private val birthdayPointRate: Double
        get() {
            if (adapter!!.vip == null) return 1.0
            // A null birthday is replaced by a fallback string so the parse still gets input.
            val date: Date = dateFormat.parse(adapter!!.vip!!.birthday
                    ?: "1970-00-00")
            val cal = Calendar.getInstance()
            cal.time = Date()
            val mouth1 = cal.get(Calendar.MONTH) + 1
            val day1 = cal.get(Calendar.DAY_OF_MONTH)
            cal.time = date
            val mouth2 = cal.get(Calendar.MONTH) + 1
            val day2 = cal.get(Calendar.DAY_OF_MONTH)
            return if (mouth1 == mouth2 && day1 == day2) {
                val bp = adapter!!.vip!!.bdaypointmul
                if (bp.isNullOrEmpty()) 1.0
                else bp.toDouble()
            } else if (mouth1 == mouth2) {
                val bp = adapter!!.vip!!.bmonthpointmul
                if (bp.isNullOrEmpty()) 1.0
                else bp.toDouble()
            } else 1.0
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retail, container, false)
    }

    // Looks a view up once and caches it; missing views are not cached
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T? {
        // Views are cached by id in pendingOrders. clearCache() runs in onDestroyView, so views
        // from a destroyed hierarchy are never handed out again.
        var cached = pendingOrders[id]
        if (cached == null) {
            // A lookup that finds nothing returns null without caching, so a later call tries
            // again.
            cached = getView()?.findViewById(id) ?: return null
            pendingOrders[id] = cached
        }
        return cached as T
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Converts dp to pixels, e.g. 360dp at density 3.0 gives 1080px.
        val screenWidth = (newConfig.screenWidthDp * displayMetrics.density).toInt()
        val screenHeight = (newConfig.screenHeightDp * displayMetrics.density).toInt()
        // The pull-to-refresh list gets a third of the screen height, e.g. 1920px gives 640px.
        findView<PullToRefreshLayout>(id.saleG_sPl)!!.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight * 1 / 3)
        findView<RelativeLayout>(id.saleG_sView)!!.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
        findView<RecyclerView>(id.saleG_sRv)!!.layoutManager = GridLayoutManager(context!!,
                if (newConfig.screenWidthDp <= newConfig.screenHeightDp) 1 else 3)
        a_2.x0(activity!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // refreshReceiver is always unregistered. listener only is unregistered when it was
        // created.
        activity!!.unregisterReceiver(refreshReceiver)
        if (listener != null)
            activity!!.unregisterReceiver(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The annotation's code ties this method to PermissionHelper's result handling. With the
     * camera already granted, the scan starts at once.
     */
    @PermissionRequest(565)
    private fun checkPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        if (PermissionHelper.hasPermissions(activity!!, *permissions)) scanPaymentCode()
        else PermissionHelper.requestPermissions(this, *permissions)
    }

    /**
     * Any grant reported for this fragment starts the scan; the request code is not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: ArrayList<String?>) {
        scanPaymentCode()
    }

    private var priceEditText: EditText? = null
    private var countView: TextView? = null
    private var filterPopup: CustomPopupWindow? = null
    private var adapter: SaleGoodsAdapter? = null
    private var isScanning = false

    /**
     * Discount, submit and price are all disabled together while there are no goods, and all
     * enabled once at least one exists.
     */
    private fun updateButtonState() {
        if (goods.size == 0) {
            findView<TextView>(id.saleG_dis)!!.isEnabled = false
            findView<TextView>(id.saleG_submit)!!.isEnabled = false
            findView<TextView>(id.saleG_price)!!.isEnabled = false
        } else {
            findView<TextView>(id.saleG_price)!!.isEnabled = true
            findView<TextView>(id.saleG_submit)!!.isEnabled = true
            findView<TextView>(id.saleG_dis)!!.isEnabled = true
        }
    }

    private var vip: VipEntity? = null
    private var goodsAdapter2: GoodsImageAdapter? = null

    /**
     * For each colour/size entry currently under promotion id -5, the entry is unlocked and its
     * price reset to the base price. It then falls back to its first own promotion, or to none if
     * it has no promotions.
     */
    private fun refreshPromotions() {
        for (g in goods) {
            for (sc in CommonUtils.colorSizeIterator(g)) {
                if (sc.currentProm != null) {
                    val eid = AdapterUtils.getPromId(sc)
                    if (eid != null && eid == -5) {
                        sc.lock = false
                        sc.priceC = sc.price
                        sc.currentProm =
                                if (sc.prom == null || GoodsUtils.promCount(sc) == 0) null
                                else GoodsUtils.promAt(sc, 0) as PromEntity
                    }
                }
            }
        }
    }

    private var popupRecycler: RecyclerView? = null
    private var memberDialogHolder: CustomPopupWindow? = null
    private var popupAdapter: GoodsAdapter? = null

    private var loadingDialog: Dialog? = null
    private var priceView: TextView? = null
    private var discountView: TextView? = null
    private val state = State()
    private var listener: BroadcastReceiver? = null
    private var ignoreMode = 0
    private var recyclerView2: RecyclerView? = null
    private var editDialog: Dialog? = null
    private var contentView: View? = null
}
