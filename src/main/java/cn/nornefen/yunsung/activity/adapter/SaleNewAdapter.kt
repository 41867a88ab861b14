/*
 * Builds a sale form whose row 0 is an editable header and whose other rows list vipList members
 * with index, nickname and wallet. The header holds store, two type pickers, time, mark, number
 * and money inputs, and a detail toggle. The adapter's fields hold the form state. Binding writes
 * them into the header, and its text watchers write typed text back and call onInputChanged.
 * Pickers only call back, leaving the host to set store, type values or time and rebind.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipEntity
import unnamed.CommonUtils
import app.util.AppState

class SaleNewAdapter(val context: Context, val callback: SaleNewCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SaleNewCallback {
        fun onTypeClick()
        fun onInputChanged()
        fun onStoreClick()
        fun onTimeClick()
        fun onItemClick(position: Int)
        fun onType2Click()
    }

    /**
     * Null keeps the list to the header row alone, whatever showDetail is.
     */
    var vipList: ArrayList<VipEntity>? = null
    var store: StoreEntity? = null
    var type1Value: String? = null
    var type2Value: String? = null
    /**
     * hideDetail and showDetail are independent. hideDetail hides the toggle text and the row and
     * extra columns of member rows, while showDetail only decides whether member rows exist at
     * all.
     */
    var hideDetail = false
    var showDetail = true
    var time = ""
    var mark = ""
    var num = ""
    var money = ""

    // showDetail 为 true 时只显示表头
    override fun getItemCount(): Int = if (!showDetail && vipList != null) vipList!!.size + 1 else 1

    /**
     * Position 0 is type 1 (the header) and all others are type 7. onCreateViewHolder checks only
     * for 1, so any other value yields an ItemViewHolder. With showDetail false and 3 members,
     * getItemCount is 4, giving rows 0 to 3.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 7

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            val head = holder as HeadViewHolder

            head.timeText.text = time
            head.type1Text.text = type1Value ?: "请选择"
            head.type2Text.text = type2Value ?: "请选择"
            head.detailText.text = if (showDetail) "显示明细" else "隐藏明细"
            head.detailText.setVisibility(if (!hideDetail) View.VISIBLE else View.GONE)
            head.storeText.text = if (store == null) "请选择" else store!!.stname
            // Old watchers are removed before setText. This keeps refilling the inputs from
            // adapter state from firing onInputChanged or rewriting mark, num or money. It also
            // stops a recycled header from gathering one more watcher on every bind.
            head.markWatcher?.let { head.markInput.removeTextChangedListener(it) }
            head.numWatcher?.let { head.numInput.removeTextChangedListener(it) }
            head.moneyWatcher?.let { head.moneyInput.removeTextChangedListener(it) }
            head.markInput.setText(mark)
            head.numInput.setText(num)
            head.moneyInput.setText(money)

            // 监听输入
            head.markInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each change stores the whole current text, not just the edit, then notifies
                    // the host. Each watcher is saved in the holder through also, so the next bind
                    // can detach it.
                    mark = s.toString(); callback.onInputChanged()
                }
                override fun afterTextChanged(s: Editable?) {}
            }.also { head.markWatcher = it })
            head.numInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    num = s.toString(); callback.onInputChanged()
                }
                override fun afterTextChanged(s: Editable?) {}
            }.also { head.numWatcher = it })
            head.moneyInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    money = s.toString(); callback.onInputChanged()
                }
                override fun afterTextChanged(s: Editable?) {}
            }.also { head.moneyWatcher = it })

            // Only company users can tap the store picker. The !! throws if AppState.currentUser
            // is null when the header binds.
            head.storeText.isEnabled = AppState.currentUser!!.isCompany
            head.storeText.setOnClickListener { callback.onStoreClick() }
            head.type1Text.setOnClickListener { callback.onTypeClick() }
            head.type2Text.setOnClickListener { callback.onType2Click() }
            // 切换明细显示
            head.detailText.setOnClickListener {
                // The toggle flips showDetail and rebinds everything, so the label and the row
                // count change together. With 3 members, going from true to false grows the list
                // from 1 row to 4.
                showDetail = !showDetail
                notifyDataSetChanged()
            }
            head.timeText.setOnClickListener { callback.onTimeClick() }

        } else {
            val item = holder as ItemViewHolder
            // Only the first member row shows the column header, so it appears once above the
            // list. The GONE branch resets recycled rows.
            item.itemHead.setVisibility(if (position == 1) View.VISIBLE else View.GONE)

            // Positions run one ahead of vipList because of the header. Position 3 shows
            // vipList[2], and its index text reads 3, giving a 1-based number.
            val vip = vipList?.get(position - 1)
            item.indexText.text = CommonUtils.formatArgs3(arrayOf<Any>(position), 1, "%d", "format(format, *args)")
            item.nicknameText.text = vip!!.nickname
            item.walletText.text = vip.wallet ?: "0.00"
            item.walletText.setOnClickListener(ClickHandler(position, 5, this))
            item.itemRow.setOnClickListener(ActionClickListener3(15, this, vip))
            item.itemRow.setVisibility(if (!hideDetail) View.VISIBLE else View.GONE)
            item.extraText.setVisibility(if (!hideDetail) View.VISIBLE else View.GONE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            HeadViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_sa_new_head, parent, false,
                "from(c).inflate(R.layout\u2026sa_new_head,parent,false)"))
        } else {
            ItemViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_sa_new_item, parent, false,
                "from(c).inflate(R.layout\u2026sa_new_item,parent,false)"))
        }
    }

    /**
     * Keeps the three watchers currently attached, per holder, so onBindViewHolder can detach
     * exactly those before refilling the inputs.
     */
    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val storeText: TextView = view.findViewById(R.id.item_sa_new_head_store)
        val type1Text: TextView = view.findViewById(R.id.item_sa_new_head_type1)
        val type2Text: TextView = view.findViewById(R.id.item_sa_new_head_type2)
        val timeText: TextView = view.findViewById(R.id.item_sa_new_head_time)
        val markInput: EditText = view.findViewById(R.id.item_sa_new_head_mark)
        val numInput: EditText = view.findViewById(R.id.item_sa_new_head_num)
        val moneyInput: EditText = view.findViewById(R.id.item_sa_new_head_money)
        val detailText: TextView = view.findViewById(R.id.item_sa_new_head_detail)
        var markWatcher: TextWatcher? = null
        var numWatcher: TextWatcher? = null
        var moneyWatcher: TextWatcher? = null
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemHead: View = view.findViewById(R.id.item_sa_new_item_head)
        val indexText: TextView = view.findViewById(R.id.item_sa_new_item_t1)
        val nicknameText: TextView = view.findViewById(R.id.item_sa_new_item_t2)
        val walletText: TextView = view.findViewById(R.id.item_sa_new_item_t3)
        val itemRow: TextView = view.findViewById(R.id.item_sa_new_item_t4)
        val extraText: TextView = view.findViewById(R.id.item_sa_new_item_t44)
    }
}
