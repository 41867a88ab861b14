/*
 * Shows a member's record list in one layout chosen once per adapter by viewType: 1 gives
 * purchased-goods rows, 2 point changes, 3 balance changes, and any other value a date, turnover
 * and gift list. getItemViewType reports viewType for every position, so onCreateViewHolder
 * receives it as p1 and builds the holder that onBindViewHolder then casts to. Callers fill items
 * and notify the adapter themselves.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x
import unnamed.CommonUtils

class VipRecordAdapter(val activity: FragmentActivity, val viewType: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<GoodsEntity>()

    /**
     * Every row has the same type, so the casts in onBindViewHolder always match the holder built
     * for p1.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, i: Int) {
        when(viewType){
            1->{
                val a = p0 as BuyRecordViewHolder
                val o = items[i]
                // Thumbnail URL is built from the entity at 200 by 200 and loaded through xUtils
                // with the shared small-thumbnail options.
                x.image().bind(a.image, CommonUtils.getImageUrl(o, 200, 200), AppPrefs.smallThumbOptions)
                a.commName.text = o.commname
                a.numText.text = o.num
                a.codeText.text = o.commcode
                a.priceText.text = o.price
                a.colorText.text = o.colorname
                a.sizeText.text = o.sizename
                a.timeText.text = o.stime

                // The image tap goes to ActionClickListener2 with the entity, this adapter, the
                // holder and code 5.
                a.image.setOnClickListener(ActionClickListener2(o, this, p0, 5))
            }
            else -> {
                // Fallback label, kept when the record's ptype or wtype matches none of the listed
                // codes.
                var vType = "未知类型"
                val a = p0 as ScoreViewHolder
                val o = items[i]
                // Alternating stripes: position 0 white, 1 colorBg2, 2 white, and so on.
                var bg: Int = if (i % 2 == 1) R.color.colorBg2
                else R.color.colorWhite
                a.row.setBackgroundColor(ColorUtil.getColor(bg, activity))
                when(viewType){
                    2->{
                        a.titleText.text = o.date
                        a.secondText.text = o.curpoint
                        // The fourth column is hidden for point records; because viewType never
                        // changes for an adapter, it never has to be made visible again.
                        a.fourthText.visibility = View.GONE
                        // ptype must be non-null here; a null value throws NullPointerException
                        // during binding.
                        when(o.ptype!!){
                            "Gift"-> vType = "赠送"
                            "Purchase"-> vType = "购买商品"
                            "Change"-> vType = "修改"
                            "Exchange"-> vType = "兑换"
                            "Clear"-> vType = "积分清零"
                            "Original"-> vType = "原始积分"
                            "MakeUp"-> vType = "补录"
                        }
                        a.thirdText.text = vType
                    }
                    3->{
                        a.titleText.text = o.date
                        // turnover is converted to text, unlike the string fields set directly.
                        a.secondText.text = o.turnover.toString()
                        a.thirdText.text = o.gift
                        // Balance records put the type label in the fourth column and the gift
                        // amount in the third; a null wtype throws NullPointerException.
                        when(o.wtype!!){
                            "Gift"-> vType = "赠送"
                            "Original"-> vType = "原始金额"
                            "Purchase"-> vType = "购买商品"
                            "Charge"-> vType = "充值"
                            "Change"-> vType = "修改"
                        }
                        a.fourthText.text = vType
                    }
                    else->{
                        // Other types show cdate rather than date and use only three columns.
                        a.titleText.text = o.cdate
                        a.secondText.text = o.turnover.toString()
                        a.thirdText.text = o.gift
                        a.fourthText.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        // p1 is the value from getItemViewType, that is, this adapter's viewType.
        return when(p1){
            1->BuyRecordViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_vip_buy_record, p0, false))
            else->ScoreViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_vip_score, p0, false))
        }
    }

    class BuyRecordViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val image: AppCompatImageView = v.findViewById(R.id.item_vip_cord_img)
        val commName: TextView = v.findViewById(R.id.item_vip_cord_name)
        val numText: TextView = v.findViewById(R.id.item_vip_cord_num)
        val codeText: TextView = v.findViewById(R.id.item_vip_cord_code)
        val priceText: TextView = v.findViewById(R.id.item_vip_cord_price)
        val colorText: TextView = v.findViewById(R.id.item_vip_cord_color)
        val sizeText: TextView = v.findViewById(R.id.item_vip_cord_size)
        val timeText: TextView = v.findViewById(R.id.item_vip_cord_time)
    }

    class ScoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleText: TextView = v.findViewById(R.id.item_vip_score_t1)
        val secondText: TextView = v.findViewById(R.id.item_vip_score_t2)
        val thirdText: TextView = v.findViewById(R.id.item_vip_score_t3)
        val fourthText: TextView = v.findViewById(R.id.item_vip_score_t4)
        val row: View = v.findViewById(R.id.item_vip_score_view)
    }
}
