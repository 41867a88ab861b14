/*
 * Drives the stock details sort popup according to its action code. Action 0 builds the popup once
 * and caches it in details.typePicker, then dims the window and shows the popup at the bottom of
 * the main layout. It wires cancel to action 2 of this class, the two ascending options to
 * StockDetailsActionListener 2 and 3, and the two descending options to this class's actions 3 and
 * 4. Action 3 and any value above 3 set sortOrder "1" or "3", dismiss the popup, update the
 * colorManager_more label and reload the first page. Action 2 only dismisses, and action 1 only
 * reloads.
 */
package app.goods.stock

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails
import app.widget.CustomPopupWindow
import app.util.WindowUtil

class StockSortPopupListener(val details: ActivityStockDetails, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?){
        when(action){
            0 ->{//显示排序
                // The layout is inflated and the listeners are attached only on the first click;
                // later clicks reuse the cached window as it is.
                if(details.typePicker == null){
                    val view = LayoutInflater.from(details.context).inflate(R.layout.pop_sort, null)
                    details.typePicker = CustomPopupWindow(details.context, view)
                    // The dismiss listener is attached to the window itself, so it fires on every
                    // close, whether from cancel or from a sort choice.
                    details.typePicker!!.setOnDismissListener(ActivityDismissDispatcher(details, 17))
                    val popUp: TextView = view.findViewById(R.id.pop_sort_sort)
                    val popDown: TextView = view.findViewById(R.id.pop_sort_brand)
                    val popAvoid: TextView = view.findViewById(R.id.pop_sort_code)
                    val popEnable: TextView = view.findViewById(R.id.pop_sort_store)
                    val popNone: TextView = view.findViewById(R.id.pop_sort_guid)
                    view.findViewById<View>(R.id.pop_sort_cancel).setOnClickListener(StockSortPopupListener(details, 2))
                    popUp.text = "按当前库存升序"
                    popDown.text = "按当前库存降序"
                    popAvoid.text = "按已售升序"
                    popEnable.text = "按已售降序"
                    // The fifth row in the layout is hidden, which leaves four sort choices.
                    popNone.visibility = View.GONE
                    popUp.setOnClickListener(StockDetailsActionListener(details, 2))
                    popDown.setOnClickListener(StockSortPopupListener(details, 3))
                    popAvoid.setOnClickListener(StockDetailsActionListener(details, 3))
                    popEnable.setOnClickListener(StockSortPopupListener(details, 4))
                }
                // The background is dimmed to half alpha on every show, including when the popup
                // is reused.
                WindowUtil.setBackgroundAlpha(details, 0.5f)
                details.typePicker!!.showAtLocation(details.findViewById<LinearLayout>(id.main), Gravity.BOTTOM, 0, 0)
            }
            1 ->{
                details.reloadFirstPage()
            }
            2 ->{//点击取消
                details.typePicker!!.dismiss()
            }
            3 ->{//点击排序2
                // The sort codes across both listeners are "0" for stock ascending, "1" for stock
                // descending, "2" for sold ascending and "3" for sold descending, so this branch
                // picks stock descending.
                details.sortOrder = "1"
                details.typePicker!!.dismiss()
                details.findViewById<TextView>(id.colorManager_more).text = "库存降序"
                details.reloadFirstPage()
            }
            else ->{//点击排序4
                // Besides action 4, any action code not matched above, including negative values,
                // lands here and selects sold descending.
                details.sortOrder = "3"
                details.typePicker!!.dismiss()
                details.findViewById<TextView>(id.colorManager_more).text = "已售降序"
                details.reloadFirstPage()
            }
        }
    }
}
