/*
 * Shows one retail bill as a RecyclerView list: a header row built from goods and store, one row
 * per bill item, a payment row from the bill's cashier data, and a member row from the bill's
 * member. getItemViewType maps each position to a view type, and onCreateViewHolder inflates the
 * matching holder for that type. onBindViewHolder then chooses its branch by position again, so
 * the position rules in both methods must stay in step. The three public properties are the shared
 * state and are read on every bind. Setting them does not refresh the list by itself.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempRetailStoreBillItemDetails
import org.xutils.x
import app.util.AppPrefs
import app.util.MoneyFormatter

class RetailBillAdapter(val activity: Activity)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Supplies only the store name shown after the bill number in the header. It must be set
	 * whenever goods is set, because the header reads it with !!.
	 */
	var store: StoreEntity? = null
	/**
	 * Source of every header text. While it is null, the header row is left as inflated.
	 */
	var goods: GoodsEntity? = null
	/**
	 * Holds the items, cashier and member. Its items list sets the row count, and while bill is
	 * null only the header row exists.
	 */
	var bill: TempRetailStoreBillItemDetails? = null

	@SuppressLint("SetTextI18n")
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Branch order matters: position 0 is tested first, so the header binds even while bill is
		// null, because the later ranges that dereference bill are only evaluated for other
		// positions.
		when (position) {
			0 -> {
				val baseHolder = holder as BaseHolder
				goods?: return
				// The bill number, followed by the store name in parentheses.
				val billno = "${goods!!.billno}(${store!!.stname})"
				baseHolder.billNo.text = billno
				// stime must contain a space. The part before the first space becomes the date and
				// the next part becomes the time; with no space, data[1] throws.
				val data = goods!!.stime!!.split(" ".toRegex()).toTypedArray()
				baseHolder.date.text = data[0]
				baseHolder.time.text = data[1]
				baseHolder.operator.text = goods!!.operator
				baseHolder.member.text = goods!!.member
				baseHolder.priceIn.text = goods!!.vp
				baseHolder.priceAct.text = goods!!.money
				baseHolder.discount.text = goods!!.discount
				baseHolder.num.text = goods!!.num
			}
			in 1..bill!!.items!!.size -> {
				// Item rows start at position 1, so the list index is position minus one.
				val item = bill!!.items!![position - 1]
				val itemHolder = holder as GoodsHolder
				// The column heading shows only above the first item, and the separator is hidden
				// under the last item.
				itemHolder.head.visibility = if (position == 1) View.VISIBLE else View.GONE
				itemHolder.divider.visibility = if (position != bill!!.items!!.size) View.VISIBLE else View.GONE
				itemHolder.guide.text = item.guide
				itemHolder.code.text = item.commcode
				itemHolder.name.text = AppPrefs.translateSeasonLabels(item.commname!!)
				itemHolder.color.text = item.colorname
				itemHolder.size.text = item.sizename
				itemHolder.num.text = "${item.nums}"
				itemHolder.price.text = item.pr
				itemHolder.priceAct.text = item.tprice
				// Discount is the actual total over quantity times unit price; for example, tprice
				// 80 with nums 2 and pr 50 gives 80 / 100 = 0.8 before formatting. A zero quantity
				// or price makes the double division yield infinity or NaN.
				itemHolder.discount.text = MoneyFormatter.format(item.tprice!!.toDouble() / (item.nums!!.toDouble() * item.pr!!.toDouble()))
				// The image view is disabled when there is no image, but the loader is still
				// called, with an empty path in that case.
				val hasImage = !(item.image.isNullOrEmpty())
				itemHolder.image.isEnabled = hasImage
				x.image().bind(itemHolder.image, AppPrefs.getResizedImageUrl(120, 120, item.image.orEmpty()), AppPrefs.smallThumbOptions)
				itemHolder.image.setOnClickListener(ActionClickListener2(item, this, holder, 2))
			}
			// This range holds only items.size + 1, so the negated test matches every position
			// except that one. Given getItemCount, it is reached only at items.size + 2, the
			// member row.
			!in bill!!.items!!.size + 1..bill!!.items!!.size + 1 -> {
				val member = bill!!.member!!
				val vipHolder = holder as VipHolder
				vipHolder.nickname.text = member.nickname
				vipHolder.account.text = member.account
				vipHolder.wallet.text = member.wallet
				vipHolder.currentScore.text = member.curpoint
				// The member action is enabled unless the account is exactly the empty string, so
				// a null account also leaves it enabled.
				val hasMember = member.account != ""
				vipHolder.mains.isEnabled = hasMember
				vipHolder.mains.setOnClickListener(ActionClickListener3(6, this, member))
				vipHolder.allScore.text = member.accpoint
			}
			else -> {
				val cashier = bill!!.cashier!!
				val payHolder = holder as PaymentHolder
				payHolder.alipay.text = cashier.alipay
				payHolder.cash.text = cashier.cash
				payHolder.pos.text = cashier.bcard
				payHolder.vipCard.text = cashier.vcard
				payHolder.wechat.text = cashier.wechat
				payHolder.award.text = cashier.vaward
				payHolder.bargain.text = cashier.bargain
				payHolder.voucher.text = cashier.voucher
			}
		}
	}

	/**
	 * View types come from getItemViewType. Type 6, used for the payment row, has no case of its
	 * own and falls to else.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			4 -> GoodsHolder(LayoutInflater.from(activity).inflate(R.layout.item_retails_item_goods, parent, false))
			3 -> VipHolder(LayoutInflater.from(activity).inflate(R.layout.item_retails_item_vip, parent, false))
			1 -> BaseHolder(LayoutInflater.from(activity).inflate(R.layout.item_retails_item_base, parent, false))
			else -> PaymentHolder(LayoutInflater.from(activity).inflate(R.layout.item_retails_item_payment , parent , false))
		}
	}

	override fun getItemCount(): Int {
		// With no bill this is 1 (the header only). With 3 items it is 6: the header, 3 item rows,
		// payment and member.
		return ((if (bill == null) 0 else bill!!.items!!.size + 2) + 1)
	}

	// Rows: bill header, one row per goods item, payment summary, then member info
	override fun getItemViewType(position: Int): Int {
		// Uses the same position rules as onBindViewHolder. With 3 items, positions 1 to 3 give 4,
		// position 4 gives 6 and position 5 gives 3.
		return when (position) {
			0 -> 1
			in 1..bill!!.items!!.size -> 4
			!in bill!!.items!!.size + 1..bill!!.items!!.size + 1 -> 3
			else -> 6
		}
	}

	/**
	 * Item row views. Head and divider are shown or hidden per position during binding.
	 */
	internal class GoodsHolder(view: View) : RecyclerView.ViewHolder(view) {
		val head: View = view.findViewById(R.id.item_retails_item_goods_head)
		val image: AppCompatImageView = view.findViewById(R.id.item_retails_item_goods_img)
		val code: TextView = view.findViewById(R.id.item_retails_item_goods_code)
		val name: TextView = view.findViewById(R.id.item_retails_item_goods_name)
		val color: TextView = view.findViewById(R.id.item_retails_item_goods_color)
		val size: TextView = view.findViewById(R.id.item_retails_item_goods_size)
		val guide: TextView = view.findViewById(R.id.item_retails_item_goods_guide)
		val price: TextView = view.findViewById(R.id.item_retails_item_goods_price)
		val priceAct: TextView = view.findViewById(R.id.item_retails_item_goods_priceAct)
		val num: TextView = view.findViewById(R.id.item_retails_item_goods_num)
		val discount: TextView = view.findViewById(R.id.item_retails_item_goods_discount)
		val divider: View = view.findViewById(R.id.item_retails_item_goods_diver)
	}

	internal class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
		val billNo: TextView = view.findViewById(R.id.item_retails_item_base_bill)
		val date: TextView = view.findViewById(R.id.item_retails_item_base_t1)
		val time: TextView = view.findViewById(R.id.item_retails_item_base_t2)
		val operator: TextView = view.findViewById(R.id.item_retails_item_base_guide)
		val member: TextView = view.findViewById(R.id.item_retails_item_base_vip)
		val priceIn: TextView = view.findViewById(R.id.item_retails_item_base_priceIn)
		val priceAct: TextView = view.findViewById(R.id.item_retails_item_base_priceAct)
		val num: TextView = view.findViewById(R.id.item_retails_item_base_num)
		val discount: TextView = view.findViewById(R.id.item_retails_item_base_discount)
	}

	internal class VipHolder(view: View) : RecyclerView.ViewHolder(view) {
		val nickname: TextView = view.findViewById(R.id.item_retail_item_vip_name)
		val account: TextView = view.findViewById(R.id.item_retail_item_vip_tel)
		val wallet: TextView = view.findViewById(R.id.item_retail_item_vip_wallet)
		val currentScore: TextView = view.findViewById(R.id.item_retail_item_vip_currentScore)
		val allScore: TextView = view.findViewById(R.id.item_retail_item_vip_allScore)
		val mains: View = view.findViewById(R.id.item_retail_item_vip_mains)
	}

	internal class PaymentHolder(view: View) : RecyclerView.ViewHolder(view) {
		val cash: TextView = view.findViewById(R.id.item_retails_item_pay_cash)
		val pos: TextView = view.findViewById(R.id.item_retails_item_pay_pos)
		val vipCard: TextView = view.findViewById(R.id.item_retails_item_pay_vipcard)
		val wechat: TextView = view.findViewById(R.id.item_retails_item_pay_wx)
		val alipay: TextView = view.findViewById(R.id.item_retails_item_pay_alipay)
		val award: TextView = view.findViewById(R.id.item_retails_item_pay_award)
		val bargain: TextView = view.findViewById(R.id.item_retails_item_pay_bargain)
		val voucher: TextView = view.findViewById(R.id.item_retails_item_pay_voucher)
	}
}
