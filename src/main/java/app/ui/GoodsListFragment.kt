/*
 * Shows a vertical RecyclerView list of goods inside a pull-to-refresh layout. onCreateView
 * inflates the layout first. onActivityCreated then finds views through requireView, so it depends
 * on that view already existing. It wires a GoodsRefreshListener to the refresh layout and
 * attaches an OrderListAdapter. It then fills the adapter with five fixed GoodsEntity records
 * whose text fields are set directly.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import app.order.OrderListAdapter
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

class GoodsListFragment : BaseFragment() {

    /**
     * Null until onActivityCreated runs. The later !! uses rely on that assignment happening
     * earlier in the same method.
     */
    private var adapter: OrderListAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity. The adapter's second
        // argument is passed as null.
        adapter = OrderListAdapter(activity!!, null)

        // The listener gets this fragment, so refresh gestures on fragment_pl are handled with
        // access to it.
        requireView().findViewById<PullToRefreshLayout>(R.id.fragment_pl).setRefreshListener(GoodsRefreshListener(this))

        requireView().findViewById<RecyclerView>(R.id.fragment_rv).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The qualified this is required because a bare adapter inside apply would resolve to
            // the RecyclerView's own adapter property.
            adapter = this@GoodsListFragment.adapter
        }

        // Fixed sample entries shown in the list
        adapter!!.goods = arrayListOf<GoodsEntity>().apply {
            // Quantities, amounts and dates are stored as strings. isFirstNotice is true only for
            // the first and fourth entries.
            add(GoodsEntity().apply {
                commname = "黑白童装"
                suppliername = "小刘批发商"
                image = "http://img4.imgtn.bdimg.com/it/u=1101827115,3621135119&fm=26&gp=0.jpg"
                isFirstNotice = true
                num = "3"
                money = "300"
                ctime = "2020-6-23"
            })
            add(GoodsEntity().apply {
                commname = "红色短裙"
                suppliername = "小刘批发商"
                image = "http://img1.imgtn.bdimg.com/it/u=2073148906,3219461737&fm=26&gp=0.jpg"
                isFirstNotice = false
                num = "12"
                money = "720"
                ctime = "2020-6-23"
            })
            add(GoodsEntity().apply {
                commname = "白色鞋子"
                suppliername = "小刘批发商"
                image = "http://img3.imgtn.bdimg.com/it/u=2156027036,2284879043&fm=26&gp=0.jpg"
                isFirstNotice = false
                num = "20"
                money = "2800"
                ctime = "2020-6-23"
            })
            add(GoodsEntity().apply {
                commname = "格子衬衫"
                suppliername = "张三批发商"
                image = "http://img5.imgtn.bdimg.com/it/u=3479307112,3734622533&fm=26&gp=0.jpg"
                isFirstNotice = true
                num = "10"
                money = "1000"
                ctime = "2020-6-24"
            })
            add(GoodsEntity().apply {
                commname = "格子短袖"
                suppliername = "张三批发商"
                image = "http://img1.imgtn.bdimg.com/it/u=2495508862,2448157801&fm=26&gp=0.jpg"
                isFirstNotice = false
                num = "15"
                money = "1500"
                ctime = "2020-6-24"
            })
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout comes from the cn.nornefen.eyunshang R class, while the view ids come from
        // the imported cn.nornefen.yunsung.R. The inflated layout must still contain fragment_pl
        // and fragment_rv, or the lookups in onActivityCreated fail.
        return inflater.inflate(cn.nornefen.eyunshang.R.layout.fragment_rv, container, false)
    }

    /**
     * Only calls the base class. The adapter field stays set and is replaced the next time
     * onActivityCreated runs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
