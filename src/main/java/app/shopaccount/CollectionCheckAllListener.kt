/*
 * Keeps the collection screen's collectF_ck checkbox in step with the adapter: each selection
 * change ticks it only when selectList holds exactly 8 entries, so 7 or 9 leaves it unticked.
 */
package app.shopaccount

import android.widget.CheckBox
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.CollectFlowAdapter
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow

class CollectionCheckAllListener(
    val activity: ActivityCollectionFlow
) : CollectFlowAdapter.SelectionListener {

    override fun onSelectionChanged() {
        activity.findViewById<CheckBox>(R.id.collectF_ck)!!.isChecked =
            activity.adapter!!.selectList.size == 8
    }
}
