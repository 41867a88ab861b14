/*
 * Turns the server's per-store stock reply for one colour/size of the shown goods into StoreEntity
 * rows and shows them in a bottom popup on ActivityGoodsDetails. The popup, its adapter, title
 * view and empty-state view are built on the first successful reply and kept on the activity, so
 * later replies only swap the list and title. When dimBackground is true the window is dimmed
 * before showing and PopupDismissListener restores it on dismiss.
 */
package app.request

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.adapter.StoreAdapter2
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.StoreEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import unnamed.CommonUtils

/**
 * store is used only to match rows by name for non-company users, and dimBackground drives both
 * the dimming here and the restore in the dismiss listener.
 */
class ColorStoreCallback(
    private val activity: ActivityGoodsDetails,
    private val colorSize: ColorSize,
    private val store: StoreEntity,
    private val dimBackground: Boolean
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            val ls = ArrayList<StoreEntity>()
            val j = json.getJSONArray("data")
            var i = 0
            while (i < j.length()) {
                val obj = j.getJSONObject(i)
                // Company users keep every returned row. Other users keep only rows whose stname
                // equals store.stname, so rows for stores A and B with store A give just A.
                val s: StoreEntity?
                if (AppState.currentUser!!.isCompany) {
                    s = StoreEntity()
                    s.stname = obj.getString("stname")
                    s.curstock = obj.getInt("curstock")
                    ls.add(s)
                } else {
                    s = StoreEntity()
                    s.stname = obj.getString("stname")
                    s.curstock = obj.getInt("curstock")
                    if (s.stname == store.stname) {
                        ls.add(s)
                    }
                }
                i++
            }

            //如果对象为空
            if (activity.stockPopup == null) {
                // Runs only while activity.stockPopup is null. The inflated view, adapter, empty
                // view and title view are stored on the activity for reuse.
                val v = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycleclose, null)
                v.findViewById<View>(R.id.pop_recycle_close).setOnClickListener(
                    DetailsClickListener(activity, 3)
                )
                activity.stockPopup = CustomPopupWindow(activity.context, v)
                val stockRecycler = v.findViewById<RecyclerView>(R.id.pop_recycle)
                activity.stockView = v.findViewById(R.id.pop_recycle_emp)
                activity.storeAdapter = StoreAdapter2(activity.context, org.xutils.db.table.AppHelpers())
                stockRecycler.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
                stockRecycler.adapter = activity.storeAdapter

                // The content takes full width and three-fifths of the height minus 45dp. For
                // example, a 1920px screen at density 3 gives 1152 − 135 = 1017px.
                val lp = LinearLayout.LayoutParams(
                    activity.displayMetrics.widthPixels,
                    activity.displayMetrics.heightPixels * 3 / 5 - (45 * activity.displayMetrics.density).toInt()
                )
                v.findViewById<RelativeLayout>(R.id.pop_view).layoutParams = lp
                activity.stockTitle = v.findViewById(R.id.pop_recycle_tv)
            }

            // Set on every reply, not only at build time, so the restore follows this call's
            // dimBackground rather than the one from the first build.
            activity.stockPopup!!.setOnDismissListener(PopupDismissListener(activity, dimBackground))
            CommonUtils.formatToText(
                arrayOf<Any?>(activity.goods!!.commcode, colorSize.colorname, colorSize.sizename), 3,
                "%s      %s/%s", "format(format, *args)", activity.stockTitle!!
            )
            activity.storeAdapter!!.stores = ls
            activity.storeAdapter!!.notifyDataSetChanged()
            // The empty view appears only when no row survived filtering, for example when a
            // non-company user's store name matched nothing.
            activity.stockView!!.visibility = if (activity.storeAdapter!!.itemCount == 0) View.VISIBLE else View.GONE

            if (dimBackground) {
                WindowUtil.setWindowAlpha(activity, 0.5f)
            }
            activity.stockPopup!!.showAtLocation(activity.findViewById<LinearLayout>(YunsungR.id.main),
                Gravity.BOTTOM, 0, 0)
        } else if (!b) {
            // A false success flag hands the server message to the activity's login-error
            // handling, and no popup is shown.
            val msg = json.getString("msg")
            activity.handleLoginError(msg)
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // A network failure only shows a toast, and the popup is left as it was.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
    }
}
