/*
 * Second click router for the collection-flow screen, keyed by the action code given at
 * construction. Codes 0 and 1 select the odd tabs 1 and 3, code 2 reloads the collections, code 3
 * confirms a custom date range, and any other code opens the date picker with 1.
 */
package app.shopaccount

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow

class CollectionTypeClickListener(
    val activity: ActivityCollectionFlow,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.selectTab(1)
            1 -> activity.selectTab(3)
            2 -> activity.loadCollections()
            // Only collectF_t5 is left selected, then the picked range becomes the active one
            // before the reload; pickerStart and pickerEnd must be non-null or the !! throws.
            3 -> {
                activity.findViewById<TextView>(R.id.collectF_t1)!!.isSelected = false
                activity.findViewById<TextView>(R.id.collectF_t2)!!.isSelected = false
                activity.findViewById<TextView>(R.id.collectF_t3)!!.isSelected = false
                activity.findViewById<TextView>(R.id.collectF_t4)!!.isSelected = false
                activity.findViewById<TextView>(R.id.collectF_t5)!!.isSelected = true
                val pickerDialog = activity.timeDialog!!
                pickerDialog.dismiss()
                activity.dateStart = activity.pickerStart!!
                activity.dateEnd = activity.pickerEnd!!
                activity.loadCollections()
            }
            else -> activity.showDatePicker(1)
        }
    }
}
