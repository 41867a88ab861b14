/*
 * Opens the full-size image viewer when a cell in a message's picture grid is tapped. It passes
 * the grid's whole picture list and the index of the tapped cell.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.message.ActivityAdDetails

class AdDetailsItemClickListener(aty: MessageAdapter,adapter:ImageGridAdapter) : AdapterView.OnItemClickListener{

    val act=aty
    val madapter=adapter

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

        val i = Intent(act.activity, ActivityAdDetails::class.java)
        i.putExtra("data", madapter.images)
        // p2 is the tapped cell's position, so the viewer can start on that picture.
        i.putExtra("pos", p2)
        act.activity.startActivity(i)
        act.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }

}
