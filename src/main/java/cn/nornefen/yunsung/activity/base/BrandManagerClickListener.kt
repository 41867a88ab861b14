/*
 * Click handler for ActivityBrandManager's buttons: action 0 goes back, and any other action opens
 * ActivityBrandEdit with request code 111, passing the current search text as the "name" extra.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class BrandManagerClickListener(private val activity:ActivityBrandManager, private val action:Int):View.OnClickListener{
    override fun onClick(v:View?){
        when(action){
            0->{
                activity.onBackPressed()
            }
            else->{
                Intent(activity.context, ActivityBrandEdit::class.java).also {
                    it.putExtra("name", activity.findViewById<EditText>(R.id.item_search_et).text.toString())
                    activity.startActivityForResult(it, 111)
                }
            }
        }
    }
}
