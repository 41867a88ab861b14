/*
 * Drives the list of print templates on the whole-mode screen. Pull-to-refresh reloads the list,
 * each row gets a two-item swipe menu, and tapping a row opens a detail dialog for that template.
 * The dialog and its child views are built on the first tap and stored on the activity, so later
 * taps only refill them. Each tap rebinds the default-template button, shows or hides print-style
 * views by paper size and style flags, and rebuilds the greeting and contact rows from the tapped
 * entry before showing the dialog.
 */
package app.listeners

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.guest.ui.GuestActionClickListener
import app.sale.listeners.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import graphics.ColorUtil
import app.util.AppPrefs
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * Holds no state of its own; the dialog, its views and the adapter all live on the activity and
 * persist between taps.
 */
class WholeModeListener(private val activity: ActivityWholeMode) : SwipeRefreshLayout.OnRefreshListener, SwipeMenuCreator, OnItemClickListener {
    override fun onRefresh() {
        activity.loadModes(true)
    }

    /**
     * The same two items are added for every row, so position is not used. The order of
     * addMenuItem calls fixes the item indexes: 0 is edit, 1 is delete.
     */
    override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
        // Despite the variable name, this item is given the blue background and the edit label
        // "编辑".
        val darkRedItem = SwipeMenuItem(activity.getActivityContext())

        darkRedItem.setText("编辑")
        darkRedItem.setHeight(-0x1)
        darkRedItem.setWidth(200)
        darkRedItem.setWeight(1)
        darkRedItem.setTextSize(16)
        darkRedItem.setBackgroundColor(ColorUtil.getColor(R.color.colorBlue, activity.getActivityContext()))
        darkRedItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.getActivityContext()))
        rightMenu.addMenuItem(darkRedItem)

        // The second item is red and labelled delete ("删除").
        val vividRedItem = SwipeMenuItem(activity.getActivityContext())

        vividRedItem.setText("删除")
        vividRedItem.setHeight(-0x1)
        vividRedItem.setWidth(200)
        vividRedItem.setWeight(1)
        vividRedItem.setTextSize(16)
        vividRedItem.setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.getActivityContext()))
        vividRedItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.getActivityContext()))
        rightMenu.addMenuItem(vividRedItem)
    }

    /**
     * i is the tapped adapter position. The call throws if the adapter or its list is null, or if
     * i is outside the list.
     */
    override fun onItemClick(view: View, i: Int) {
        val list = activity.adapter!!.list
        val modeEntity = list!![i]
        // Runs only on the first tap. Everything set inside this block, such as the sizes and the
        // cancel listener, is shared by every later template.
        if (activity.dialog == null) {
            val view2 = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.pop_mode, null)
            activity.dialog = Dialog(activity.getActivityContext(), R.style.dialog)
            activity.dialog!!.setContentView(view2)

            val prints = view2.findViewById<ScrollView>(R.id.popMode_sl)
            val layoutParams = prints.layoutParams
            // The scroll area takes 4/5 of the screen in each direction; for example, a 1080×1920
            // display gives 864×1536 pixels.
            layoutParams.width = activity.metrics.widthPixels * 4 / 5
            layoutParams.height = activity.metrics.heightPixels * 4 / 5
            prints.layoutParams = layoutParams

            // The cancel button is routed to DispatchClickListener with code 19.
            view2.findViewById<View>(R.id.popMode_cancel).setOnClickListener(DispatchClickListener(19, activity))

            activity.hintText = view2.findViewById(R.id.popMode_sure)
            activity.sectionView = view2.findViewById(R.id.wholeModeAdd_printStyleView)
            activity.titleView = view2.findViewById(R.id.wholeModeAdd_styleTitle)

            // 模板view
            activity.templateView = view2.findViewById(R.id.wholeModeAdd_mode1View)

            activity.listView = view2.findViewById(R.id.wholeModeAdd_mode2View)
            activity.contentView = view2.findViewById<View>(R.id.wholeModeAdd_mode2HT1)!!
            activity.footerView = view2.findViewById<View>(R.id.wholeModeAdd_mode2HT2)
            activity.headView = view2.findViewById<View>(R.id.wholeModeAdd_mode2HSt1)
            activity.rootView = view2.findViewById<View>(R.id.wholeModeAdd_mode2HSt2)
            activity.panelView = view2.findViewById<View>(R.id.wholeModeAdd_mode2HSt3)

            // 打印模版编辑
            activity.bottomLayout = view2.findViewById(R.id.wholeModeAdd_editWarp)

            // 打印模版标题编辑
            activity.toolbarLayout = view2.findViewById(R.id.wholeModeAdd_editWarp2)
        }
        // Rebound on every tap, because the button is reused while the target entry changes.
        activity.hintText!!.setOnClickListener(GuestActionClickListener(6, activity, modeEntity))

        val defaultMode = AppPrefs.getDefaultMode(activity.getActivityContext())
        // The button stays enabled, labelled "set as default", unless the entry's id equals the
        // stored default. An entry with a null id always gets the enabled button.
        if (modeEntity.id == null || modeEntity.id != defaultMode) {
            activity.hintText!!.isEnabled = true
            activity.hintText!!.text = "设为默认模板"
        } else {
            activity.hintText!!.isEnabled = false
            activity.hintText!!.text = "已设为默认模板"
        }

        // pg must be non-null, or the !! throws.
        val pg: Int = modeEntity.pg!!.toInt()
        // The cutoff is strict. For example, pg 80 shows the print-style section, while pg 60 or
        // 58 hides it and uses the receipt-mode title.
        if (pg > 60) {
            activity.titleView?.text = "打印样式"
            activity.sectionView?.visibility = View.VISIBLE
            when {
                // When sty is nonzero, the list layout is used. stysp picks contentView (0) or
                // footerView (1), and stysrt picks headView (0), rootView (1) or panelView (2).
                // Any other value hides every view in that group.
                modeEntity.sty != 0 -> {
                    activity.templateView?.visibility = View.GONE
                    activity.listView?.visibility = View.VISIBLE
                    activity.contentView?.visibility = if (modeEntity.stysp == 0) View.VISIBLE else View.GONE
                    activity.footerView?.visibility = if (modeEntity.stysp == 1) View.VISIBLE else View.GONE
                    activity.headView?.visibility = if (modeEntity.stysrt == 0) View.VISIBLE else View.GONE
                    activity.rootView?.visibility = if (modeEntity.stysrt == 1) View.VISIBLE else View.GONE
                    activity.panelView?.visibility = if (modeEntity.stysrt == 2) View.VISIBLE else View.GONE
                }
                else -> {
                    // 模板1
                    activity.templateView?.visibility = View.VISIBLE
                    // The stysp and stysrt views keep whatever visibility an earlier tap gave
                    // them; they are hidden here only because their parent listView is gone.
                    activity.listView?.visibility = View.GONE
                }
            }
        } else {
            //小票
            activity.titleView?.text = "打印样式（纸张小于60为小票模式）"
            // Only the section is hidden here; its inner views keep their earlier states.
            activity.sectionView?.visibility = View.GONE
        }
        activity.bottomLayout?.run {
            // Must be cleared on every tap, because the container is reused; otherwise the rows
            // from earlier templates would pile up.
            removeAllViews()
        }
        // When isNew is 1, each entry in welcomes becomes one row. Otherwise the single fields
        // welcome and tips each give at most one row, and only when non-empty.
        if (modeEntity.isNew == 1) {
            if (modeEntity.welcomes?.isNotEmpty() == true) {
                modeEntity.welcomes?.forEach {
                    val menuTitleLayout = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.item_edit_del, null)
                    val editText = menuTitleLayout.findViewById<EditText>(R.id.item_edit_del_et)
                    val rightIimg = menuTitleLayout.findViewById<View>(R.id.item_edit_del_img)
                    // The delete icon is hidden, and its tag holds the row's root view.
                    rightIimg.visibility = View.GONE
                    rightIimg.tag = menuTitleLayout
                    editText.setText(it)
                    activity.bottomLayout?.addView(menuTitleLayout)
                }
            }
        } else {
            // Passes only when welcome is both non-null and non-empty.
            if (modeEntity.welcome.isNullOrEmpty().not()) {
                val menuTitleLayout = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.item_edit_del, null)
                val editText = menuTitleLayout.findViewById<EditText>(R.id.item_edit_del_et)
                val rightIimg = menuTitleLayout.findViewById<View>(R.id.item_edit_del_img)
                rightIimg.visibility = View.GONE
                rightIimg.tag = menuTitleLayout
                editText.setText(modeEntity.welcome)
                activity.bottomLayout?.addView(menuTitleLayout)
            }
            if (modeEntity.tips.isNullOrEmpty().not()) {
                val menuTitleLayout = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.item_edit_del, null)
                val editText = menuTitleLayout.findViewById<EditText>(R.id.item_edit_del_et)
                val rightIimg = menuTitleLayout.findViewById<View>(R.id.item_edit_del_img)
                rightIimg.visibility = View.GONE
                rightIimg.tag = menuTitleLayout
                editText.setText(modeEntity.tips)
                activity.bottomLayout?.addView(menuTitleLayout)
            }
        }
        activity.toolbarLayout?.run {
            // Cleared for the same reason as the greeting container, since it is also reused.
            removeAllViews()
        }
        // When isNew is 1, each defind2 entry gives a row titled with its name and filled with bk.
        // Otherwise each contactat string gives a row with the fixed title "联系电话". A null
        // contactat adds no rows.
        if (modeEntity.isNew == 1) {
            if (modeEntity.defind2?.isNotEmpty() == true) {
                modeEntity.defind2?.forEach {
                    val titleLayout = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.child_whole_mode_add_tel, null)
                    val titleView = titleLayout.findViewById<EditText>(R.id.childWhole_title)
                    val telEt = titleLayout.findViewById<EditText>(R.id.childWhole_telEt)
                    val telDel = titleLayout.findViewById<View>(R.id.childWhole_telDel)
                    telDel.visibility = View.GONE
                    titleView.setText(it.name)
                    telEt.setText(it.bk)
                    telDel.tag = titleLayout
                    activity.toolbarLayout?.addView(titleLayout)
                }
            }
        } else {
            modeEntity.contactat?.forEach {
                val titleLayout = LayoutInflater.from(activity.getActivityContext()).inflate(R.layout.child_whole_mode_add_tel, null)
                val titleView = titleLayout.findViewById<EditText>(R.id.childWhole_title)
                val telEt = titleLayout.findViewById<EditText>(R.id.childWhole_telEt)
                val telDel = titleLayout.findViewById<View>(R.id.childWhole_telDel)
                telDel.visibility = View.GONE
                titleView.setText("联系电话")
                telEt.setText(it)
                telDel.tag = titleLayout
                activity.toolbarLayout?.addView(titleLayout)
            }
        }
        // Shown last, only after every view has been filled for this mode.
        activity.dialog!!.show()
    }
}
