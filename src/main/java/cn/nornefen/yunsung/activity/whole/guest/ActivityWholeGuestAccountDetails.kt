/*
 * Shows one customer's account entries, or every customer's when no customer is passed in, as a
 * paged, searchable list with pull-to-refresh and load-more. onCreate wires the views, builds the
 * store from the current user and requests the first page. loadAccounts posts a query whose offset
 * comes from the inherited page counter. AccountLoadCallback then replaces or extends the
 * adapter's items and closes whichever progress indicator that request opened. flagL is shared by
 * both: it stays set until a load succeeds and picks between the full-screen network error view
 * and a toast.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier

import app.adapter2.SupplierAccountAdapter
import app.guest.ui.AccountDetailsClickListener
import app.guest.ui.AccountRefreshListener
import app.sale.listeners.DispatchClickListener

import graphics.ColorUtil

import kotlinx.android.synthetic.main.activity_wholeaccount_detail.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppConfig
import app.util.ToastUtils

import unnamed.CommonUtils

class ActivityWholeGuestAccountDetails : ActivityBase3() {

    var store: StoreEntity? = null
    var adapter: SupplierAccountAdapter? = null
    var supplier: SupplierEntity? = null

    /**
     * Refresh and load-more requests already show the pull layout's own indicator, so the blocking
     * dialog appears only for a plain load. The callback's onFinished closes the same indicator.
     */
    fun loadAccounts(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            showLoadingDialog()
        }
        // While flagL is still set, no load has succeeded yet. A retry hides the full-screen error
        // view that an earlier failure showed.
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }

        val params = RequestParams(AppConfig.customeaccountAlistUrl)
        params.addParameter("com", AppConfig.currentUser!!.company.toString())
        params.addParameter("st", store!!.id.toString())
        // With no supplier passed in, "cus" is sent empty, which gives the all-customers list that
        // the title describes.
        params.addParameter("cus", supplier?.id?.toString() ?: "")
        params.addParameter("cusst", "")
        params.addParameter("ctm", "")
        params.addParameter("dtm", "")
        params.addParameter("sts", "")
        params.addParameter("pmt", "")
        // The offset is counter times 20, so counter 0 asks from row 0 and counter 2 from row 40.
        // The page size sent as "lmt" is retryLimit, which is not tied to that 20.
        params.addParameter("off", (counter * 20).toString())
        params.addParameter("lmt", retryLimit.toString())
        params.addParameter("act", "")
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key")
            .post(params, AccountLoadCallback(isRefresh, this, isLoadMore))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 111 finishing with result 1 goes back to the first page and reloads. Any
        // other result keeps the list as it is.
        if (requestCode == 111 && resultCode == 1) {
            counter = DEFAULT_PAGE
            loadAccounts(false, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wholeaccount_detail)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // The extra may be absent, so supplier stays nullable. Both the title and the "cus"
        // parameter handle that case.
        supplier = intent.getSerializableExtra("data") as SupplierEntity?
        head_back.setOnClickListener(AccountDetailsClickListener(this, 0))
        head_title.text = if (supplier != null) String.format("%s公司账目列表", supplier?.cusname) else "全部客户账目"

        head_more.apply {
            text = "新增账目"
            setTextColor(ColorUtil.getColor(R.color.selector_blue_light, this@ActivityWholeGuestAccountDetails.context))
            visibility = View.VISIBLE
            setOnClickListener(DispatchClickListener(12, this@ActivityWholeGuestAccountDetails))
        }

        item_search_view.visibility = View.GONE
        item_search_sure.apply {
            isEnabled = true
            setOnClickListener(AccountDetailsClickListener(this@ActivityWholeGuestAccountDetails, 1))
        }
        item_search_et.apply {
            setOnEditorActionListener(EditorActionHandler(21, this@ActivityWholeGuestAccountDetails))
        }
        itemNetWrong_retry.setOnClickListener(AccountDetailsClickListener(this, 2))

        wad_pl.setRefreshListener(AccountRefreshListener(this))
        adapter = SupplierAccountAdapter(context)
        wad_rv.apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeGuestAccountDetails.context, RecyclerView.VERTICAL, false)
            adapter = this@ActivityWholeGuestAccountDetails.adapter
        }

        // The store must be set before the first loadAccounts call, because that call dereferences
        // store with !!. Its id always comes from the current user. Only non-company users also
        // get a store name.
        val bean = StoreEntity()
        store = bean
        AdapterUtils.setStoreId(AppConfig.currentUser, bean)
        if (!AppConfig.currentUser!!.isCompany) {
            AdapterUtils.setStoreNameFromUser(AppConfig.currentUser, store!!)
        }

        // Starting at DEFAULT_PAGE makes the first successful response replace the adapter's items
        // instead of appending to them.
        counter = DEFAULT_PAGE
        loadAccounts(false, false)
        wad_headView.visibility = View.GONE
    }

    /**
     * Holds a reference to the activity so it can update that activity's views and paging state
     * when the post completes.
     */
    class AccountLoadCallback(
        val isRefresh: Boolean,
        val details: ActivityWholeGuestAccountDetails,
        val isLoadMore: Boolean) : Callback.CommonCallback<JSONObject> {

        override fun onCancelled(cex: Callback.CancelledException) {
        }

        /**
         * Before any success, a failure shows the full-screen error view with its retry button.
         * After data has loaded once, it only shows a toast and keeps the list on screen.
         */
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            if (details.flagL) {
                details.itemNetWrong_view.visibility = View.VISIBLE
            }
            else {
                ToastUtils.showToast(details.context, 2, details.context.getString(R.string.netWrong))
            }
        }

        override fun onFinished() {
            // isRefresh is checked first, so if both flags were true only the refresh indicator
            // would be finished.
            if (isRefresh) {
                details.wad_pl.finishRefresh()
            }
            else if (isLoadMore) {
                details.wad_pl.finishLoadMore()
            }
            else {
                details.dismissLoadingDialog()
            }
        }

        override fun onSuccess(json: JSONObject?) {
            if (json!!.getBoolean("success")) {
                // Clearing flagL here means later failures fall back to a toast.
                details.flagL = false
                val data = AppConfig.gson.fromJson(json.toString(), TempSupplier::class.java).data
                // On the first page the response list replaces the items. On later pages it is
                // appended, so the caller must advance counter before a load-more request.
                if (details.counter == DEFAULT_PAGE) {
                    details.adapter!!.items = data!!
                }
                else {
                    details.adapter!!.items.addAll(data!!)
                }
                details.adapter!!.notifyDataSetChanged()
                // The empty-state view depends on the total item count after merging, not on the
                // size of this page.
                details.item_emp_view.visibility = if (details.adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }
            else {
                details.handleLoginError(json.getString("msg"))
            }
        }

    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
