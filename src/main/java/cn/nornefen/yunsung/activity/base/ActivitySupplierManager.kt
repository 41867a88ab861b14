/*
 * Lists the company's suppliers, with local search and an add button, under three permission
 * entries of the current user. onResume gates the whole screen on "528", the add button on "556",
 * and the list and search on "558". Only in that last case does it start fetchSuppliers.
 * SupplierListCallback stores the parsed reply in allSuppliers, and filterSuppliers narrows that
 * list on each search without asking the server again.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BrandAdapter3
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier
import cn.nornefen.yunsung.views.DinTextView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import app.image.ImageLoader as PinyinUtils
import unnamed.CommonUtils
import app.util.AppState
import app.util.ToastUtils

class ActivitySupplierManager : ActivityBase3() {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    var adapter: BrandAdapter3? = null

    var loadingDialog2: Dialog? = null
    var firstLabel: TextView? = null
    var secondLabel: TextView? = null
    var thirdLabel: TextView? = null
    var fourthLabel: TextView? = null
    var fifthLabel: TextView? = null
    var sixthLabel: TextView? = null
    var seventhLabel: TextView? = null

    /**
     * Master copy from the last successful load. SupplierListCallback replaces it whole, and
     * filtering never changes it.
     */
    var allSuppliers = ArrayList<SupplierEntity>()
    /**
     * Reused buffer for search results, cleared at the start of each filter. While a search is
     * shown, the adapter holds this same list, so a clear must always be followed by
     * notifyDataSetChanged.
     */
    val filteredSuppliers = ArrayList<SupplierEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_manager)

        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.colorManager_back).setOnClickListener(SupplierManagerClickListener(this, 0))
        findViewById<DinTextView>(R.id.colorManager_title).text = context.getString(R.string.supplierManager)
        findViewById<SwipeRefreshLayout>(R.id.colorManager_sl).setOnRefreshListener(ActivityCallbackRouter(this, 4))
        findViewById<AppCompatImageView>(R.id.colorManager_add).setOnClickListener(SupplierManagerClickListener(this, 1))

        findViewById<EditText>(R.id.item_search_et).hint = context.getString(R.string.searchSupplier)
        // Consumes every editor action, so the keyboard's action key does nothing by itself.
        // Searching goes through the watcher or the search button.
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener { _, _, _ -> true }
        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(SupplierSearchWatcher(this))

        findViewById<TextView>(R.id.item_search_sure).setOnClickListener {
            if (findViewById<TextView>(R.id.item_search_sure).isEnabled) {
                filterSuppliers(findViewById<EditText>(R.id.item_search_et).text.toString())
            }
        }
        // Enabled from the start, so pressing it with an empty box restores the full list.
        findViewById<TextView>(R.id.item_search_sure).isEnabled = true
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(SupplierManagerClickListener(this, 2))
        findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noSupplier)

        adapter = BrandAdapter3(context, SupplierItemListener(this))
        findViewById<RecyclerView>(R.id.colorManager_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.colorManager_rv).adapter = adapter

        setSoftKeyBoardListener(SupplierManagerHomeListener(this))

        setupFloatButton()
    }

    /**
     * refresh picks the indicator the callback later clears: the dialog for false, the swipe
     * spinner for true. The network error view is hidden only when flagL is set, the same
     * condition under which onError shows it.
     */
    fun fetchSuppliers(refresh: Boolean) {
        if (!refresh) {
            showLoadingDialog()
        }
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val params = RequestParams(AppState.supplierRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        x.http().post(params, SupplierListCallback(refresh, this))
    }

    /**
     * An empty query puts allSuppliers back. Otherwise a supplier is kept when supname, contactat
     * or contact contains the query as a plain substring. Failing that, it is kept when the
     * non-empty string from getSpells of its name contains the query. For example, with contacts
     * "Li" and "Wang", the query "Wa" keeps only the second.
     */
    fun filterSuppliers(query: String) {
        filteredSuppliers.clear()
        if (TextUtils.isEmpty(query)) {
            adapter!!.brands = allSuppliers
            findViewById<TextView>(R.id.item_emp_tv).text = "没有供货商"
        } else {
            findViewById<TextView>(R.id.item_emp_tv).text = "没有搜索到供货商"
            // Match on the name, the contact fields, or the pinyin spelling of the name
            for (entity in allSuppliers) {
                // All three fields are read with !!, so every loaded supplier needs non-null
                // values here whenever a non-empty query is filtered.
                if (entity.supname!!.contains(query) || entity.contactat!!.contains(query) || entity.contact!!.contains(query)) {
                    filteredSuppliers.add(entity)
                } else {
                    val spells: String = PinyinUtils.getSpells(entity.supname)
                    if (spells.isNotEmpty() && spells.contains(query)) {
                        filteredSuppliers.add(entity)
                    }
                }
            }
            adapter!!.brands = filteredSuppliers
        }
        // Follows the adapter count after the swap, so a search with no matches shows the
        // placeholder even when allSuppliers is not empty.
        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        adapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so permission changes apply when the user returns.
        if (CommonUtils.containsSplit(AppState.currentUser, "528")) {
            findViewById<AppCompatImageView>(R.id.colorManager_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "556")) View.VISIBLE else View.GONE
            if (CommonUtils.containsSplit(AppState.currentUser, "558")) {
                findViewById<LinearLayout>(R.id.item_search_view).visibility = View.VISIBLE
                findViewById<SwipeRefreshLayout>(R.id.colorManager_sl).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
                findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noData)
                // Resets the placeholder text and hides it before loading, so a no-permission
                // message from an earlier resume does not stay on screen.
                fetchSuppliers(false)
            } else {
                findViewById<LinearLayout>(R.id.item_search_view).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.colorManager_sl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noPermission)
            }
        } else {
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from request 3344 reloads behind the loading dialog, whatever the result
        // code.
        if (requestCode == 3344) {
            fetchSuppliers(false)
        }
    }

    class SupplierListCallback(private val refresh: Boolean, manager: ActivitySupplierManager) : Callback.CommonCallback<JSONObject> {
        private val manager = manager

        override fun onSuccess(result: JSONObject?) {
            if (result!!.getBoolean("success")) {
                val temp = AppState.gson.fromJson(result.toString(), TempSupplier::class.java) as TempSupplier
                // The new list becomes both the master list and the adapter's content. Text left
                // in the search box is not applied again until the user filters.
                manager.allSuppliers = temp.data!!
                val adapter = manager.adapter
                adapter!!.brands = manager.allSuppliers
                adapter.notifyDataSetChanged()
                manager.findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (manager.allSuppliers.size == 0) View.VISIBLE else View.GONE
            } else {
                manager.handleLoginError(result.getString("msg"))
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (manager.flagL) {
                manager.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(manager.context, 2, manager.context.getString(R.string.netWrong))
            }
        }

        override fun onFinished() {
            if (refresh) {
                manager.findViewById<SwipeRefreshLayout>(R.id.colorManager_sl).isRefreshing = false
            } else {
                manager.dismissLoadingDialog()
            }
        }
    }
}
