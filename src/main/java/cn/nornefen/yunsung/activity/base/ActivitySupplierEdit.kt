/*
 * Form for adding or editing a supplier. A SupplierEntity passed under the "data" extra switches
 * the screen to edit mode and pre-fills the fields; without it the form starts empty under the add
 * title. The region lives in the province, city and district fields, not in the view. Those fields
 * are filled from the entity or from the picker result in onActivityResult and shown joined
 * together. A text watcher keeps the confirm button disabled while the name is empty.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.DinTextView

class ActivitySupplierEdit : ActivityBase3() {

    var entity: SupplierEntity? = null
    /**
     * Empty strings at first, so a new supplier starts with no region. They can become null when a
     * result extra is missing.
     */
    var province: String? = ""
    var city: String? = ""
    var district: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_edit)

        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        entity = if (intent.getSerializableExtra("data") != null) {
            intent.getSerializableExtra("data") as SupplierEntity
        } else {
            null
        }

        findViewById<DinTextView>(R.id.supplierEdit_title).text = context.getString(if (entity == null) R.string.supplierAdd else R.string.supplierEdit)
        findViewById<AppCompatImageView>(R.id.supplierEdit_back).setOnClickListener { onBackPressed() }

        // Request code 543 (the region picker) must match the check in onActivityResult.
        findViewById<TextView>(R.id.supplierEdit_pca).setOnClickListener(SupplierEditClickListener2(this, 0))
        findViewById<EditText>(R.id.supplierEdit_name).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    updateSureButton()
                }
            }
        )

        findViewById<TextView>(R.id.supplierEdit_cancel).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.supplierEdit_sure).setOnClickListener(SupplierEditClickListener2(this, 1))

        if (entity != null) {
            province = entity!!.province
            city = entity!!.city
            district = entity!!.district
            findViewById<TextView>(R.id.supplierEdit_pca).text = province + city + district
            // Read with !!, so an entity being edited must have a non-null supname.
            findViewById<EditText>(R.id.supplierEdit_name).setText(entity!!.supname!!)
            findViewById<EditText>(R.id.supplierEdit_contact).setText(entity!!.contact)
            findViewById<EditText>(R.id.supplierEdit_contactAt).setText(entity!!.contactat)
            findViewById<EditText>(R.id.supplierEdit_details).setText(entity!!.addr)
            findViewById<EditText>(R.id.supplierEdit_remark).setText(entity!!.remark)
        }
        // Runs after pre-filling, so a supplier that already has a name opens with the confirm
        // button enabled.
        updateSureButton()
    }

    fun updateSureButton() {
        findViewById<TextView>(R.id.supplierEdit_sure).isEnabled = findViewById<EditText>(R.id.supplierEdit_name).text.toString().isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored. Any reply to request 543 that carries data replaces all
        // three parts; for example, province A, city B and area C display as ABC.
        if (requestCode == 543 && data != null) {
            province = data.getStringExtra("province")
            city = data.getStringExtra("city")
            district = data.getStringExtra("area")
            findViewById<TextView>(R.id.supplierEdit_pca).text = province + city + district
        }
    }
}
