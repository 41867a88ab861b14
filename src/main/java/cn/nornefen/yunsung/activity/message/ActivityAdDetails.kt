/*
 * Shows a full-screen pager of message images that starts at the page given by "pos", with a
 * counter of the current page over the total. With more than one message, a copy of the last item
 * is placed before the real pages and a copy of the first item after them, so the pager holds two
 * extra pages. Closing plays a zoom exit animation.
 */
package cn.nornefen.yunsung.activity.message

import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.callback.MessageHandler
import app.callback.MessageImageFragment
import app.message.callbacks.PageChangeListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.MessageEntity

import unnamed.ClickListener

class ActivityAdDetails : FragmentAtyBase() {

    lateinit var list: ArrayList<MessageEntity>
    val handler = Handler(MessageHandler(11, this))
    var pagerAdapter: FragmentListAdapter? = null
    val fragments = ArrayList<Fragment>()   // 轮播图+[首尾]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad)
        setStatusBarColor(this, R.color.colorBlackLight)

        val obj = intent.getSerializableExtra("data")
        val items = obj as? ArrayList<*> ?: ArrayList<Any>()
        list = ArrayList<MessageEntity>().apply {
            items.forEach { item -> add(item as MessageEntity) }
        }

        // 获取初始显示Item下标
        val entrance = intent.getIntExtra("pos", 1)
        // 处理多页展示
        fragments.run {
            // With three messages e1 to e3, this builds [e3, e1, e2, e3, e1] with indexes 0 to 4,
            // and passes a total of 5 to each fragment.
            if (list.size > 1) {
                // 尾元素
                add(MessageImageFragment.newInstance(list[list.size - 1], 0, list.size + 2))
                // 中间核心数据
                var index = 0
                list.forEach { msgEntity ->
                    index++
                    add(MessageImageFragment.newInstance(msgEntity, index, list.size + 2))
                }
                // 首元素
                add(MessageImageFragment.newInstance(list[0], fragments.size, list.size + 2))
            } else {
                add(MessageImageFragment.newInstance(list[0], list.size - 1, list.size))
            }
        }
        // The tip leaves out the two copies, so with three messages and the default pos 1 it reads
        // 1/3. A single message shows pos + 1 over 1.
        findViewById<TextView>(R.id.dialog_ad_tip).text = if (list.size > 1) {
            "$entrance/${fragments.size - 2}"
        } else {
            "${entrance + 1}/${fragments.size}"
        }

        pagerAdapter = FragmentListAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.dialog_ad_vp).apply {
            adapter = pagerAdapter
            pagerAdapter!!.notifyDataSetChanged()
            // When the copies are present, index 1 is the first real item.
            currentItem = entrance
            offscreenPageLimit = 4
        }

        findViewById<AppCompatImageView>(R.id.dialog_ad_close).setOnClickListener(ClickListener(24, this))
        findViewById<ViewPager>(R.id.dialog_ad_vp).addOnPageChangeListener(PageChangeListener(this))

    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
