/*
 * Turns clicks on the collection-flow screen into activity calls by the action code fixed at
 * construction: the even tabs 0, 2 and 4, going back, closing timeDialog, or the date picker with
 * 0.
 */
package app.shopaccount

import android.view.View
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow

class CollectionFlowClickListener(
    val activity: ActivityCollectionFlow,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.selectTab(0)
            2 -> activity.selectTab(2)
            3 -> activity.selectTab(4)
            // timeDialog must already be created here, or the !! throws.
            4 -> activity.timeDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }
}
