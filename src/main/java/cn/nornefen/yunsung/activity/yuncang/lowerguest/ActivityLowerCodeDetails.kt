/*
 * Shows stock details for one goods item. It reads the item, a type, a date range and a store list
 * from the intent, then posts a detail request. On success it fills the brand and image, a header
 * row of colour names, a size-by-colour grid and the stock totals. type selects between two
 * endpoint URLs and decides whether the date range is sent.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter3.ColorSizeAdapter
import app.clickhandler.SwitchClickListener
import app.request.GoodsUtils
import app.sale.listeners.DispatchClickListener
import app.wholesale.MultiActionClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView

import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppPrefs
import app.util.AppState

/**
 * Silences the lint warning for inflating item_tv with a null root in the colour header loop.
 */
@SuppressLint("inflateParams")
class ActivityLowerCodeDetails : ActivityBase3() {

    companion object {
        const val START_TYPE = 0
    }

    /**
     * START_TYPE selects the commodity detail URL and sends the ctm date range; any other value
     * uses the branch detail URL without dates.
     */
    var type = START_TYPE

    private lateinit var goods: GoodsEntity
    private var stockAdapter : ColorSizeAdapter? = null
    private var stores: ArrayList<StoreEntity>? = null

    private var dateStart: String? = null
    private var dateEnd: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activiy_lowercodedetails)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(
            DispatchClickListener(23, this)
        )

        // The intent must carry a GoodsEntity under "data" or the cast throws; a missing ds or de
        // becomes empty, which suppresses ctm.
        goods = intent.getSerializableExtra("data") as GoodsEntity
        type = intent.getIntExtra("type", START_TYPE)
        dateStart = intent.getStringExtra("ds") ?: ""
        dateEnd = intent.getStringExtra("de") ?: ""

        findViewById<DinTextView>(R.id.head_title).text = goods.commcode.toString()

        // Copies the "st" extra element by element into a typed list, and any element that is not
        // a StoreEntity throws; without the extra, stores stays null and "st" is sent empty.
        intent.getSerializableExtra("st")?.apply {
            this as ArrayList<*>
            stores = arrayListOf()
            for (s in this) {
                stores!!.add(s as StoreEntity)
            }
        }

        findViewById<RecyclerView>(R.id.lcd_rv).apply {
            layoutManager = LinearLayoutManager(activityContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            stockAdapter = ColorSizeAdapter(this@ActivityLowerCodeDetails)
            this.adapter = stockAdapter
        }
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            SwitchClickListener(22, this)
        )
        loadDetails()
    }

    /**
     * The loading dialog is shown on every call, including retries, and dismissed in onFinished.
     */
    fun loadDetails() {
        showLoadingDialog()
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }

        val params = RequestParams(if (type == START_TYPE) {
            AppState.commodityviewDetailUrl
        } else {
            AppState.commodityviewBranchDetailUrl
        })
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")

        // Joins store ids with commas and maps -1 to 0, then trims the trailing comma: ids 3, -1,
        // 5 give "3,0,5,", which becomes "3,0,5".
        params.addBodyParameter("st", if (stores == null || stores!!.size == 0) {
            ""
        } else {
            var ret = ""
            for (store in stores!!) {
                ret += if (store.id ?: 0 == -1) "0," else "${store.id},"
            }
            ret.substring(0, ret.length - 1)
        })
        params.addBodyParameter("id", goods.id.toString())

        if (type == START_TYPE) {
            // ctm is sent as "start@end" only when both dates are non-empty, otherwise as an empty
            // string.
            params.addBodyParameter("ctm", if (dateStart.isNullOrEmpty() || dateEnd.isNullOrEmpty()) "" else String.format("%s@%s", dateStart, dateEnd))
        }

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // When success is false, the message goes to handleLoginError and the main content
                // stays as it was.
                if (result.getBoolean("success")) {
                    flagL = false
                    val data = result.getJSONObject("data")

                    val info = data.getJSONObject("info")
                    findViewById<TextView>(R.id.lcd_brand).text = info.getString("brandname")
                    findViewById<TextView>(R.id.lcd_sort).text = info.getString("topsort")
                    // Binds a 200 by 200 resized image and makes it clickable only when the image
                    // string is non-empty.
                    info.getString("image").apply {
                        if (!isNullOrEmpty()) {
                            x.image().bind(findViewById(R.id.lcd_img), AppPrefs.resizedImageUrl(200, 200, this), AppPrefs.smallThumbOptions)
                            findViewById<AppCompatImageView>(R.id.lcd_img).setOnClickListener(MultiActionClickListener(5, this, this@ActivityLowerCodeDetails))
                        }
                    }

                    val stockDetail = data.getJSONArray("stockDetail")

                    val colorSizes = ArrayList<ColorSize>()
                    // Each stockDetail entry becomes one ColorSize with the stock figures kept as
                    // strings.
                    for (i in 0 until stockDetail.length()) {
                        val s = stockDetail.getJSONObject(i)
                        colorSizes.add(ColorSize().apply {
                            colorname = s.getString("colorname")
                            sizename = s.getString("sizename")
                            stock = s.getString("curstock")
                            sold = s.getString("sold")
                            soldout = s.getString("soldout")
                        })
                    }
                    // Groups entries by size name while collecting distinct colour names in
                    // first-seen order. For example, entries (A,S), (B,S) and (A,M) give colours
                    // [A, B] and the map S to [A S, B S] and M to [A M].
                    val map = HashMap<String, ArrayList<ColorSize>>()
                    val colorNames = ArrayList<String>()
                    for (cs in colorSizes) {
                        if (!colorNames.contains(cs.colorname!!)) {
                            colorNames.add(cs.colorname!!)
                        }
                        if (map.containsKey(cs.sizename!!)) {
                            map[cs.sizename!!]!!.add(cs)
                        } else {
                            map[cs.sizename!!] = ArrayList<ColorSize>().apply {
                                add(cs)
                            }
                        }
                    }
                    // Row titles follow HashMap key order, which need not match the order the
                    // server sent.
                    val sizeNames = ArrayList(map.keys.toList())
                    // color 添加数据
                    findViewById<LinearLayout>(R.id.item_lcd_colorView).removeAllViews()
                    for (i in 0 until colorNames.size) {
                        val tv2: View = LayoutInflater.from(this@ActivityLowerCodeDetails).inflate(R.layout.item_tv, null)
                        tv2.findViewById<TextView>(R.id.item_tv_tv).text = String.format("%s", colorNames[i])
                        // Each colour column gets an equal share of the screen width minus 53 dp.
                        // With a width of 1080 px, a density of 3 and 3 colours, the result is
                        // (1080 - 159) / 3 = 307 px.
                        val width = (displayMetrics.widthPixels - (displayMetrics.density * 53).toInt()) / colorNames.size
                        val padding = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        findViewById<LinearLayout>(R.id.item_lcd_colorView).addView(tv2, padding)
                    }

                    // 适配器加载数据
                    stockAdapter!!.apply {
                        this.colorNames = colorNames
                        this.sizesByColor = map
                        this.rowTitles = sizeNames
                        notifyDataSetChanged()
                    }

                    val stockStat = data.getJSONObject("stockStat")

                    findViewById<TextView>(R.id.lcd_fTime).text = stockStat.getString("fsttrans")
                    findViewById<TextView>(R.id.lcd_inStock).text = stockStat.getString("instock")
                    // Net outflow is sold minus returns, so sold 10 and sreturn 2 show 8.
                    findViewById<TextView>(R.id.lcd_outStock).text = (stockStat.getInt("sold") - stockStat.getInt("sreturn")).toString()
                    findViewById<TextView>(R.id.lcd_stock).text = stockStat.getInt("curstock").toString()
                    findViewById<TextView>(R.id.lcd_inNum).text = stockStat.getInt("cnt").toString()

                    // The main content appears only after a successful parse, and onError hides it
                    // again.
                    findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Any network error shows the retry view and hides the details, whatever flagL
                // holds.
                findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mains).visibility = View.GONE
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }
}
