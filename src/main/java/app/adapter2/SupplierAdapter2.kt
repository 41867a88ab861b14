/*
 * Shows an editable list of supplier entries in a RecyclerView, with an optional trailing row for
 * adding another. getItemViewType picks the row kind from the position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Each text field of an edit row gets
 * a TextWatcher that writes every change straight into the SupplierEntity held in list. The
 * entities in list therefore carry the typed values without any separate save step.
 */
package app.adapter2

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.guest.ui.StoreAddEditListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity

/**
 * Adapter: 供应商列表
 */
class SupplierAdapter2(
    internal val context: Context, listener: StoreAddEditListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: OnSupplierActionListener = listener

    /**
     * When true, getItemCount adds one extra position at the end for the add row. Changing it
     * needs a dataset refresh before the RecyclerView shows the new count.
     */
    var showAddRow = true

    /**
     * Backing entities, shared by reference with the watchers made in onBindViewHolder, which edit
     * them in place.
     */
    val list = ArrayList<SupplierEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 0x22 is the supplier edit row. Any other type, which getItemViewType only ever
            // returns as 0x23, gets the add row layout.
            0x22 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_gueststore_add, parent, false)
                EditHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_add, parent, false)
                AddHolder(view)
            }
        }
    }

    /**
     * With 3 suppliers and showAddRow true this returns 4, and with showAddRow false it returns 3.
     * An empty list with the add row shown gives 1.
     */
    override fun getItemCount(): Int {
        val i = list.size
        return if (showAddRow) {
            i + 1
        } else {
            i
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the add row, and only while showAddRow is set. With 3
        // suppliers, position 3 gives 0x23 and positions 0 to 2 give 0x22, which keeps
        // list[position] in onBindViewHolder in range.
        return if (showAddRow && position == itemCount - 1) {
            0x23
        } else {
            0x22
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0x22 -> {
                val item = list[position]
                (holder as EditHolder).let {
                    // The watchers are attached before setText, so each setText fires them and
                    // writes the shown value back. A null field becomes "" in the entity. A
                    // recycled row's earlier watchers are detached first.
                    bindWatcher(it.name, ShopNameWatcher(item))
                    bindWatcher(it.contact, ContactWatcher(item))
                    bindWatcher(it.credit, CreditWatcher(item))
                    bindWatcher(it.discount, DiscountWatcher(item))
                    // The region is a plain TextView with no watcher, so this adapter never writes
                    // province, city or district itself. Its click listener gets the row position
                    // and the code 2.
                    it.regionText.setOnClickListener(TypedClickListener(position, 2, this))
                    bindWatcher(it.details, AddressWatcher(item))
                    bindWatcher(it.mark, RemarkWatcher(item))

                    it.name.setText(item.shopname ?: "")
                    it.contact.setText(item.contactat ?: "")
                    it.credit.setText(item.credit ?: "")
                    it.discount.setText(item.discount ?: "")
                    // Province, city and district are joined with no separator, each null part
                    // counting as empty. For example, a null city shows the province followed
                    // directly by the district.
                    it.regionText.text = String.format("%s%s%s", item.province ?: "", item.city ?: "", item.district ?: "")
                    it.details.setText(item.addr ?: "")
                    it.mark.setText(item.remark ?: "")
                }
            }
            0x23 -> {
                holder as AddHolder
                // The add row's listener is built with its own position, which equals list.size
                // while the row is shown, and the code 7.
                holder.addButton.setOnClickListener(SwitchClickListener(position, 7, this))
            }
        }
    }

    /**
     * The EditText's tag records which watcher is attached. If anything else stored a tag on these
     * fields, the earlier watcher would not be found and would keep writing into the entity of a
     * row that has scrolled away.
     */
    private fun bindWatcher(edit: EditText, watcher: TextWatcher) {
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        edit.tag = watcher
        edit.addTextChangedListener(watcher)
    }

    class AddHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val addButton: View = view.findViewById(R.id.item_add_add)
    }

    /**
     * Views of one supplier edit row. Each EditText is bound through bindWatcher, and regionText
     * through a click listener.
     */
    class EditHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val name: EditText = view.findViewById(R.id.lga_nameEt)
        internal val contact: EditText = view.findViewById(R.id.lga_contactAtEt)

        internal val credit: EditText = view.findViewById(R.id.lga_creditEt)
        internal val discount: EditText = view.findViewById(R.id.lga_discountEt)

        internal val regionText: TextView = view.findViewById(R.id.lga_pcaTv)
        internal val details: EditText = view.findViewById(R.id.lga_detailsEt)

        internal val mark: EditText = view.findViewById(R.id.lga_markEt)
    }

    /**
     * Every text change replaces shopname with the whole current text, and the other two callbacks
     * do nothing. The five watchers below follow the same pattern, each for its own entity field.
     */
    class ShopNameWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.shopname = s.toString()
        }
    }

    class ContactWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.contactat = s.toString()
        }
    }

    class CreditWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.credit = s.toString()
        }
    }

    class DiscountWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.discount = s.toString()
        }
    }

    class AddressWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.addr = s.toString()
        }
    }

    class RemarkWatcher(private val data: SupplierEntity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            data.remark = s.toString()
        }
    }

    /**
     * Type of the listener property: one callback for a supplier row by position, one for the add
     * request.
     */
    interface OnSupplierActionListener {
        fun onSupplierClick(position: Int)
        fun onAddSupplier()
    }
}
