/*
 * Shows a shop's income and expense records as a filtered, paged list with a colored totals line.
 * The filters live in the activity's fields: store, main and sub type, two date ranges and
 * account. Each filter change ends in updateFilterLabels, which resets counter to page 1 and calls
 * loadRecords. loadFilterData fetches the type lists and the account list behind the type popup
 * and the account spinner. applyPermissions decides whether the list is shown at all and resets
 * the filters when it is. Server totals land in income, expense and balance, and updateSummary
 * draws them after each 200 or 404 response.
 */
package cn.nornefen.yunsung.activity.collectionflow

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.DispatchingListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.ShopAccountAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.ClearFieldClickListener
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView

import app.shopaccount.ShopAccountActionListener
import app.shopaccount.ShopAccountClickListener
import app.shopaccount.ShopAccountStepCallback
import app.request.GoodsUtils
import app.widget.CustomPopupWindow
import app.widget.NoOpItemAnimator
import graphics.ColorUtil

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

import unnamed.CommonUtils

/**
 * Also serves as the account spinner's selection listener, so choosing an account re-queries the
 * list.
 */
class ActivityShopAccount : ActivityBase3(), AdapterView.OnItemSelectedListener {

    var listAdapter: ShopAccountAdapter? = null
    var accountAdapter: AccountSpinnerAdapter? = null


    /**
     * Built in applyPermissions or replaced from a store-picker result; loadRecords dereferences
     * it with !!, so applyPermissions must have run first.
     */
    var store: StoreEntity? = null
    /**
     * Null means no main type is chosen. The "全部" entry is never stored here; choosing it sets
     * null instead.
     */
    var mainSort: String? = null
    var subSort: String? = null
    /**
     * Date strings in dateSimpleFormat's pattern, sent unchanged to the server; null sends an
     * empty string.
     */
    var transactionStartDate: String? = null
    var transactionEndDate: String? = null
    var createStartDate: String? = null
    var createEndDate: String? = null
    /**
     * Null only until the spinner's first selection. The "全部" placeholder, whose account is "-1",
     * means no account filter.
     */
    var selectedVip: VipEntity? = null

    /**
     * Main type names with "全部" inserted at index 0, so a real type's list index starts at 1.
     */
    var mainSortList: ArrayList<String>? = null
    /**
     * Every sub type from all detail arrays, flattened into one list.
     */
    var subSortList: ArrayList<String>? = null
    /**
     * The list the sub-type popup shows: either subSortList or one entry of subSortMap, shared by
     * reference, not copied.
     */
    var currentSubList: ArrayList<String>? = null

    var vipList: ArrayList<VipEntity>? = null
    var filteredVipList: ArrayList<VipEntity>? = null

    var sortPopup: CustomPopupWindow? = null
    var popupRecycler: RecyclerView? = null
    var popupAdapter: StringListAdapter? = null

    /**
     * Totals exactly as the server sends them. balance must parse as a Double in updateSummary.
     */
    var income = "0.00"
    var expense = "0.00"
    var balance = "0.00"

    /**
     * Main type name to its sub types, filled in loadFilterData from the type list and the
     * positional detail arrays.
     */
    val subSortMap = HashMap<String, ArrayList<String>>()

    companion object {
        const val DEFAULT_TYPE: Int = 0
    }

    /**
     * Requests one page of records for the current filters. refresh and loadMore say which pull
     * gesture started it; both false means a full-screen loading dialog. The page number comes
     * from counter, so callers set counter to 1 before a fresh query.
     */
    fun loadRecords(refresh: Boolean, loadMore: Boolean) {
        // flagL marks that the error view should be used instead of a toast; it stays set until a
        // 200 or 404 response clears it.
        if (flagL) {
            findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.GONE
        }
        if (!refresh && !loadMore) {
            showLoadingDialog()
        }
        val params = RequestParams(AppState.storeaccountDetailTypeUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
        // A store whose id is -1 sends an empty store; any other id, or a null id, sends
        // AdapterUtils' id string.
        params.addBodyParameter(
            "store",
            if (store!!.id == null || store!!.id != -1) AdapterUtils.getStoreIdString(store) else ""
        )
        // Sends the list position, not the name: with mainSortList ["全部","A","B"] and mainSort
        // "B", the value is "2".
        params.addBodyParameter("mainsort", if (mainSort == null) "" else mainSortList!!.indexOf(mainSort).toString())
        params.addBodyParameter("subsort", subSort ?: "")
        params.addBodyParameter("transactiondatestart", transactionStartDate ?: "")
        params.addBodyParameter("transactiondateend", transactionEndDate ?: "")
        params.addBodyParameter("ctimestart", createStartDate ?: "")
        params.addBodyParameter("ctimeend", createEndDate ?: "")
        // The "-1" placeholder account sends an empty string, just as no selection does.
        params.addBodyParameter("account", if (selectedVip != null && selectedVip!!.account != "-1") selectedVip!!.account else "")
        params.addBodyParameter("Page", counter.toString())
        params.addBodyParameter("PageNumber", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(arg0: Callback.CancelledException?) {
            }

            override fun onError(arg0: Throwable?, arg1: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            // Ends only the indicator that started this request, matching the refresh and loadMore
            // flags.
            override fun onFinished() {
                if (refresh) {
                    findViewById<PullToRefreshLayout>(id.sa_pl).finishRefresh()
                } else if (loadMore) {
                    findViewById<PullToRefreshLayout>(id.sa_pl).finishLoadMore()
                } else {
                    dismissLoadingDialog()
                }
            }

            override fun onSuccess(result: JSONObject) {
                when (result.getInt("code")) {
                    200 -> {
                        // 解析 data
                        val dataJson = result.getJSONObject("data")
                        // The same data object is read twice, once for the totals here and once
                        // through Gson for the item list below.
                        income = dataJson.getString("ru")
                        expense = dataJson.getString("chu")
                        balance = dataJson.getString("mons")

                        val vip = AppState.gson.fromJson(result.getString("data"), TempVip::class.java)
                        // counter is the page number. Page 1 replaces the list and later pages append
                        // to it.
                        if (counter == 1) {
                            listAdapter!!.list = vip.items!!
                        } else {
                            listAdapter!!.list.addAll(vip.items!!)
                        }
                        flagL = false
                        listAdapter!!.notifyDataSetChanged()
                        findViewById<RelativeLayout>(id.item_emp_view).visibility = if (listAdapter!!.itemCount != 0) View.GONE else View.VISIBLE
                    }

                    // For an empty result, only the first page clears the list and zeroes the
                    // totals; a 404 on a later page keeps the rows already shown.
                    404 -> {
                        flagL = false
                        if (counter == 1) {
                            listAdapter!!.list = ArrayList()
                            expense = "0.00"
                            income = "0.00"
                            balance = "0.00"
                        }
                        findViewById<RelativeLayout>(id.item_emp_view).visibility = if (listAdapter!!.itemCount != 0) View.GONE else View.VISIBLE
                        listAdapter!!.notifyDataSetChanged()
                    }

                    else -> {
                        val errorMsg = result.getString("msg")
                        handleLoginError(errorMsg)
                        return
                    }
                }
                // Reached only for 200 and 404, after the totals fields have been set.
                updateSummary()
            }

        })
    }

    /**
     * Loads the type and account lists. type chooses what follows: 34 or 35 opens the main or sub
     * type popup, and any other value, such as the 3 from applyPermissions, fills the account
     * spinner.
     */
    fun loadFilterData(type: Int) {
        val params = RequestParams(AppState.storeaccountAccountTypeUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(arg0: Callback.CancelledException?) {}
            override fun onError(arg0: Throwable?, arg1: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onFinished() {}
            override fun onSuccess(result: JSONObject) {
                if (result.getInt("msgtype") == 3) {
                    // Rebuilt from scratch on each call, so entries from an earlier response do
                    // not survive.
                    subSortMap.clear()
                    val arrData = result.getJSONObject("arrdata")
                    val typeArray = arrData.getJSONArray("type")
                    mainSortList = ArrayList()
                    for (i in 0 until typeArray.length()) {
                        val mainSortName = typeArray.getString(i)
                        // Duplicate names in "type" are kept once, in order of first appearance.
                        if (!subSortMap.containsKey(mainSortName)) {
                            subSortMap[mainSortName] = ArrayList()
                            mainSortList!!.add(mainSortName)
                        }
                    }
                    mainSortList!!.add(0, "全部")

                    val subArray = arrData.getJSONArray("typedetail")
                    subSortList = ArrayList()
                    for (i in 0 until subArray.length()) {
                        val subArr = subArray.getJSONArray(i)
                        val subs = ArrayList<String>()
                        for (j in 0 until subArr.length()) {
                            val s = subArr.getString(j)
                            subSortList!!.add(s)
                            subs.add(s)
                        }
                        // Detail arrays are matched to fixed names by their position, not by the
                        // "type" list. Every index from 6 upward maps to "月销售额", so the last such
                        // array is the one kept.
                        subSortMap[when (i) {
                            0 -> "人工支出"
                            1 -> "固定开支"
                            2 -> "日常开支"
                            3 -> "人工培训"
                            4 -> "活动开支"
                            5 -> "其它支出"
                            else -> "月销售额"
                        }] = subs
                    }

                    // With no main type chosen, currentSubList is the same list object as
                    // subSortList, so the "全部" appended below also appears in subSortList.
                    currentSubList = if (mainSort != null) subSortMap[mainSort] ?: subSortList else subSortList
                    when (type) {
                        34, 35 -> {
                            // Appended to whichever list currentSubList refers to, so the sub-type
                            // popup shows a "全部" entry at the end.
                            currentSubList!!.add("全部")
                            showSortPopup(type)
                        }

                        else -> {
                            vipList = AppState.gson.fromJson(arrData.toString(), TempVip::class.java).userlist!!
                            if (vipList != null) {
                                // A user whose store is not 0 sees only accounts from that store.
                                // A store of 0 keeps the whole list, as the same object.
                                filteredVipList = if (AppState.currentUser!!.store != 0) {
                                    ArrayList(vipList!!.filter { it.store == AppState.currentUser!!.store }) as ArrayList<VipEntity>
                                } else vipList

                                // A placeholder at position 0 stands for all accounts; loadRecords
                                // recognizes it by account "-1".
                                val allVip = VipEntity().apply {
                                    account = "-1"
                                    nickname = "全部"
                                }
                                filteredVipList!!.add(0, allVip)
                                accountAdapter!!.items = filteredVipList
                                // The adapter ignores data-set observers, so setting it on the
                                // spinner again is what makes the spinner read the new items.
                                findViewById<AppCompatSpinner>(id.sa_account).adapter = accountAdapter
                            }
                        }
                    }
                } else handleLoginError(result.getString("msg"))
            }
        })
    }

    /**
     * Shows or hides the add button and the record area according to CommonUtils.containsSplit
     * checks on the current user. When access is allowed, it clears every filter and reloads the
     * filter data and page 1.
     */
    fun applyPermissions() {
        val user = AppState.currentUser
        findViewById<TextView>(id.head_more).visibility = if (CommonUtils.containsSplit(user, "641")) View.VISIBLE else View.GONE
        if (CommonUtils.containsSplit(user, "644") || CommonUtils.containsSplit(user, "178")) {
            findViewById<TextView>(id.item_emp_tv).text = "没有数据哦~"
            findViewById<RelativeLayout>(id.item_emp_view).visibility = View.GONE
            findViewById<LinearLayout>(id.sa_mains).visibility = View.VISIBLE
            findViewById<PullToRefreshLayout>(id.sa_pl).visibility = View.VISIBLE

            // A company user starts with an empty StoreEntity. Any other user gets the store id
            // and name from their own record.
            store = StoreEntity().apply {
                if (!AppState.currentUser!!.isCompany) {
                    AdapterUtils.setStoreId(AppState.currentUser, this)
                    AdapterUtils.setStoreNameFromUser(AppState.currentUser, this)
                }
            }

            selectedVip = null
            transactionStartDate = null
            transactionEndDate = null
            createStartDate = null
            createEndDate = null
            mainSort = null
            subSort = null

            // Type 3 takes the account-spinner branch of loadFilterData.
            loadFilterData(3)

            updateSummary()
            // Also starts the page 1 load, because updateFilterLabels always ends with a request.
            updateFilterLabels()
        } else {
            findViewById<LinearLayout>(id.sa_mains).visibility = View.GONE
            findViewById<PullToRefreshLayout>(id.sa_pl).visibility = View.GONE
            findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.GONE
            findViewById<RelativeLayout>(id.item_emp_view).visibility = View.VISIBLE
            findViewById<TextView>(id.item_emp_tv).text = "没有权限哦~"
        }
        // Set again on both branches, so the list view keeps listAdapter even while it is hidden.
        findViewById<SwipeRecyclerView>(id.sa_rv).adapter = listAdapter
    }

    /**
     * Writes each filter value, or its prompt text, into its label. It then restarts at page 1, so
     * every filter change goes through here to reach the server. Only company users can tap the
     * store label.
     */
    fun updateFilterLabels() {
        val user = AppState.currentUser!!
        findViewById<TextView>(id.sa_st).isEnabled = user.isCompany
        AdapterUtils.setStoreName(store, findViewById<TextView>(id.sa_st))
        findViewById<TextView>(id.sa_type1).text = mainSort ?: "选择开支类型"
        findViewById<TextView>(id.sa_type2).text = subSort ?: "选择明细类型"
        findViewById<TextView>(id.sa_dsBookKeeping).text = transactionStartDate ?: "请选择"
        findViewById<TextView>(id.sa_deBookKeeping).text = transactionEndDate ?: "请选择"
        findViewById<TextView>(id.sa_dsRecord).text = createStartDate ?: "请选择"
        findViewById<TextView>(id.sa_deRecord).text = createEndDate ?: "请选择"
        counter = 1
        loadRecords(false, false)
    }

    /**
     * Builds "本期支出：<expense> 本期收入：<income> 本期结余：<balance>" and colors the values. Expense is red,
     * income is blue, and balance is red when negative and blue otherwise.
     */
    fun updateSummary() {
        val content = String.format(
            "本期支出：%s 本期收入：%s 本期结余：%s", expense, income, balance
        )
        val spanText = SpannableString(content)
        val redColor = ForegroundColorSpan(ColorUtil.getColor(R.color.colorRed, context))
        val blueColor = ForegroundColorSpan(ColorUtil.getColor(R.color.colorBlue, context))
        val balanceColor = if (balance.toDouble() < 0) {
            ForegroundColorSpan(ColorUtil.getColor(R.color.colorRed, context))
        } else {
            ForegroundColorSpan(ColorUtil.getColor(R.color.colorBlue, context))
        }

        // Each label is 5 characters and a space separates the parts. So expense starts at 5,
        // income at 5 + expense.length + 1 + 5, and balance 6 characters after income ends. For
        // expense "0.00" and income "12.50", income starts at 15 and balance at 26.
        spanText.setSpan(redColor, 5, 6 + expense.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanText.setSpan(blueColor, 11 + expense.length, 12 + expense.length + income.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanText.setSpan(
            balanceColor, 17 + expense.length + income.length, 17 + expense.length + income.length + balance.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        findViewById<TextView>(id.sa_money).text = spanText
    }

    /**
     * Shows the main type list when type is 34 and currentSubList for any other type. The popup
     * view is built only once, while the adapter is rebuilt on each call so its listener captures
     * the current type.
     */
    @SuppressLint("InflateParams")
    fun showSortPopup(type: Int) {
        if (sortPopup == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            popupRecycler = view.findViewById(R.id.pop_recycle)
            popupRecycler?.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            sortPopup = CustomPopupWindow(context, view)
            sortPopup?.setOnDismissListener(ActivityDismissDispatcher(this, 6))
        }

        // 初始化 popupAdapter 并绑定 selector
        popupAdapter = StringListAdapter(context, object : StringListAdapter.OnStringSelectListener {
            override fun onStringSelected(selected: String) {
                    sortPopup?.dismiss()
                    // Picking "全部" as the main type clears both type filters and falls back to the
                    // flattened sub type list. Picking a real main type clears only the sub type
                    // and narrows the sub list to that type.
                    if (type == 34) {
                        val subList = if (selected == "全部") {
                            mainSort = null
                            subSort = null
                            subSortList
                        } else {
                            mainSort = selected
                            subSort = null
                            // Inserts "全部" into the shared map entry itself, so the entry grows by
                            // one each time the same type is picked.
                            subSortMap[selected]!!.apply { add(0, "全部") }
                        }
                        currentSubList = subList
                    } else {
                        subSort = if (selected == "全部") null else selected
                    }
                    // Relabels the filters and reloads page 1 after either popup choice.
                    updateFilterLabels()

            }
        })


        popupAdapter!!.items = if (type == 34) mainSortList!! else currentSubList!!
        popupRecycler!!.adapter = popupAdapter!!

        // Dims the window while the popup is open; the dismiss listener set above is attached to
        // the same popup.
        WindowUtil.setBackgroundAlpha(this, 0.5f)

        sortPopup!!.showAtLocation(findViewById<LinearLayout>(id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 434 returns a chosen StoreEntity in the "data" extra. 3344 re-runs
        // applyPermissions when its result code is 1.
        when (requestCode) {
            // Only result code 2 (saved or deleted) triggers a reload from page 1: 111 added, 112 edited.
            111, 112 -> if (resultCode == 2) {
                counter = 1
                loadRecords(false, false)
            }

            434 -> if (data != null) {
                val serializableExtra = data.getSerializableExtra("data")
                if (serializableExtra != null) {
                    store = serializableExtra as StoreEntity
                    updateFilterLabels()
                }
            }

            // Re-runs the whole permission setup, which also resets the filters and reloads.
            3344 -> if (resultCode == 1) applyPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopaccount)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        // The header, filter labels and list gestures are wired to listener objects that take this
        // activity and a numeric tag. The list adapter must exist before applyPermissions, because
        // loadRecords uses it.
        setupFloatButton()

        findViewById<DinTextView>(id.head_title).text = "店铺账目"
        findViewById<TextView>(id.head_more).visibility = View.VISIBLE
        findViewById<TextView>(id.head_more).text = "新增"
        findViewById<TextView>(id.head_more).setOnClickListener(ShopAccountClickListener(this, 0))
        findViewById<AppCompatImageView>(id.head_back).setOnClickListener(ShopAccountActionListener(this, 0))
        findViewById<TextView>(id.itemNetWrong_retry).setOnClickListener(ShopAccountClickListener(this, 1))
        findViewById<TextView>(id.sa_st).setOnClickListener(ShopAccountActionListener(this, 1))

        findViewById<TextView>(id.sa_type1).setOnClickListener(ShopAccountClickListener(this, 2))
        findViewById<TextView>(id.sa_type2).setOnClickListener(ShopAccountActionListener(this, 2))

        findViewById<TextView>(id.sa_dsBookKeeping).setOnClickListener(ShopAccountClickListener(this, 3))
        findViewById<TextView>(id.sa_deBookKeeping).setOnClickListener(ShopAccountActionListener(this, 3))
        findViewById<TextView>(id.sa_dsRecord).setOnClickListener(ShopAccountClickListener(this, 4))
        findViewById<TextView>(id.sa_deRecord).setOnClickListener(ShopAccountActionListener(this, 4))

        (findViewById<AppCompatSpinner>(id.sa_account)).apply {
            // The adapter starts with no items; loadFilterData fills it later.
            accountAdapter = AccountSpinnerAdapter(this@ActivityShopAccount.context)
            adapter = accountAdapter
            onItemSelectedListener = this@ActivityShopAccount
        }

        findViewById<PullToRefreshLayout>(id.sa_pl).setRefreshListener(ShopAccountStepCallback(this))

        findViewById<SwipeRecyclerView>(id.sa_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<SwipeRecyclerView>(id.sa_rv).itemAnimator!!.changeDuration = 800L
        findViewById<SwipeRecyclerView>(id.sa_rv).itemAnimator!!.addDuration = 800L
        // Replaces the default animator whose durations were set above.
        findViewById<SwipeRecyclerView>(id.sa_rv).itemAnimator = NoOpItemAnimator()
        findViewById<SwipeRecyclerView>(id.sa_rv).setSwipeMenuCreator(DispatchingListener(9, this))
        findViewById<SwipeRecyclerView>(id.sa_rv).setOnItemMenuClickListener(ActivityCallbackRouter(this, 6))

        listAdapter = ShopAccountAdapter(context)
        findViewById<SwipeRecyclerView>(id.sa_rv).adapter = listAdapter

        applyPermissions()

    }

    /**
     * The first callback only records the selection and starts no request. Later selections
     * relabel the closed spinner with the account's nickname and reload page 1.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (selectedVip != null) {
            selectedVip = accountAdapter!!.getItem(position)
            // getView always draws "请选择", so the selected view's text is overwritten here.
            view!!.findViewById<TextView>(R.id.item_spinner_tv).text = selectedVip!!.nickname
            counter = 1
            loadRecords(false, false)
        } else {
            selectedVip = accountAdapter!!.getItem(position)
            view!!.findViewById<TextView>(R.id.item_spinner_tv).text = selectedVip!!.nickname
        }
    }

    /**
     * Opens a date dialog for one of four date filters. 34 and 35 are the transaction range, 36 is
     * the creation start, and any other type is the creation end. The dialog is seeded from the
     * field's current value, or today when it is null.
     */
    fun showDatePicker(type: Int) {
        val calendar = Calendar.getInstance()
        val dateFormat = dateSimpleFormat
        val dateStr = when (type) {
            34 -> transactionStartDate ?: dateFormat.format(Date())
            35 -> transactionEndDate ?: dateFormat.format(Date())
            36 -> createStartDate ?: dateFormat.format(Date())
            else -> createEndDate ?: dateFormat.format(Date())
        }
        // The stored string must match dateSimpleFormat's pattern, because it is parsed back here.
        calendar.time = dateFormat.parse(dateStr)
        DatePickerDialog(
            this,
            DatePickerHandler(type, 2, this),
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        ).apply {
            // The neutral "恢复默认" button gets its own handler for the same type, separate from the
            // date-set handler.
            setButton(DialogInterface.BUTTON_NEUTRAL, "恢复默认", ClearFieldClickListener(type, 1, this@ActivityShopAccount))
        }.show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * A minimal spinner adapter: the drop-down rows show each account's nickname, and the closed
     * view always shows a prompt. It keeps no observers, so the owner must set it on the spinner
     * again after changing items.
     */
    class AccountSpinnerAdapter(private val context: Context) : SpinnerAdapter {
        var items: ArrayList<VipEntity>? = null

        override fun getDropDownView(pos: Int, conv: View?, parent: ViewGroup?): View {
            val item = getItem(pos)
            val view = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false)
            view.findViewById<TextView>(R.id.item_title_tv).text = item.nickname
            return view
        }

        override fun registerDataSetObserver(observer: DataSetObserver?) {}
        override fun unregisterDataSetObserver(observer: DataSetObserver?) {}
        override fun getCount(): Int = items?.size ?: 0
        /**
         * items must be set before any position is read.
         */
        override fun getItem(pos: Int): VipEntity = items!![pos]
        override fun getItemId(pos: Int): Long = pos.toLong()
        override fun hasStableIds(): Boolean = false

        @SuppressLint("ViewHolder")
        override fun getView(pos: Int, conv: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_spinner_view, parent, false)
            view.findViewById<TextView>(R.id.item_spinner_tv).text = "请选择"
            return view
        }

        override fun getItemViewType(pos: Int): Int = pos
        override fun getViewTypeCount(): Int = 1
        /**
         * Only a null list counts as empty; an empty list does not.
         */
        override fun isEmpty(): Boolean = items == null
    }
}
