package cn.nornefen.yunsung.activity.base

import android.view.View

/**
 * Action 0 applies option code 1 and any other action code 3.
 */
class GroupEditOneClickListener(private val activity:ActivityGroupEdit, private val position:Int, private val action:Int):View.OnClickListener{
    override fun onClick(view:View?){
        // second argument is the option code applied to the item
        when(action){
            0->{
                activity.applyOption(position, 1)
            }
            else->{
                activity.applyOption(position, 3)
            }
        }
    }
}
