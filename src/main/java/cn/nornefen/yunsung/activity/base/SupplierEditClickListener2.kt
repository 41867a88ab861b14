/*
 * Handles the supplier edit screen's buttons. Mode 0 opens the province, city and area picker with
 * request code 543, and any other mode posts the form. The post builds one xUtils RequestParams
 * from the token, the company, the text fields and the province, city and district held on the
 * activity. It chooses the add or edit URL by whether an entity is being edited.
 * SupplierEditCallback handles the reply and closes the loading dialog shown here.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class SupplierEditClickListener2(
    private val supplierEdit: ActivitySupplierEdit,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> supplierEdit.startActivityForResult(
                Intent(supplierEdit.context, Select_Pro_City_Area::class.java),
                543
            )

            else -> {
                supplierEdit.showLoadingDialog()
                // A null entity means a new supplier and selects the add URL; otherwise the edit
                // URL is used.
                val data = RequestParams(if (supplierEdit.entity == null) AppState.supplierAddUrl else AppState.supplierEditUrl)
                CommonUtils.addTokenParameter(AppState.currentUser, data, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, data, "com")
                CommonUtils.addTextParameter((supplierEdit.findCachedViewById(R.id.supplierEdit_name) as EditText), data, "key")
                CommonUtils.addTextParameter((supplierEdit.findCachedViewById(R.id.supplierEdit_contact) as EditText), data, "cont")
                CommonUtils.addTextParameter((supplierEdit.findCachedViewById(R.id.supplierEdit_contactAt) as EditText), data, "conat")
                CommonUtils.addTextParameter((supplierEdit.findCachedViewById(R.id.supplierEdit_remark) as EditText), data, "rmk")
                // The province, city and district come from fields on the activity, not from the
                // edit texts.
                data.addBodyParameter("prov", supplierEdit.province)
                data.addBodyParameter("cty", supplierEdit.city)
                data.addBodyParameter("dist", supplierEdit.district)
                CommonUtils.addTextParameter((supplierEdit.findCachedViewById(R.id.supplierEdit_details) as EditText), data, "addr")
                // Only edits send the record's id and its current supname, as "id" and "old".
                if (supplierEdit.entity != null) {
                    data.addBodyParameter("id", supplierEdit.entity!!.id.toString())
                    data.addBodyParameter("old", supplierEdit.entity!!.supname)
                }
                x.http().post(data, SupplierEditCallback(supplierEdit))
            }
        }
    }
}
