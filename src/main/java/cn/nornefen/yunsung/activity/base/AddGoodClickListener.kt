/*
 * Routes clicks on the add-goods screen to its owning ActivityAddGoodModeNew, picking one action
 * by the code fixed at construction, so one class serves many buttons. Most codes open a picker or
 * edit screen with startActivityForResult, and the owner's result handling gets the answer under
 * the request code used here. Other codes change owner state directly (gender, season) or save a
 * template. The owner's topSort, secondSort, subSort, cyear, adapter and dialog fields are read
 * and written here, so whether they are null decides which branches can run.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.entity.SortEntity

import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

import java.util.ArrayList

class AddGoodClickListener(val owner: ActivityAddGoodModeNew, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Inside apply every bare name resolves on owner, and a plain return leaves onClick itself
        // because apply is inline.
        owner.apply {
            when (action) {
                0->{
                    onBackPressed()
                }
                1->{
                    // The first-level picker gets a fresh root SortEntity with id 0 that carries
                    // the store's comgroup. storeSetting must already be loaded, or the !! throws.
                    // The current topSort goes in as the preselection, and the result comes back
                    // under request code 501.
                    val intent = Intent(getContext(), ActivitySelectSort::class.java)
                    intent.putExtra("top", SortEntity().apply { id = 0; comgroup = AppState.storeSetting!!.comgroup })
                    intent.putExtra("data", topSort)
                    intent.putExtra("t", "TopSort")
                    startActivityForResult(intent, 501)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
                2->{
                    // Sort levels are picked in order: the second level needs topSort and the
                    // third needs secondSort, each passed as the parent under "top". Without that
                    // parent only a toast is shown. The request codes for the three levels are
                    // 501, 502 (0x1F6) and 503 (0x1F7).
                    if (topSort == null) {
                        ToastUtils.showToast(getContext(), 2, "请先选择一级种类")
                        return
                    }
                    val intent = Intent(getContext(), ActivitySelectSort::class.java)
                    intent.putExtra("top", topSort)
                    intent.putExtra("data", secondSort)
                    intent.putExtra("t", "SecSort")
                    startActivityForResult(intent, 0x1F6)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                    return
                }
                3->{
                    if (secondSort == null) {
                        ToastUtils.showToast(getContext(), 2, "请先选择二级种类")
                        return
                    }
                    val intent = Intent(getContext(), ActivitySelectSort::class.java)
                    intent.putExtra("top", secondSort)
                    intent.putExtra("data", subSort)
                    intent.putExtra("t", "SubSort")
                    startActivityForResult(intent, 0x1F7)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                    return
                }
                4->{
                    // The year popup and its adapter are built on the first click only and then
                    // reused, so later clicks just refresh the selection.
                    if (genderDialog == null) {
                        val list = ArrayList<String>()
                        // cyear must be non-null and numeric or this throws. The list runs from
                        // cyear-18 to cyear+1, twenty entries; with cyear 100 it holds 82 through
                        // 101.
                        val parseInt: Int = Integer.parseInt(cyear!!)
                        for (i in 0..19) {
                            list.add("" + (parseInt + i - 18))
                        }
                        val inflate = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycle, null)
                        val recycleView = inflate.findViewById<RecyclerView>(R.id.pop_recycle)
                        recycleView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
                        genderDialog = CustomPopupWindow(getContext(), inflate)
                        adapter = StringListAdapter(getContext(), YearSelectListener(this))
                        adapter!!.items = list
                        recycleView.adapter = adapter
                        genderDialog!!.setOnDismissListener(AddGoodDismissListener(this@apply, 0))
                    }
                    adapter!!.apply {
                        // The current year is marked as selected each time the popup opens; with
                        // cyear null the selection is set to an empty string.
                        selected = cyear ?: ""
                        notifyDataSetChanged()
                    }
                    // The window is dimmed to half alpha before the popup is shown, anchored to
                    // the main layout.
                    WindowUtil.setBackgroundAlpha(this, 0.5f)
                    genderDialog!!.showAtLocation(findViewById<RelativeLayout>(id.main), 80, 0, 0)
                    return
                }
                5->{
                    val intent = Intent(getContext(), ActivitySelectFBR::class.java)
                    // Case 5 picks from existing fabrics with the current one preselected, while
                    // case 6 creates one in the edit screen. Both use request code 0x1fb, so their
                    // results come back under the same code.
                    intent.putExtra("data", fabric)
                    intent.putExtra("t", "Fabric")
                    startActivityForResult(intent, 0x1fb)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
                6->{
                    val intent = Intent(getContext(), ActivityFBREdit::class.java)
                    intent.putExtra("t", "Fabric")
                    startActivityForResult(intent, 0x1fb)
                }
                7->{
                    // Lining and filler edits follow the same pattern, with their own codes 0x1fc
                    // and 0x1fd.
                    val intent = Intent(getContext(), ActivityFBREdit::class.java)
                    intent.putExtra("t", "Lining")
                    startActivityForResult(intent, 0x1fc)
                }
                8->{
                    val intent = Intent(getContext(), ActivityFBREdit::class.java)
                    intent.putExtra("t", "Filler")
                    startActivityForResult(intent, 0x1fd)
                }
                9->{
                    saveTemplate(0)
                }
                0xa->{
                    startActivityForResult(Intent(getContext(), ActivityGroupEdit::class.java), 0xde)
                }
                0xb->{
                    startActivityForResult(Intent(getContext(), ActivitySupplierEdit::class.java), 0x1fa)
                }
                0xc->{
                    startActivityForResult(Intent(getContext(), ActivityColorEdit::class.java), 0x1f8)
                }
                0xd->{
                    startActivityForResult(Intent(getContext(), ActivitySizeEdit::class.java), 0x22b)
                }
                0xe->{
                    // brandDialog must be non-null here or the !! throws; the gender is stored as
                    // "F" and the label is updated before the dialog closes.
                    gender = "F"
                    findViewById<TextView>(id.goodsNew_sexTv).setText("\u5973")
                    brandDialog!!.dismiss()
                }
                0xf->{
                    // Codes 0xf to 0x11 each set one season, and any code not listed falls through
                    // to "ALL". Every branch dismisses seasonDialog.
                    setSeason("Summer")
                    seasonDialog!!.dismiss()
                }
                0x10->{
                    setSeason("Winter")
                    seasonDialog!!.dismiss()
                }
                0x11->{
                    setSeason("Fsttrd")
                    seasonDialog!!.dismiss()
                }
                else->{
                    setSeason("ALL")
                    seasonDialog!!.dismiss()
                }
            }
        }
    }
}
