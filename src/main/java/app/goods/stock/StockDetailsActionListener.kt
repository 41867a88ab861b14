/*
 * Handles the stock details screen's clicks according to the action code fixed at construction: 0
 * goes back, and 1 zeroes counter and reloads details. Action 2 and any other value pick the
 * ascending sort orders "0" and "2", close the sort popup, update the colorManager_more label and
 * reload from the first page.
 */
package app.goods.stock

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails

class StockDetailsActionListener(val details: ActivityStockDetails, val action: Int) : View.OnClickListener{
    override fun onClick(v: View?){
        when(action){
            0->{
                details.onBackPressed()//返回
            }
            1 ->{
                details.counter = 0
                details.loadDetails(false, false)
            }
            2 ->{//点击排序1
                details.sortOrder = "0"
                // typePicker is only created by StockSortPopupListener action 0, so this !! throws
                // if it runs before that.
                details.typePicker!!.dismiss()
                details.findViewById<TextView>(id.colorManager_more).text = "库存升序"
                details.reloadFirstPage()
            }
            else ->{//点击排序3
                details.sortOrder = "2"
                details.typePicker!!.dismiss()
                details.findViewById<TextView>(id.colorManager_more).text = "已售升序"
                details.reloadFirstPage()
            }
        }
    }
}
