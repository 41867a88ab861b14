package cn.nornefen.yunsung.activity.adapter

import android.view.View

class ForwardingClickListener(val owner: InStoreAdapter4, val first: Int,
                              val second: Int, val kind: Int) :
        View.OnClickListener {

    override fun onClick(v: View) {
        // Kind 0 (the add button) steps the count up; any other value (the number) opens the count editor.
        when (kind) {
            0 -> owner.listener?.onChildNumChange(first, second)
            else -> owner.listener?.onChildAdd(first, second)
        }
    }

}
