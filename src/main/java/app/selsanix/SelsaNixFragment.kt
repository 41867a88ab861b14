/*
 * Loads a paged list of per-day quantity and money figures, split into whole and retail, and shows
 * it with the totals for a chosen date range. A preset range or the custom dialog sets startDate
 * and endDate. selectTimeRange then calls refresh, and requestData posts the store, group, page
 * and date filters and fills the adapter. The inherited mode counter picks the page: 0 replaces
 * the list and the totals, and higher values append. SelsaNixListener drives pull-to-refresh,
 * load-more and row picks against this shared state.
 */
package app.selsanix

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter3.StatsHomeAdapter
import app.callback.BaseFragment
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import kotlinx.android.synthetic.main.fag_selsanix.*
import java.util.Calendar
import java.util.Date
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class SelsaNixFragment : BaseFragment() {

    /**
     * Created in onActivityCreated; requestData and SelsaNixListener dereference it with !!, so
     * neither may run before that.
     */
    var adapter: StatsHomeAdapter? = null

    /**
     * The range sent to the server as start@end in the ctm parameter; the preset ranges format
     * both values as yyyy-MM-dd via %tF.
     */
    var startDate: String? = null
    var endDate: String? = null

    /**
     * Copies of the range that fill the custom dialog and that showDatePicker parses; each preset
     * range overwrites them with startDate and endDate.
     */
    var startDateText: String? = null
    var endDateText: String? = null


    /**
     * Built once on the first custom-range request and reused afterwards, together with its two
     * date views.
     */
    var timeDialog: Dialog? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null

    /**
     * Current filters: any entry with id -1 sends an empty value, otherwise all ids are joined
     * into a comma list.
     */
    val stores = ArrayList<StoreEntity>()
    val goodsGroups = ArrayList<GoodsGroup>()

    /**
     * isRefresh and isLoadMore tell onFinished which indicator to close; with both false a
     * full-screen progress is used instead. The offset is mode * 20, so mode 1 asks for rows
     * starting at 20, and the limit is the inherited pageSize.
     */
    fun requestData(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            showProgress()
        }
        // Hides the network-error view before retrying; onSuccess sets isActive to false, so after
        // a successful load this step is skipped.
        if (isActive) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.wholestatWstatUrl)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        // An entry with id -1 stands for "all", so no filter list is sent
        if (stores.firstOrNull { it.id == -1 } != null) {
            params.addParameter("st", "")
        } else {
            // Ids 3 and 7 build "3,7," and the substring drops the trailing comma to give "3,7".
            val stringBuilder = StringBuilder()
            stores.forEach {
                stringBuilder.append("${it.id},")
            }
            params.addParameter("st", stringBuilder.toString().substring(0, stringBuilder.length - 1))
        }
        params.addParameter("off", (mode * 20).toString())
        params.addParameter("lmt", pageSize.toString())
        params.addParameter("type", "date")
        if (goodsGroups.firstOrNull { it.id == -1 } != null) {
            params.addParameter("cgid", "")
        } else {
            val stringBuilder = StringBuilder()
            goodsGroups.forEach {
                stringBuilder.append("${it.id},")
            }
            params.addParameter("cgid", stringBuilder.toString().substring(0, stringBuilder.length - 1))
        }
        params.addParameter("ctm", "$startDate@$endDate")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            // Closes whichever indicator this request opened, after both success and error.
            override fun onFinished() {
                if (isRefresh) {
                    wc_pl.finishRefresh()
                } else if (isLoadMore) {
                    wc_pl.finishLoadMore()
                } else {
                    dismissProgress()
                }
            }

            // While isActive is still true, the inline error view with its retry button is shown;
            // after a successful load, a toast reports the failure and the loaded rows stay on
            // screen.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (isActive) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))
                }
            }

            override fun onSuccess(json: JSONObject?) {
                // A false success flag shows the server's msg and leaves the list and totals
                // untouched.
                if (json!!.getBoolean("success")) {
                    isActive = false
                    val jData = json.getJSONObject("data")
                    val jsonArray = jData.getJSONArray("list")
                    val goodslist = ArrayList<GoodsEntity>()
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray.getJSONObject(i)
                        val entity = GoodsEntity()
                        entity.statDate = obj.getString("statDate")
                        entity.moneyWhole = obj.getString("moneyWhole")
                        entity.numWhole = obj.getString("numWhole")
                        // These two fields may arrive as JSON integers or strings; both are stored
                        // as strings, so 12 becomes "12".
                        entity.moneyRetail = if (obj["moneyRetail"] is Int) obj.getInt("moneyRetail").toString() else obj.getString("moneyRetail")
                        entity.numRetail = if (obj["numRetail"] is Int) obj.getInt("numRetail").toString() else obj.getString("numRetail")
                        goodslist.add(entity)
                    }
                    // Page 0 replaces the list and refreshes the six total fields from data.stat;
                    // later pages only append rows and leave the totals as they were.
                    if (mode == 0) {
                        // 总数据
                        val jTotal = jData.getJSONObject("stat")
                        nwc_w_num.text = jTotal.getString("numWhole")
                        nwc_w_money.text = jTotal.getString("moneyWhole")
                        nwc_r_num.text = jTotal.getString("numRetail")
                        nwc_r_money.text = jTotal.getString("moneyRetail")
                        nwc_all_num.text = jTotal.getString("numTotal")
                        nwc_all_money.text = jTotal.getString("moneyTotal")
                        adapter!!.items = goodslist
                    } else {
                        adapter!!.items.addAll(goodslist)
                    }
                    adapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's count after the update, so an empty
                    // appended page does not show it while earlier rows exist.
                    item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    showServerError(json.getString("msg"))
                }
            }
        })
    }

    /**
     * Restarts from the first page, using the full-screen progress rather than the pull-to-refresh
     * indicator.
     */
    fun refresh() {
        mode = 0
        requestData(false, false)
    }

    /**
     * Indices 0 to 3 choose a preset range that ends today and reload at once; any other index
     * opens the custom-range dialog and returns without loading.
     */
    fun selectTimeRange(index: Int) {
        if (index <= 3) {
            headTime_t1.isSelected = index == 0
            headTime_t2.isSelected = index == 1
            headTime_t3.isSelected = index == 2
            headTime_t4.isSelected = index == 3
            headTime_t5.isSelected = index == 4
        }
        when (index) {
            0 -> {
                // Preset 0 goes back 4 days, so the range covers five days counting today; presets
                // 1 to 3 go back 9, 14 and 19 days to cover 10, 15 and 20 days.
                endDate = String.format("%tF", Date())
                val date = Calendar.getInstance()
                with(date) {
                    add(Calendar.DAY_OF_MONTH, -4)
                }
                startDate = String.format("%tF", date.time)
            }
            1 -> {
                endDate = String.format("%tF", Date())
                val date = Calendar.getInstance()
                with(date) {
                    add(Calendar.DAY_OF_MONTH, -9)
                }
                startDate = String.format("%tF", date.time)
            }
            2 -> {
                endDate = String.format("%tF", Date())
                val date = Calendar.getInstance()
                with(date) {
                    add(Calendar.DAY_OF_MONTH, -14)
                }
                startDate = String.format("%tF", date.time)
            }
            3 -> {
                endDate = String.format("%tF", Date())
                val date = Calendar.getInstance()
                with(date) {
                    add(Calendar.DAY_OF_MONTH, -19)
                }
                startDate = String.format("%tF", date.time)
            }
            else -> {
                // The dialog and its listeners are built only on first use; later calls just
                // refill the two date views and show it again.
                if (timeDialog == null) {
                    timeDialog = Dialog(context!!, R.style.dialog)
                    val viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    viewDialog.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    timeDialog!!.setContentView(viewDialog)
                    startDateView = viewDialog.findViewById(R.id.dialog_time_ds)
                    endDateView = viewDialog.findViewById(R.id.dialog_time_de)
                    viewDialog.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(FilterToggleListener(this, 3))
                    viewDialog.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(FilterClickListener(this, 4))
                    startDateView!!.setOnClickListener(FilterToggleListener(this, 4))
                    endDateView!!.setOnClickListener(FilterClickListener(this, 5))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                startDateView!!.text = startDateText
                endDateView!!.text = endDateText
                timeDialog!!.show()
                // The window size is applied after show(); on a screen 1080 pixels wide, the
                // dialog becomes 864 pixels wide and 1080 tall.
                val p = timeDialog!!.window!!.attributes
                p.height = displayMetrics.widthPixels
                p.width = displayMetrics.widthPixels * 4 / 5
                timeDialog!!.window!!.attributes = p
                return
            }
        }
        // Keeps the dialog text in step with the preset, so a later custom dialog opens on the
        // same range.
        startDateText = startDate
        endDateText = endDate
        refresh()
    }

    /**
     * Sets up the labels, click listeners, list and refresh wiring, then selectTimeRange(0) loads
     * the first page with the five-day range.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        headTime_t1.text = context!!.getString(R.string.current5)
        headTime_t2.text = context!!.getString(R.string.current10)
        headTime_t3.text = context!!.getString(R.string.current15)
        headTime_t4.text = context!!.getString(R.string.current20)

        headTime_t1.setOnClickListener(FilterClickListener(this, 0))
        headTime_t2.setOnClickListener(FilterToggleListener(this, 0))
        headTime_t3.setOnClickListener(FilterClickListener(this, 1))
        headTime_t4.setOnClickListener(FilterToggleListener(this, 1))
        headTime_t5.setOnClickListener(FilterClickListener(this, 2))

        wc_pl.setRefreshListener(SelsaNixListener(this))
        wc_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Row picks from the adapter and pull-to-refresh from wc_pl are each handled by a separate
        // SelsaNixListener instance, both bound to this fragment.
        adapter = StatsHomeAdapter(activity!!, SelsaNixListener(this))
        wc_rv.adapter = adapter
        wc_more.tag = false
        wc_more.setOnClickListener(FilterToggleListener(this, 2))
        itemNetWrong_retry.setOnClickListener(FilterClickListener(this, 3))
        item_emp_tv.text = "没有批发数据哦~"
        selectTimeRange(0)
    }

    /**
     * A which of 0 edits the start date and any other value edits the end date. The current text
     * is parsed with the inherited dateFormat, and the picker opens on that day. Calendar.MONTH is
     * zero-based, which is what DatePickerDialog expects.
     */
    fun showDatePicker(which: Int) {
        val calendar = Calendar.getInstance()
        val sdf = dateFormat
        calendar.time = sdf.parse((if (which == 0) startDateText else endDateText)!!)!!
        DatePickerDialog(context!!, DatePickerHandler(which, 14, this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fag_selsanix, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The page index that SelsaNixListener.refresh resets mode to.
         */
        const val FIRST_PAGE = 0
    }
}
