/*
 * A click listener for the fabric manager screen whose behaviour is fixed by the action code
 * passed in at construction. Codes 0 and 2 open ActivityFBREdit for a result, carrying the
 * manager's current fabricType. Code 1 filters by the search box text. Code 3 and every other code
 * switch the manager between "Fabric" and "Filler" mode. The manager's fabricType is shared state:
 * the mode switches write it and the edit launches read it.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.eyunshang.R as AppR

class FbrManagerClickListener2(
    private val manager: ActivityFBRManager,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> manager.apply {
                startActivityForResult(Intent(context, ActivityFBREdit::class.java).apply {
                    // The editor receives the current mode under "t", so an edit opened in Filler
                    // mode is passed "Filler".
                    putExtra("t", fabricType)
                }, 3344)
            }
            1 -> manager.apply {
                filterFabrics(findViewById<EditText>(R.id.item_search_et)!!.text.toString())
            }
            2 -> manager.apply {
                startActivityForResult(Intent(context, ActivityFBREdit::class.java).also {
                    it.putExtra("t", fabricType)
                    // Unlike action 0, this passes the typed search text as "name"; the two
                    // launches also use different request codes, 3344 and 111.
                    it.putExtra("name", findViewById<EditText>(R.id.item_search_et)!!.text.toString())
                }, 111)
            }
            3 -> manager.apply {
                // fabricType is set before requestFabrics runs, so anything that reads it during
                // the request already sees the new mode.
                fabricType = "Fabric"
                findViewById<DinTextView>(R.id.fbrManager_title)!!.text = context.getString(AppR.string.fabricManager)
                findViewById<TextView>(R.id.fbrManager_tip)!!.text = context.getString(AppR.string.fbrName)
                // The search box is cleared so a filter typed in the previous mode is not carried
                // into the reload.
                findViewById<EditText>(R.id.item_search_et).setText("")
                requestFabrics(false, true)
                // popupWindow must be non-null here; if it is null, this line throws after the
                // mode and views have already been switched.
                popupWindow!!.dismiss()
            }
            else -> manager.apply {
                fabricType = "Filler"
                findViewById<EditText>(R.id.item_search_et).setText("")
                findViewById<DinTextView>(R.id.fbrManager_title)!!.text = context.getString(AppR.string.filterManager)
                findViewById<TextView>(R.id.fbrManager_tip)!!.text = context.getString(AppR.string.filterName)
                requestFabrics(false, true)
                popupWindow!!.dismiss()
            }
        }
    }
}
