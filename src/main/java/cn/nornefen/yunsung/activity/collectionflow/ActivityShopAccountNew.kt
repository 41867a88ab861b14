/*
 * Screen for adding, editing or deleting one shop collection entry. All form values live as fields
 * on SaleNewAdapter. onCreate fills them either from an optional VipEntity passed as the "data"
 * extra (edit mode) or from defaults (new mode). The store picker (request 434) and the type
 * picker (request 557) write their choices back through onActivityResult, and refreshSubmitState
 * then enables or disables the two action buttons. saveAccount reads the adapter fields and posts
 * them to the add, modify or delete endpoint.
 */
package cn.nornefen.yunsung.activity.collectionflow

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.MessageHandler
import app.request.GoodsUtils
import app.shopaccount.NewAccountClickListener
import app.shopaccount.NewAccountDialogListener
import app.shopaccount.ShopAccountActions
import app.shopaccount.VipListCallback
import app.util.AppConfig
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SaleNewAdapter
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView
import java.util.Date
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.json.JSONObject

/**
 * 新建店铺收款流水
 */
class ActivityShopAccountNew : ActivityBase3() {

    /**
     * Assigned in onCreate; every other method reads it, so none of them may run before onCreate.
     */
    lateinit var adapter: SaleNewAdapter
    /**
     * While this is null, filterVipsByStore leaves the adapter's list untouched.
     */
    var allVips: ArrayList<VipEntity>? = null//当前仓库的所有会员
    var dialog: Dialog?=null
    var editText: EditText?=null
    /**
     * Set only from the intent in onCreate; non-null means edit mode, and it decides the endpoint
     * and the operator parameter in saveAccount.
     */
    private var editingVip: VipEntity? = null
    var pendingView: View? = null

    val accountData = HashMap<String, ArrayList<String>>()

    public var tipView: TextView? = null
    public var hintView: TextView? = null
    val handler = Handler(MessageHandler(5, this))

    /**
     * 加载会员
     */
    fun loadAccounts(type: Int) {
        showLoadingDialog()
        var params = RequestParams(AppConfig.UPURL_STOREACCOUNT_COLLECTION_NEW)
        params.addBodyParameter("company", AppConfig.currentUser!!.company.toString())
        // The type argument is passed through unchanged to VipListCallback, which receives the
        // response.
        x.http().post(params, VipListCallback(this, type))
    }

    /*
     * 弹出款项类型选择框
     */
    fun openAccountTypePicker() {
        var intent = Intent(getContext(), SelectAccountType::class.java)
        // The current type pair is sent along with accountData, so the picker opens with the
        // existing selection.
        intent.putExtra("data", accountData)
        intent.putExtra("type1", adapter.type1Value)
        intent.putExtra("type2", adapter.type2Value)
        // Request code 557 matches the branch in onActivityResult that reads the "province" and
        // "city" extras.
        startActivityForResult(intent, 557)
    }

    /**
     * 刷新按钮状态
     */
    fun refreshSubmitState() {
        // todo 最重要就是动态控制确定按钮是否可以点击
        if ((adapter.type1Value == null || adapter.type2Value == null) ||//款项类型
            (adapter.store == null) ||//选择店铺
            (adapter.mark == null || adapter.mark == "") ||//备注
            (adapter.num.isNullOrEmpty() || adapter.num!!.toInt() < 0) || //主账户-单据
            (adapter.money?.isEmpty() == true || adapter.money?.toDouble()!! < 0)) {//主账户-金额

            // Both buttons are disabled unless all of these hold: both types are set, a store is
            // chosen, the remark is non-empty, the receipt count is non-empty and at least 0, and
            // the money is not empty and not negative. For example, num "3" with money "-1"
            // disables them.
            findViewById<TextView>(id.sa_new_sure)?.isEnabled = false
            findViewById<TextView>(id.sa_new_continue)?.isEnabled = false
        } else {
            // The two buttons always switch together.
            findViewById<TextView>(id.sa_new_sure)?.isEnabled = true
            findViewById<TextView>(id.sa_new_continue)?.isEnabled = true
        }
    }

    /**
     * 根据选择的店铺 过滤 会员列表
     */
    fun filterVipsByStore() {
        // Keeps only members whose store equals the chosen store's id, so adapter.store must be
        // set first. For example, members with stores 1, 1 and 2 and store id 1 leave two entries.
        allVips?.let {
            var filteredList = ArrayList<VipEntity>(it.filter { vip ->
                vip.store == adapter.store!!.id
            })
            // 更新适配器的数据源
            adapter.vipList = ArrayList(filteredList)
        }
    }

    /**
     * 0删除 1编辑 2新增
     * 新增或编辑账目
     */
    fun saveAccount(type: Int) {
        // Without editingVip the ADD endpoint is used whatever the type. With editingVip, type 1
        // uses MODIFY and any other type uses DELETE.
        val params = RequestParams(
                if (editingVip == null) {
                    AppConfig.UPURL_STOREACCOUNT_COLLECTION_ADD
                } else if (type == 1) {
                    AppConfig.UPURL_STOREACCOUNT_COLLECTION_MODIFY
                } else {
                    AppConfig.UPURL_STOREACCOUNT_COLLECTION_DELETE
                })
        // Edit and delete send the entry id and the modifier account as oper_u; a new entry sends
        // the creator account as oper_c instead.
        editingVip?.let {
            params.addBodyParameter("id", it.id.toString())//编辑id
            params.addBodyParameter("oper_u", AppConfig.currentUser!!.account.toString())//修改人
        } ?: params.addBodyParameter("oper_c", AppConfig.currentUser!!.account.toString())//创建人
        params.addBodyParameter("store", adapter.store!!.id.toString())//店铺
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "company")
        params.addBodyParameter("transactiondate", adapter.time)//时间
        params.addBodyParameter("mainsort", adapter.type1Value)//款项类型
        params.addBodyParameter("subsort", adapter.type2Value)//款项类型
        params.addBodyParameter("title", adapter.mark)//备注
        params.addBodyParameter("receipts", adapter.num)//单据
        params.addBodyParameter("money", adapter.money)//总金额
        // Stays an empty string when showDetail is true, so no member items are sent.
        var items = ""
        if (!adapter.showDetail) {//反差一下
            val stringBuilder = StringBuilder()
            // Builds the JSON array by hand, with a comma after every entry except the last. For
            // example, accounts 101 and 102 with wallets 5 and null give
            // [{"account":101,"money":5},{"account":102,"money":0.00}]. Values are inserted
            // unquoted.
            for ((index1, item) in adapter.vipList!!.withIndex()) {
                stringBuilder.append(if (index1 != adapter.vipList!!.size - 1) {
                    String.format("{\"account\":%s,\"money\":%s},", item.account, item.wallet ?: "0.00")
                } else {
                    String.format("{\"account\":%s,\"money\":%s}", item.account, item.wallet ?: "0.00")
                })
            }
            items = String.format("[%s]", stringBuilder.toString())
        }
        params.addBodyParameter("items", items)
        val conmon = AppConfig.gson
        showLoadingDialog()
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Only code 201 counts as success. Any other code shows nothing and changes
                // nothing, apart from onFinished hiding the dialog.
                if (result.getInt("code") == 201) {
                    ToastUtils.showResultToast(getContext(), 10, 1, result.getString("msg"))
                    // todo 表单清空的只有继续添加
                    if (editingVip != null || type != 2) {
                        setResult(2)
                        onBackPressed()
                    } else {
                        // todo 继续添加
                        adapter.store = if (AppConfig.currentUser!!.isCompany) null else StoreEntity(AppConfig.currentUser!!.store, AppConfig.currentUser!!.stname)
                        adapter.type1Value = null
                        adapter.type2Value = null
                        adapter.money = ""
                        adapter.showDetail = true
                        adapter.vipList = null
                        adapter.mark=""
                        adapter.num=""
                        adapter.notifyDataSetChanged()
                        // Because both types are now null, this disables the buttons again.
                        refreshSubmitState()
                    }
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // On a network error the form is kept, so the user can retry.
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onFinished() {
                // Runs after success, error or cancel, so the loading dialog opened above is
                // always dismissed here.
                dismissLoadingDialog()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopaccount_new)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)
        // This extra alone decides between edit mode and new mode.
        editingVip = intent.getSerializableExtra("data") as VipEntity?

        findViewById<AppCompatImageView>(id.head_back)?.setOnClickListener(NewAccountClickListener(this, 0))
        // The confirm button goes through NewAccountDialogListener with 0, and the continue/delete
        // button goes through NewAccountClickListener with 1.
        findViewById<TextView>(id.sa_new_sure)?.setOnClickListener(NewAccountDialogListener(this, 0))
        findViewById<TextView>(id.sa_new_continue)?.setOnClickListener(NewAccountClickListener(this, 1))
        findViewById<RecyclerView>(id.sa_new_rv)?.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        // 创建 Adapter
        adapter = SaleNewAdapter(getContext(), ShopAccountActions(this))
        // The default time is now, formatted by getDateFormat; edit mode overwrites it below.
        adapter.time = getDateFormat().format(Date())
        findViewById<RecyclerView>(id.sa_new_rv)?.adapter = adapter
        // 填充
        if (editingVip != null) {
            findViewById<DinTextView>(id.head_title)?.setText("编辑账目")
            // In edit mode the continue button is relabelled as the delete action.
            findViewById<TextView>(id.sa_new_continue)?.setText("删除账目")

            editingVip?.let {
                // todo m填充表单数据
                adapter.num = it.receipts.toString()//店铺单据数当前录入信息条数
                adapter.store = StoreEntity(it.store, it.stname)//选择店铺
                adapter.mark = it.title//备注
                // An empty reciprocal account shows the detail section with no member list.
                // Otherwise a single member is built from the reciprocal name and account, with
                // the entry's money as its wallet, and showDetail is set false so saveAccount
                // serializes it into items.
                if (it.reciprocalaccount!!.isEmpty()) {
                    adapter.showDetail = true
                } else {
                    val reciprocalVip = VipEntity()
                    reciprocalVip.nickname= it.reciprocalname
                    reciprocalVip.account= it.reciprocalaccount
                    reciprocalVip.wallet= it.money
                    val vipList = arrayListOf<VipEntity>()
                    vipList.add(reciprocalVip)
                    adapter.vipList = vipList
                    adapter.hideDetail = true
                    adapter.showDetail = false
                }
                adapter.money = it.money//金额
                adapter.time = it.transactiondate!!
                adapter.type1Value = it.mainsort
                adapter.type2Value = it.subsort
                adapter.notifyDataSetChanged()
            }
        } else {
            findViewById<DinTextView>(id.head_title)?.text = "新增账目"
            findViewById<TextView>(id.sa_new_continue)?.visibility = View.VISIBLE
        }

        // The default store is only applied in new mode, so an edited entry keeps its own store.
        if (editingVip == null) {
            adapter.store = if (AppConfig.currentUser!!.isCompany) null else StoreEntity(AppConfig.currentUser!!.store, AppConfig.currentUser!!.stname)
            adapter.notifyDataSetChanged()
        }
        // Sets the initial button state from whatever the form now holds.
        refreshSubmitState()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the store picker; the member list is narrowed to the newly chosen store.
            434 -> {
                if (data != null) {
                    var entity: StoreEntity? =
                            data.getSerializableExtra("data") as StoreEntity?
                    if (entity != null) {
                        adapter.store = entity // 更新选中
                        // Filtering runs before notify, so the refreshed list already shows only
                        // this store's members.
                        filterVipsByStore()
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            557 -> {
                if (data != null) {
                    // The type picker returns its two levels under "province" and "city"; the
                    // selection is ignored unless both are present.
                    val type1 = data.getStringExtra("province")//款项类型1
                    val type2 = data.getStringExtra("city")//款项类型2
                    if (type1 != null && type2 != null) {
                        adapter.type1Value = type1
                        adapter.type2Value = type2
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // Runs for every request code, including cancelled pickers, so the buttons always reflect
        // the current fields.
        refreshSubmitState()
    }

}
