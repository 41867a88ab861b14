package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import app.callback.DismissHandler
import app.sale.listeners.SaleDialogClick
import app.util.AppState
import app.util.MoneyFormatter
import app.wholesale.MultiActionClickListener
import app.wholesale.PriceEditClickListener
import app.wholesale.PromClickListener
import app.wholesale.RetailClickListener
import app.wholesale.RetailsClickListener
import app.wholesale.RetailsTaskRunnable
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.activity.adapter.MultiClickListener2
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.VipEntity
import permission.PermissionHelper
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallback {

    fun showPriceDialog(groupPosition: Int, childPosition: Int, tag: Int, isApart: Boolean) {
        // The dialog and its views are inflated only on the first call. Later calls reuse them and
        // only rebind the listener, texts and input type below.
        if (priceDialog == null) {
            priceDialog = Dialog(context!!, R.style.dialog)
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_price, null)
            searchTitleView = root.findViewById(R.id.dialog_num_title)
            priceDialog!!.setContentView(root)
            numEdit = root.findViewById(R.id.dialog_num_et)
            numSureView = root.findViewById<View>(R.id.dialog_num_sure)!!
            root.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(RetailClickListener(this, 4))
            numEdit!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val txt = s.toString()
                    // a leading dot is turned into "0."
                    if (txt.startsWith(".")) {
                        numEdit!!.setText("0.")
                        numEdit!!.setSelection(numEdit!!.text.toString().length)
                    }
                    // Confirming stays disabled while the field is empty.
                    numSureView!!.isEnabled = !s.isNullOrEmpty()
                }
            })
            searchTipView = root.findViewById<TextView>(R.id.dialog_num_tip)!!
            priceDialog!!.setOnDismissListener(DismissHandler(9, this))
        }
        // This listener is rebound on every call because it carries the tag and positions of the
        // line being edited.
        numSureView!!.setOnClickListener(PriceEditClickListener(tag, this, groupPosition, childPosition, isApart, 0))
        searchTipView!!.visibility = View.VISIBLE
        when (tag) {
            1, 6 -> {
                // A group position maps to goods index groupPosition - 2. Tags 1, 2, 3 and 6
                // therefore need groupPosition of at least 2 and a non-null item list.
                val ci = goods[groupPosition - 2].item!![childPosition]
                val tempPrice = ci.tempPrice
                searchTitleView!!.text = "修改单价"
                searchTipView!!.text = "改价后商品不能参与任何活动"
                numEdit!!.setText(tempPrice)
                // Class number plus the decimal flag allows prices with a fractional part. Tags 3
                // and 4 leave out the flag, so quantities stay whole.
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入金额"
                // The current lock state is copied into the temp field before editing, so the edit
                // works on the copy.
                ci.tempIsLock = ci.isLock
            }
            2 -> {
                val ci = goods[groupPosition - 2].item!![childPosition]
                val discount = ci.tempProm!!.discount
                searchTitleView!!.text = "修改折扣"
                searchTipView!!.text = "请输入折扣百分比(%)\n例:如果想打8折请输入80\n(注:修改后商品不能参与任何活动)"
                // The discount is held as a fraction and shown as a percentage, so 0.8 is shown as
                // 80, matching the tip's example of entering 80 for 8折.
                numEdit!!.setText(MoneyFormatter.formatPercent(100 * discount))
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入折扣"
                ci.tempIsLock = ci.isLock
            }
            3 -> {
                val ci = goods[groupPosition - 2].item!![childPosition]
                val num = ci.num!!
                searchTitleView!!.text = "修改数量"
                searchTipView!!.text = "请输入数量(库存${ci.stock})"
                numEdit!!.setText(num.toString())
                numEdit!!.inputType = 0x00000002
                numEdit!!.hint = "请输入数量"
            }
            4 -> {
                searchTitleView!!.text = "批量修改数量"
                searchTipView!!.text = "请输入数量"
                numEdit!!.setText("")
                numEdit!!.inputType = 0x00000002
                numEdit!!.hint = "请输入数量"
            }
            5 -> {
                searchTitleView!!.text = "一键改价"
                searchTipView!!.text = "请输入价格"
                numEdit!!.setText("")
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入价格"
            }
        }
        needRefresh = true
        // TimerTask runs on a timer thread, so the view work in RetailsTaskRunnable(3) has to be
        // posted back with runOnUiThread. It starts 200 ms after the call, just after show().
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity!!.runOnUiThread(RetailsTaskRunnable(this@FragmentRetails, 3))
            }
        }, 200)
        priceDialog!!.show()
    }

    @SuppressLint("InflateParams")
    fun showSaleEditDialog(groupPosition: Int, childPosition: Int, isVip: Boolean) {
        val ci = goods[groupPosition - 2].item!![childPosition]
        ci.tempPrice = ci.price
        ci.tempIsLock = ci.isLock
        ci.tempDiscount = ci.discount
        ci.tempProm = ci.currentProm
        // Views are looked up once, and the listeners below are rebound on each call for the
        // current line.
        if (editDialog == null) {
            val v = LayoutInflater.from(context).inflate(R.layout.pop_sale_edit, null)
            editDialog = Dialog(context!!, R.style.dialog).apply {
                setContentView(v)
                // Touching outside does not dismiss this dialog.
                setCanceledOnTouchOutside(false)
            }
            itemView = v.findViewById<TextView>(R.id.pop_sale_edit_cItem)!!
            closeView = v.findViewById(R.id.pop_sale_edit_close)
            barcodeTitleView = v.findViewById<TextView>(R.id.pop_sale_edit_price)!!
            priceView = v.findViewById<TextView>(R.id.pop_sale_edit_proe)!!
            discountView = v.findViewById<TextView>(R.id.pop_sale_edit_discount)!!
            discountView2 = v.findViewById<TextView>(R.id.pop_sale_edit_num)!!
            countView = v.findViewById<TextView>(R.id.pop_sale_edit_count)!!
            changeView = v.findViewById<TextView>(R.id.pop_sale_edit_guid)!!
            bottomBarView = v.findViewById(R.id.pop_sale_edit_cancel)
            contentView = v.findViewById(R.id.pop_sale_edit_sure)
        }
        // price and discount editing require permission "743"
        barcodeTitleView!!.isEnabled = AppState.currentUser!!.split!!.contains("743")
        barcodeTitleView!!.setOnClickListener(PromClickListener(ci, this, groupPosition, childPosition, 0))
        changeView!!.setOnClickListener(RetailsClickListener(this, ci, groupPosition, childPosition))
        discountView!!.setOnClickListener(PromClickListener(ci, this, groupPosition, childPosition, 1))
        discountView!!.isEnabled = AppState.currentUser!!.split!!.contains("743")
        priceView!!.setOnClickListener(SaleDialogClick(this, groupPosition, childPosition, 2))
        closeView!!.setOnClickListener(MultiActionClickListener(0, this, ci))
        contentView!!.setOnClickListener(MultiClickListener2(ci, this, groupPosition, 3))
        bottomBarView!!.setOnClickListener(MultiClickListener(this, groupPosition, childPosition, 5))
        discountView2!!.setOnClickListener(RetailsClickListener(ci, this, groupPosition, childPosition))
        // This overwrites the tempPrice set from price above; the dialog shows priceC.
        ci.tempPrice = ci.priceC
        ci.tempProm = ci.currentProm
        ci.tempDiscount = ci.discount
        ci.tempGuide = if (isVip) vip else ci.guide
        ci.cnum = ci.num.toString()
        priceView!!.text = if (ci.tempProm == null) "无折扣" else ci.tempProm!!.pmname
        // A missing temp price is shown as 0.00 rather than failing to parse.
        barcodeTitleView!!.text = String.format("%s元", formatMoney((ci.tempPrice ?: "0.00").toDouble()))
        itemView!!.text = String.format("%s%s", ci.colorname, ci.sizename)
        // The same fraction times 10 gives the 折 figure, so 0.8 is shown as 8折.
        discountView!!.text = String.format("%s折", MoneyFormatter.formatDiscount(10 * ci.tempDiscount))
        countView!!.text = formatMoney(ci.money.toDouble())
        discountView2!!.text = ci.cnum.toString()
        changeView!!.text = ci.tempGuide!!.nickname
        editDialog!!.show()
    }


    var priceDialog: Dialog? = null
    var numEdit: EditText? = null
    var numSureView: View? = null
    var contentView: View? = null
    var closeView: View? = null
    var barcodeTitleView: TextView? = null
    var priceView: TextView? = null
    var discountView: TextView? = null
    var discountView2: TextView? = null
    var countView: TextView? = null
    var changeView: TextView? = null
    var bottomBarView: View? = null
    var searchTitleView: TextView? = null
    var searchTipView: TextView? = null
    var itemView: TextView? = null
    var editDialog: Dialog? = null

    var recyclerView2: RecyclerView? = null
    val goods = ArrayList<GoodsEntity>()
    var adapter: SaleGoodsAdapter? = null

    var ignoreMode = 0
    var needRefresh = false
    var vip: VipEntity? = null
}
