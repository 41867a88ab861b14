/*
 * Dispatches clicks on the goods-selection screen by an action code fixed at construction. Code 0
 * goes back, 1 resets counter to zero and reloads goods, 2 opens the add-goods screen, and 3
 * closes the select dialog. Any other code closes the dialog, copies the colour-size quantities
 * into the adapter's goods entity, and returns that entity as result code 1 before going back.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods

class BillActionClickListener(
    private val activity: ActivityWholeSaleSelectGoods,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.counter = 0
                activity.loadGoods(false, false)
            }
            2 -> activity.startActivity(Intent(activity.context, ActivityAddGoods::class.java))
            3 -> activity.selectDialog!!.dismiss()
            else -> {
                activity.selectDialog!!.dismiss()
                val targetAdapter = activity.colorSizeAdapter!!
                val entity = targetAdapter.goods
                // Each adapter row is matched to the entity's size items by citem. Rows with no
                // match change nothing, and a matching row whose num is null throws.
                targetAdapter.colorSizes.forEach { color ->
                    entity!!.item!!.forEach { size ->
                        if (size.citem == color.citem) {
                            size.num = color.num!!
                        }
                    }
                }
                // The updated entity travels back under the "data" key. The caller receives it
                // only because setResult runs before onBackPressed.
                val intent = Intent()
                intent.putExtra("data", entity)
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
        }
    }
}
