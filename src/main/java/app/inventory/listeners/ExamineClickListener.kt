/*
 * Click handler that maps its fixed action to one step on the examine screen: 2 submits with code
 * 34, 1 empties the search field, 0 goes back, and any other value opens the text dialog.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryExamine
import cn.nornefen.yunsung.tools.AtyDialogEt

class ExamineClickListener(private val examine: AtyInventoryExamine, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            2 ->  {
                examine.submitExamine(34)
            }
            1 ->  {
                examine.findViewById<EditText>(R.id.item_search_et).setText("")
            }
            0 ->  {
                examine.onBackPressed()
            }
            else ->  {
                // The dialog starts with the current inv_ex_eMark text as its "data" extra, and
                // its result comes back to examine under request code 112.
                val intent = Intent(examine.context, AtyDialogEt::class.java).apply {
                    putExtra("data",
                        examine.findViewById<TextView>(R.id.inv_ex_eMark).text.toString())
                }
                examine.startActivityForResult(intent, 112)
            }
        }
    }
}
