/*
 * Handles the server reply for the VIP list of FragmentRetails. On success it parses the JSON into
 * TempVip, fills a lazily built bottom popup with a VipListAdapter2 and shows it over a dimmed
 * background; on failure it shows the server message. The popup and its RecyclerView live on the
 * fragment and are reused across calls. sort and signal are passed on to the selection and dismiss
 * listeners.
 */
package app.wholesale

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.sale.listeners.PopupDismissListener
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback

class VipListCallback(private val fragment: FragmentRetails,
                      private val sort: Int,
                      private val signal: Int) : Callback.CommonCallback<JSONObject> {

    @Throws(JSONException::class)
    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val temp = AppState.gson.fromJson(result.toString(), TempVip::class.java) as TempVip
            var list: ArrayList<VipEntity>? = temp.data
            // A missing or empty list is replaced by one entry that carries the current user's
            // account as both account and nickname, so the popup never opens empty.
            if (list == null || list.size == 0) {
                list = arrayListOf()
                val tempEntity = VipEntity()
                tempEntity.account = AppState.currentUser!!.account
                tempEntity.nickname = AppState.currentUser!!.account
                list.add(tempEntity)
            }

            // The popup and its RecyclerView are built once and kept on the fragment.
            if (fragment.vipPopup == null) {
                val layout = LayoutInflater.from(fragment.context).inflate(R.layout.pop_recycle, null)
                fragment.vipPopup = CustomPopupWindow(fragment.context, layout)
                fragment.vipRecycler = layout.findViewById(R.id.pop_recycle)
                fragment.vipRecycler!!.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false)
                fragment.vipPopup!!.setOnDismissListener(RetailsDismissListener(fragment, 1))
            }
            // This is set on every success, so the dismiss listener receives this call's sort and
            // signal.
            fragment.vipPopup!!.setOnDismissListener(PopupDismissListener(fragment, sort, signal, 1))

            // A new adapter is made on each call so the selection listener is bound to this call's
            // sort and signal. The fragment's current vip is marked as selected.
            fragment.vipAdapter = VipListAdapter2(fragment.context!!, GuideSelectListener(fragment, sort, signal))
            fragment.vipRecycler!!.adapter = fragment.vipAdapter
            fragment.vipAdapter!!.list = list
            fragment.vipAdapter!!.selected = fragment.vip
            fragment.vipAdapter!!.notifyDataSetChanged()
            WindowUtil.setBackgroundAlpha(fragment.activity!!, 0.5f)
            fragment.vipPopup!!.showAtLocation(fragment.findView<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
        } else {
            fragment.showServerError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {}

    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * xUtils runs this after success, error or cancel, so the loading indicator is dismissed even
     * though onError and onCancelled do nothing.
     */
    override fun onFinished() {
        fragment.dismissLoading()
    }
}
