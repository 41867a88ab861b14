/*
 * Shows a screen whose content is inflated from the fag_selsanix_code layout; it adds no behaviour
 * of its own, and its lifecycle overrides only call through to BaseFragment.
 */
package app.selsanix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.BaseFragment
import cn.nornefen.eyunshang.R

class SelsaNixCodeFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fag_selsanix_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
