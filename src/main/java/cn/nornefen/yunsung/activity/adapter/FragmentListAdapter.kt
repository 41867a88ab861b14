package cn.nornefen.yunsung.activity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.x_2

/**
 * A null fm throws at construction because of the non-null assertion.
 */
class FragmentListAdapter( fm: FragmentManager?, val fragments: ArrayList<Fragment>): x_2(fm!!) {
    override fun c(): Int = fragments.size
}
