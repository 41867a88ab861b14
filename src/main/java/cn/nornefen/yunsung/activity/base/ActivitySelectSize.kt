/*
 * Lets the user pick sizes on a screen that reuses the group-selection layout, relabelled with
 * size texts. Sizes passed in the "old" extra go into selectedSizes, and sizes in the "data" extra
 * pre-check the adapter. Every onResume posts a size-list request with the user's token and
 * company and hands the reply to SelectSizeCallback. filterSizes builds the adapter's list from
 * allSizes and the search text, then switches between a no-search-results view and a no-sizes
 * view. The adapter is dereferenced with !!, so it must be created in onCreate before filterSizes
 * can run.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SizeSelectAdapter
import cn.nornefen.yunsung.entity.SizeEntity
import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.ClickListener
import unnamed.CommonUtils

class ActivitySelectSize : ActivityBase3() {

    /**
     * Set to a fresh list in onCreate before any extras are read, so it is non-null from then on
     * and empty when no "old" extra is given.
     */
    var selectedSizes: ArrayList<SizeEntity>? = null
    /**
     * Full, unfiltered size list; filterSizes treats null as an empty list.
     */
    var allSizes: ArrayList<SizeEntity>? = null
    var isEdit = false

    var adapter: SizeSelectAdapter? = null
    val displaySizes = ArrayList<SizeEntity>()
    /**
     * Reused buffer that is cleared and refilled in place and then assigned as the adapter's list,
     * so the adapter holds this same instance while a search is active.
     */
    val filteredSizes = ArrayList<SizeEntity>()

    // 关键词搜索的方法
    fun filterSizes() {
        // An empty search shows allSizes directly, or a new empty list if nothing has loaded yet,
        // instead of copying it into filteredSizes.
        if (findViewById<EditText>(YunsungR.id.item_search_et).text.toString().isEmpty()) {
            adapter!!.list = allSizes ?: ArrayList()
        } else {
            if (allSizes == null) {
                filteredSizes.clear()
            } else {
                val search = findViewById<EditText>(YunsungR.id.item_search_et).text.toString()
                filteredSizes.clear()
                // id 为 -1 的项需完全匹配，其余按包含匹配
                val temp = allSizes!!.filter { if (it.id == -1) search == it.sizename else it.sizename!!.contains(search) }
                for (it in temp) {
                    filteredSizes.add(it)
                }
            }
            adapter!!.list = filteredSizes
        }
        adapter!!.notifyDataSetChanged()
        // 根据是否有搜索内容切换空视图
        if (findViewById<EditText>(YunsungR.id.item_search_et).text.toString().isNotEmpty()) {
            // While a search is active, the no-hits view shows only when nothing matched, and the
            // no-sizes view is always hidden.
            findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(YunsungR.id.select_group_emp).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility = View.GONE
            findViewById<LinearLayout>(YunsungR.id.select_group_emp).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)

        val param =  context.getString(R.string.selectSize)
        findViewById<TextView>(YunsungR.id.select_group_title).text = param

        findViewById<RecyclerView>(YunsungR.id.select_group_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // 设置文本开始
        findViewById<TextView>(YunsungR.id.item_emp_tv).text = "没有搜索到尺码~"
        findViewById<TextView>(YunsungR.id.select_group_empTv).text = "还没有尺码哦~"

        // 监听 添加按钮
        findViewById<TextView>(YunsungR.id.select_group_add).setOnClickListener(SelectSizeClickListener(this, 0))
        // 确定按钮
        findViewById<TextView>(YunsungR.id.select_group_sure).visibility = View.VISIBLE
        findViewById<TextView>(YunsungR.id.select_group_sure).setOnClickListener(ClickListener(9, this))
        // 监听 关闭按钮
        findViewById<AppCompatImageView>(YunsungR.id.sp_close).setOnClickListener(SelectSizeClickListener(this, 1))

        // Each element of the extra is cast to SizeEntity, so a list holding any other type throws
        // ClassCastException.
        selectedSizes = ArrayList()
        val selS = intent.getSerializableExtra("old")
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (selS != null) {
            val temp = selS as ArrayList<*>
            for (i in 0 until temp.size) {
                selectedSizes!!.add(temp[i] as SizeEntity)
            }
        }

        adapter = SizeSelectAdapter(context, SizeSelectListener(this))
        val selectSize = intent.getSerializableExtra("data")
        if (selectSize != null) {
            val temp = selectSize as ArrayList<*>
            for (i in 0 until temp.size) {
                adapter!!.selected.add(temp[i] as SizeEntity)
            }
        }
        findViewById<RecyclerView>(YunsungR.id.select_group_rv).adapter = adapter
        // 按照是否添加过尺码来设置可用状态和失效状态
        findViewById<TextView>(YunsungR.id.select_group_sure).isEnabled = adapter!!.selected.size != 0

        findViewById<View>(YunsungR.id.item_search_sure).visibility = View.GONE
        findViewById<EditText>(YunsungR.id.item_search_et).setOnEditorActionListener(EditorActionHandler(3, this))
        findViewById<EditText>(YunsungR.id.item_search_et).addTextChangedListener(SelectSizeWatcher(this))
    }

    /**
     * 从接口拉去尺寸数据
     */
    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from another screen refetches the list.
        // currentUser is dereferenced with !!, so a logged-in user is required.
        val params = RequestParams(AppState.sizeRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        x.http().post(params,  SelectSizeCallback(this))
    }

    /**
     * Closes without setting a result and plays the zoom-in / slide-down transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
