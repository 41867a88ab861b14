package cn.nornefen.yunsung.activity.base

import android.view.View

/**
 * Action 0 applies option code 2 and any other action code 4.
 */
class GroupEditTwoClickListener(private val activity:ActivityGroupEdit, private val position:Int, private val action:Int):View.OnClickListener{
    override fun onClick(view:View?){
        // second argument is the option code applied to the item
        when(action){
            0->{
                activity.applyOption(position, 2)
            }
            else->{
                activity.applyOption(position, 4)
            }
        }
    }
}
