/*
 * Handles clicks on the fabric manager screen, with the action code fixed at construction picking
 * the behaviour. Action 1 builds the options popup lazily, wiring its buttons to further instances
 * of this class and of FbrManagerClickListener2, then dims the window and shows the popup. The
 * popup is cached on the owner, so its listeners are created only on the first open.
 */
package cn.nornefen.yunsung.activity.base

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.views.DinTextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class FbrManagerClickListener(owner: ActivityFBRManager, action: Int) : View.OnClickListener {
    val owner: ActivityFBRManager = owner
    val action: Int

    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.onBackPressed()
            1 -> {
                if (owner.popupWindow == null) {
                    val view: View = LayoutInflater.from(owner.getContext())
                        .inflate(R.layout.pop_fbr, null)
                    owner.popupWindow = CustomPopupWindow(owner.getContext(), view)
                    view.findViewById<View>(R.id.pop_fbr_fab)
                        .setOnClickListener(FbrManagerClickListener2(owner, 3))
                    view.findViewById<View>(R.id.pop_fbr_lin)
                        .setOnClickListener(FbrManagerClickListener(owner, 4))
                    view.findViewById<View>(R.id.pop_fbr_filter)
                        .setOnClickListener(FbrManagerClickListener2(owner, 4))
                    view.findViewById<View>(R.id.pop_fbr_cancel)
                        .setOnClickListener(FbrManagerClickListener(owner, 5))
                    owner.popupWindow!!.setOnDismissListener(ActivityDismissDispatcher(owner, 0))
                }
                WindowUtil.setBackgroundAlpha(owner, 0.5f)
                // 80 is the Gravity.BOTTOM value, so the popup sits at the bottom of the main
                // layout with no offset.
                owner.popupWindow!!.showAtLocation(
                    owner.findViewById<RelativeLayout>(id.main), 80, 0, 0)
            }
            // Only the search box is cleared; this listener makes no new request here.
            2 -> owner.findViewById<EditText>(id.item_search_et).setText("")
            3 -> owner.requestFabrics(false, true)
            4 -> {
                // Switches the screen to lining: sets the type, clears the search, retitles the
                // header and hint, reloads with the same flags as action 3, then closes the popup.
                owner.fabricType = "Lining"
                owner.findViewById<EditText>(id.item_search_et).setText("")
                owner.findViewById<DinTextView>(id.fbrManager_title)
                    .setText(owner.getContext().getString(R.string.liningManager))
                owner.findViewById<TextView>(id.fbrManager_tip)
                    .setText(owner.getContext().getString(R.string.linName))
                owner.requestFabrics(false, true)
                // Action 5, the popup's cancel button, and any other code only close the popup;
                // the !! throws if the popup was never built.
                owner.popupWindow!!.dismiss()
            }
            else -> owner.popupWindow!!.dismiss()
        }
    }

    init {
        this.action = action
    }
}
