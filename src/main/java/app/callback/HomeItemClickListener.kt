/*
 * Forwards each list item click to the home fragment's handler, using the clicked position as the
 * message code.
 */
package app.callback

import android.view.View
import android.widget.AdapterView
import cn.nornefen.yunsung.activity.FragmentHome

class HomeItemClickListener(private val home: FragmentHome) : AdapterView.OnItemClickListener {
    override fun onItemClick(view: AdapterView<*>?, view1: View?, i: Int, l: Long) {
        home.handler.sendEmptyMessage(i)
    }
}
