/*
 * Handles ActivityRoleNew's buttons by action code: 0 reloads the role tree, 1 and 2 switch the
 * cost and supplier options off, and every other code saves the role. Saving gathers the ids of
 * roles flagged parent "1" and child "1" into one comma-joined list per platform, builds a JSON
 * item from the name field, those lists and the option flags, and posts it to the edit URL when
 * editingRole is set or to the add URL otherwise, with RoleSaveCallback handling the reply.
 */
package app.clickhandler

import android.view.View
import android.widget.EditText
import app.util.AppState
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.entity.RoleEntity
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

class RoleSaveClickListener (
        private val activity: ActivityRoleNew,
        private val action: Int
) : View.OnClickListener {

    companion object {
        private const val REFRESH_TREE    = 0
        private const val COST_OPTION     = REFRESH_TREE + 1
        private const val SUPPLIER_OPTION = COST_OPTION + 1
    }

    override fun onClick(v: View) {
        when (action) {
            REFRESH_TREE -> {
                activity.loadRoleTree()
            }
            COST_OPTION -> {
                activity.setCostOption(0)
            }
            SUPPLIER_OPTION -> {
                activity.setSupplierOption(0)
            }
            else -> {
                activity.apply {
                            showLoadingDialog()

                    val webRoot = ArrayList<RoleEntity>()
                    val pcRoot = ArrayList<RoleEntity>()
                    val appRoot = ArrayList<RoleEntity>()

                    // Roles whose platform is none of Web, PC or APPN end up in no list and are
                    // never sent.
                    allRoles.forEach {
                        when (it.platform) {
                            "Web" -> {
                                webRoot.add(it)
                            }
                            "PC" -> {
                                pcRoot.add(it)
                            }
                            "APPN" -> {
                                appRoot.add(it)
                            }
                        }
                    }

                    val rule4Web = StringBuilder()
                    val rule4PC = StringBuilder()
                    val ruleAPPN = StringBuilder()

                    // A role is included only when both flags are "1"; e.g. roles 5 and 9
                    // qualifying leave "5,9," in the builder.
                    webRoot.forEach { rule ->
                        rule.apply {
                            if (parent == "1" && child == "1") rule4Web.append("$id,")
                        }
                    }
                    pcRoot.forEach { rule ->
                        rule.apply {
                            if (parent == "1" && child == "1") rule4PC.append("$id,")
                        }
                    }
                    appRoot.forEach { rule ->
                        rule.apply {
                            if (parent == "1" && child == "1") ruleAPPN.append("$id,")
                        }
                    }

                    // drop the trailing comma
                    val strRule4Web = if (rule4Web.isNotEmpty()) rule4Web.toString().substring(0, rule4Web.length - 1) else ""
                    // An empty builder gives "" instead, so a platform with no qualifying roles is
                    // sent as an empty string; "5,9," becomes "5,9".
                    val strRule4PC = if (rule4PC.isNotEmpty()) rule4PC.toString().substring(0, rule4PC.length - 1) else ""
                    val strRuleAPPN = if (ruleAPPN.isNotEmpty()) ruleAPPN.toString().substring(0, ruleAPPN.length - 1) else ""

                    RequestParams(if (editingRole != null) AppState.roleEditUrl else AppState.roleAddUrl).apply {
                        // currentUser must be non-null, and %d needs an integer company value, or
                        // String.format throws.
                        addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                        // A new role sends the parent id as the upper body parameter; an edit
                        // sends it inside the JSON as upperauth and also puts the role's own id
                        // there.
                        if (editingRole == null) {
                            addBodyParameter("upper", String.format("%d", parentRole!!.id))
                        }

                        val json = JSONObject().apply {
                            editingRole?.let { put("id", String.format("%d", it.id)) }
                            put("authname", findViewById<EditText>(cn.nornefen.yunsung.R.id.rn_name).text.toString())
                            put("rule4web", strRule4Web)
                            put("rule4pc", strRule4PC)
                            put("appnew", strRuleAPPN)
                            if (editingRole != null) put("upperauth", String.format("%d", parentRole!!.id))
                            put("cost", if (costEnabled) "1" else "0")
                            put("supplier", if (supplierEnabled) "1" else "0")
                            put("checks", "0")
                        }

                        addBodyParameter("item", json.toString())

                        // The request goes out asynchronously through xUtils, and its reply is
                        // handed to RoleSaveCallback.
                        x.http().post(this, RoleSaveCallback(activity))
                    }
                }
            }
        }
    }
}
