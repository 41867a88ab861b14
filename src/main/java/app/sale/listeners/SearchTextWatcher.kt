package app.sale.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods

class SearchTextWatcher(activity: ActivitySaleGoods) :TextWatcher{
    private val activity: ActivitySaleGoods = activity


    /**
     * Every text change resets page to 0 and reloads the members, so each keystroke starts a new
     * load. The clear button is shown only while there is text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
        activity.page = 0
        activity.loadMembers(false, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }


}
