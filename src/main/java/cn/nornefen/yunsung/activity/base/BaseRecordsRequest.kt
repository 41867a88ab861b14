package cn.nornefen.yunsung.activity.base

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/** A records request of the base-data list screens: the url with the user's token and company. */
fun recordsParams(url: String) = RequestParams(url).apply {
    CommonUtils.addTokenParameter(AppState.currentUser, this, "tkn")
    addBodyParameter("com", "${AppState.currentUser!!.company}")
}

/**
 * The records request of the base-data list screens: a good answer's body goes to onData; a failed
 * first load shows the retry view, a later one a toast. refresh (if any) stops when it ends.
 */
fun ActivityBase3.postRecords(params: RequestParams, refresh: SwipeRefreshLayout?, showLoad: Boolean, onData: (String) -> Unit) {
    if (showLoad) showLoadingDialog()
    val netWrong = findViewById<View>(R.id.itemNetWrong_view)
    netWrong.visibility = View.GONE
    x.http().post(params, object : Callback.CommonCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            if (result.getBoolean("success")) {
                flagL = false
                onData(result.toString())
            } else handleLoginError(result.getString("msg"))
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (flagL) netWrong.visibility = View.VISIBLE
            else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        override fun onFinished() {
            refresh?.isRefreshing = false
            if (showLoad) dismissLoadingDialog()
        }
    })
}

/** Shows the list or the empty view with its text, and the add button when a search finds nothing. */
fun ActivityBase3.showRecords(adapter: RecyclerView.Adapter<*>, keyword: String, empty: String, notFound: String) {
    findViewById<TextView>(R.id.item_emp_tv).text = if (TextUtils.isEmpty(keyword)) empty else notFound
    findViewById<View>(R.id.item_emp_view).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    findViewById<View>(R.id.item_search_add).visibility =
        if (!TextUtils.isEmpty(keyword) && adapter.itemCount == 0) View.VISIBLE else View.GONE
    adapter.notifyDataSetChanged()
}
