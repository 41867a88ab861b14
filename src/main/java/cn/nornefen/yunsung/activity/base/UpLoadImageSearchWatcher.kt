/*
 * Reacts to typing in the image upload screen's search box. It shows the clear icon whenever there
 * is text, then acts according to the activity's pendingAction.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R.id

class UpLoadImageSearchWatcher(activity: ActivityUpLoadImage) : TextWatcher {
    val activity: ActivityUpLoadImage = activity

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<AppCompatImageView>(id.item_search_delete)
            .setVisibility(if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE)
        when (activity.pendingAction) {
            // With 81, every keystroke runs a search immediately and the confirm button is hidden,
            // so no explicit submit step is used.
            81 -> {
                activity.findViewById<TextView>(id.item_search_sure).setVisibility(View.GONE)
                activity.searchGoods(s.toString(), false)
            }
            // With 377, the confirm button is enabled only while the text is non-empty; any other
            // pendingAction has no effect beyond the clear icon.
            377 -> activity.findViewById<TextView>(id.item_search_sure)
                .setEnabled(!TextUtils.isEmpty(s.toString()))
        }
    }

    override fun afterTextChanged(s: Editable?) {}

}
