/*
 * Renders SupplierEntity account entries as list rows. Raw status and bill-type codes are turned
 * into display labels, and empty or placeholder values are replaced with blanks or defaults. Each
 * row's list area is wired to MultiClickListener2 with the entity, the adapter, the position and
 * code 2. An extra section is shown or hidden from the entity's isShow flag.
 */
package app.adapter2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.MultiClickListener2
import cn.nornefen.yunsung.entity.SupplierEntity

class SupplierAccountAdapter( val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<SupplierEntity>()
    class SupplierAccountViewHolder(v: View ): RecyclerView.ViewHolder(v) {
        val billNo: TextView = v.findViewById(R.id.item_ad_billNo)
        val status: TextView = v.findViewById(R.id.item_ad_sts)
        val cusname: TextView = v.findViewById(R.id.item_ad_cus)
        val shopname: TextView = v.findViewById(R.id.item_ad_cusst)
        private val mark: TextView = v.findViewById(R.id.item_ad_mark)
        val stname: TextView = v.findViewById(R.id.item_ad_stName)
        val billtype: TextView = v.findViewById(R.id.item_ad_type)
        val volume: TextView = v.findViewById(R.id.item_ad_money)
        val amount: TextView = v.findViewById(R.id.item_ad_num)
        val nickname: TextView = v.findViewById(R.id.igal_ad_opr)
        val account: TextView = v.findViewById(R.id.item_ad_etr)
        val tdate: TextView = v.findViewById(R.id.item_ad_tdate)
        val ftime: TextView = v.findViewById(R.id.item_ad_fdate)
        val atime: TextView = v.findViewById(R.id.item_ad_adate)
        val otherView: View = v.findViewById(R.id.item_ad_otherView)
        val listView: View = v.findViewById(R.id.item_guest_list_view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imgViewHolder = holder as SupplierAccountViewHolder
        val entity = items[position]
        // A null or empty bill number is shown as the manual-entry label "手工账目".
        val billNo = if (TextUtils.isEmpty(entity.billno)) "手工账目" else  entity.billno
        imgViewHolder.billNo.text = billNo
        val status = entity.status
        // Any status other than "Save" or "Submit", including null, falls through to the audited
        // label "审核".
        val s = when (status) {
            "Save" -> "保存"
            "Submit" -> "提交"
            else -> "审核"
        }

        imgViewHolder.status.text = s
        imgViewHolder.cusname.text = entity.cusname
        imgViewHolder.shopname.text = entity.shopname
        imgViewHolder.stname.text = entity.stname
        // An unmatched bill type, including null, falls through to "账目红冲".
        val billType = when (entity.billtype) {
            "InStock" -> "客户进货"
            "ReStock" -> "客户退货"
            "Pay" -> "客户付款"
            "Manual" -> "收工记账"
            else -> "账目红冲"
        }
        imgViewHolder.billtype.text = billType
        imgViewHolder.volume.text = entity.volume
        // amount is formatted with %d, so 12 is shown as "12".
        imgViewHolder.amount.text = String.format("%d", entity.amount)
        imgViewHolder.nickname.text = entity.nickname
        // A null account would otherwise reach setText as null; this shows an empty string
        // instead.
        imgViewHolder.account.text = if (entity.account.isNullOrEmpty()) "" else entity.account
        imgViewHolder.tdate.text = entity.tdate
        imgViewHolder.ftime.text = entity.ftime
        // The all-zero timestamp is treated as unset and shown blank.
        imgViewHolder.atime.text = if (entity.atime == "0000-00-00 00:00:00") "" else entity.atime
        imgViewHolder.listView.setOnClickListener(MultiClickListener2(entity, this, position, 2))
        // Visibility is set on every bind so a recycled holder does not keep the previous row's
        // state.
        imgViewHolder.otherView.visibility = if (entity.isShow) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SupplierAccountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_list, parent, false))
    }

    override fun getItemCount(): Int
    {
        return items.size
    }
}
