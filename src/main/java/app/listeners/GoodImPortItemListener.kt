/*
 * Handles per-row actions of the goods list in ActivityWholeGoodImPort. Two actions change a row's
 * num in place and refresh the adapter, and two open an input dialog. Each dialog is built once
 * and kept, with its text field and confirm button, on fields of port. On every open the field is
 * refilled from the tapped row and the confirm button gets a new listener carrying that position,
 * so confirming applies to the row last tapped.
 */
package app.listeners

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.adapter2.TypedClickListener
import app.callback.DialogDismissListener
import app.callback.DismissHandler
import app.adapter.SwitchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter2
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import unnamed.DialogUtils

class GoodImPortItemListener(val port: ActivityWholeGoodImPort) : InStoreAdapter2.ItemActionListener {

    override fun onAdd(position: Int) {
        // Built only while loadingDialog6 is null; the watcher enables the confirm button only
        // while the field has text.
        if (port.loadingDialog6 == null) {
            port.loadingDialog6 = Dialog(port.context)
            val view = LayoutInflater.from(port.context).inflate(R.layout.dialog_num, null)
            port.searchEdit = DialogUtils.setContentAndFind(port.loadingDialog6, view, R.id.dialog_num_et) as EditText
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(ImportClickListener2(port, 1))
            port.loadingView = view.findViewById(R.id.dialog_num_sure)
            port.loadingDialog6!!.setOnDismissListener(DialogDismissListener(9, port))
            port.searchEdit!!.addTextChangedListener(PriceSureWatcher(port))
        }
        // Requires goodAdapter and the row's num to be non-null; a null num throws here.
        port.searchEdit!!.setText(port.goodAdapter!!.colorSizes[position].num!!.toString())
        port.searchEdit!!.setSelection(port.searchEdit!!.text.toString().length)
        // Rebound on every call because the dialog is reused while the position changes.
        port.loadingView!!.setOnClickListener(SwitchClickListener(position, 10, port))
        port.loadingDialog6!!.show()
    }

    override fun onSub(position: Int) {
        // Lowers num by one, e.g. 3 becomes 2; a null num stays null through the safe call.
        port.goodAdapter!!.colorSizes[position].num = port.goodAdapter!!.colorSizes[position].num?.minus(1)
        port.goodAdapter!!.notifyDataSetChanged()
    }

    override fun onDelete(position: Int) {
        // Raises num by one, e.g. 3 becomes 4; a null num stays null.
        port.goodAdapter!!.colorSizes[position].num = port.goodAdapter!!.colorSizes[position].num?.plus(1)
        port.goodAdapter!!.notifyDataSetChanged()
    }

    override fun onEdit(position: Int) {
        if (port.progressDialog == null) {
            port.progressDialog = Dialog(port.context)
            val view = LayoutInflater.from(port.context).inflate(R.layout.dialog_price, null)
            port.filterEdit = DialogUtils.setContentAndFind(port.progressDialog, view, R.id.dialog_num_et) as EditText
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(GoodImportClickListener(port, 1))
            port.emptyView = view.findViewById(R.id.dialog_num_sure)
            port.progressDialog!!.setOnDismissListener(DismissHandler(11, port))
            port.filterEdit!!.addTextChangedListener(WholeGoodInputWatcher(port))
        }
        // Same pattern as onAdd, but reads goods instead of colorSizes and requires price to be
        // non-null.
        port.filterEdit!!.setText(port.goodAdapter!!.goods[position].price!!)
        port.filterEdit!!.setSelection(port.filterEdit!!.text.toString().length)
        port.emptyView!!.setOnClickListener(TypedClickListener(position, 6, port))
        port.progressDialog!!.show()
    }
}
