/*
 * A Runnable that applies already-loaded data to one of three screens, with type choosing both the
 * screen and how target and data are cast. Type 0 resumes an image upload with a String. Type 1
 * refreshes AtyInventoryScale from a JSONObject and a goods list. Any other type refreshes
 * AtyInventoryScaleTwo the same way. If type does not match the target's class, the cast throws
 * ClassCastException. Both inventory branches replace the adapter's goods in place, then set the
 * empty view and the other controls from the new contents.
 */
package cn.nornefen.yunsung.activity.base

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject

class UiUpdateTask(
    private val target: ActivityBase3,
    private val data: Any?,
    private val list: ArrayList<GoodsEntity>,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            // In this branch data must be a String; any other value throws before the upload
            // continues.
            0 -> org.xutils.db.table.AppHelpers.launchIn(target as ActivityUpLoadImage) {
                (target as ActivityUpLoadImage).uploadImageLoadContinuation(data as String)
            }
            1 -> {
                (target as AtyInventoryScale).apply {
                    val json = data as JSONObject
                    // JSONObject.getString throws JSONException when "billrmk" is absent, which
                    // stops the rest of this refresh.
                    findViewById<EditText>(R.id.inv_scale_mark).setText(json.getString("billrmk") ?: "")
                    // Clearing and then refilling keeps the adapter's own goods list object. Only
                    // the elements are copied from list, so later changes to list itself are not
                    // seen here.
                    adapter!!.goods.clear()
                    adapter!!.goods.addAll(list)
                    // The empty placeholder is shown only when no goods arrived; for example, an
                    // empty list gives VISIBLE and three goods give GONE.
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (adapter!!.goods.size == 0) View.VISIBLE else View.GONE
                    updateStateView()
                    when {
                        // With no inventory loaded, the screen stays in setup mode, and the start
                        // button is enabled only once a store has been chosen.
                        inventory == null -> {
                            findViewById<TextView>(R.id.inv_scale_start).visible()
                            findViewById<TextView>(R.id.inv_scale_start).isEnabled = store != null
                            findViewById<TextView>(R.id.head_more).text = "盘点范围"
                            findViewById<LinearLayout>(R.id.inv_scale_bottomView).gone()
                            findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = true
                            findViewById<TextView>(R.id.head_more).visible()
                            adapter!!.deleteVisible = true
                        }
                        else -> {
                            // With an inventory loaded, the range button and the store field are
                            // locked, and the store field only displays the chosen store's name.
                            findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = false
                            findViewById<ExpandableListView>(R.id.inv_scale_exp).visible()
                            findViewById<TextView>(R.id.inv_scale_st).run {
                                isEnabled = false
                                AdapterUtils.setStoreName(store, this)
                            }
                            findViewById<TextView>(R.id.inv_scale_start).gone()
                            findViewById<TextView>(R.id.head_more).text = "盘点商品"
                            findViewById<LinearLayout>(R.id.inv_scale_bottomView).visible()
                            // A non-empty namedcode other than "0" hides the add, clear and header
                            // controls and turns off deletion. An empty or "0" namedcode keeps
                            // them available.
                            if (!TextUtils.isEmpty(inventory!!.namedcode) && inventory!!.namedcode != "0") {
                                findViewById<LinearLayout>(R.id.inv_scale_addView).gone()
                                findViewById<TextView>(R.id.inv_scale_clear).gone()
                                findViewById<TextView>(R.id.head_more).gone()
                                adapter!!.deleteVisible = false
                            } else {
                                findViewById<LinearLayout>(R.id.inv_scale_addView).visible()
                                findViewById<TextView>(R.id.inv_scale_clear).visible()
                                findViewById<TextView>(R.id.head_more).visible()
                                adapter!!.deleteVisible = true
                            }
                        }
                    }
                    // This second call runs after the visibility and deleteVisible changes above,
                    // so it reflects the final state of this refresh.
                    updateStateView()
                }
            }
            else -> (target as AtyInventoryScaleTwo).apply {
                val json = data as JSONObject
                findViewById<EditText>(R.id.inv_scale_mark).setText(json.getString("billrmk") ?: "")
                adapter!!.goods.clear()
                adapter!!.goods.addAll(list)
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                    if (adapter!!.goods.size == 0) View.VISIBLE else View.GONE
                // These three updates run only after the adapter's goods have been replaced, so
                // they work from the new list.
                updateFilterLabel()
                updateStatusView()
                refreshViews()
            }
        }
    }
}
