/*
 * An ExpandableListView whose expand fades in the newly shown child rows, while collapse is plain.
 * The *Animated names are only aliases of the *WithAnimation methods. The nested
 * AnimatedBaseAdapter routes the framework's getChildrenCount, getChildView and getChildTypeCount
 * through chains of open methods. A subclass can override any single link of a chain and the
 * earlier links forward to it. Unoverridden, the chains end in 0 children, an
 * IllegalStateException for child views, and 1 child type.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

/**
 * 分组展开 / 收起时子项淡入的 ExpandableListView。
 * 适配器继承 AnimatedBaseAdapter，子项数量与子项视图按各适配器自己的方法名提供。
 */
class AnimatedExpandableListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.expandableListViewStyle
) : ExpandableListView(context, attrs, defStyleAttr) {

    fun expandGroupWithAnimation(groupPosition: Int): Boolean {
        val result = expandGroup(groupPosition)
        // Posted rather than run at once, because expandGroup only requests a relayout, so the new
        // child rows are not yet among the visible children.
        post {
            val groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPosition))
            // Visible child i sits at flat position firstVisiblePosition + i. Only rows after the
            // group header that are child rows of this group fade. For example, with first visible
            // 3 and header at flat 5, i = 4 checks flat 7.
            for (i in 0 until childCount) {
                val flat = firstVisiblePosition + i
                if (flat > groupFlat && getPackedPositionGroup(getExpandableListPosition(flat)) == groupPosition &&
                    getPackedPositionType(getExpandableListPosition(flat)) == PACKED_POSITION_TYPE_CHILD
                ) {
                    getChildAt(i).startAnimation(AlphaAnimation(0f, 1f).apply { duration = 250 })
                }
            }
        }
        return result
    }

    fun collapseGroupWithAnimation(groupPosition: Int): Boolean = collapseGroup(groupPosition)

    fun expandGroupAnimated(groupPosition: Int): Boolean = expandGroupWithAnimation(groupPosition)

    fun collapseGroupAnimated(groupPosition: Int): Boolean = collapseGroupWithAnimation(groupPosition)

    abstract class AnimatedBaseAdapter : BaseExpandableListAdapter() {
        // 子项数量：各适配器覆写其中一个名字
        open fun getRealChildrenCount(groupPosition: Int): Int = getAnimatedChildrenCount(groupPosition)
        open fun getAnimatedChildrenCount(groupPosition: Int): Int = countChildren(groupPosition)
        open fun countChildren(groupPosition: Int): Int = getChildCountOfGroup(groupPosition)
        open fun getChildCountOfGroup(groupPosition: Int): Int = 0

        // Resolves through getRealChildrenCount, getAnimatedChildrenCount, countChildren and then
        // getChildCountOfGroup, so an adapter that overrides none of them reports empty groups.
        override fun getChildrenCount(groupPosition: Int): Int = getRealChildrenCount(groupPosition)

        // 子项视图：各适配器覆写其中一个名字
        open fun getChildView(groupPosition: Int, childPosition: Int, convertView: View?): View =
            getAnimatedChildView(groupPosition, childPosition, convertView)
        open fun getAnimatedChildView(groupPosition: Int, childPosition: Int, convertView: View?): View =
            bindChildView(groupPosition, childPosition, convertView)
        open fun bindChildView(groupPosition: Int, childPosition: Int, convertView: View?): View =
            throw IllegalStateException("子项视图未实现")

        // Drops isLastChild and parent and enters the three-argument chain, which ends in
        // bindChildView throwing unless some link is overridden.
        override fun getChildView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
        ): View = getChildView(groupPosition, childPosition, convertView)

        // 子项类型数
        open fun getAnimatedChildTypeCount(): Int = getChildViewTypeCount()
        open fun getChildViewTypeCount(): Int = 1

        override fun getChildTypeCount(): Int = getAnimatedChildTypeCount()
    }
}
