/*
 * Serves a fixed, caller-supplied list of fragments to a pager, one page per entry in list order.
 */
package cn.nornefen.yunsung.activity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * fm!! throws if no manager is given. The list is read on each call, so its size and order define
 * the pages.
 */
class FragmentListAdapter( fm: FragmentManager?, val fragments: ArrayList<Fragment>): FragmentPagerAdapter(fm!!) {
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
}
