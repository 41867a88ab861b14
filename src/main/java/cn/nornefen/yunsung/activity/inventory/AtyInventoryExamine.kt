/*
 * Shows one stock-count bill for review and lets permitted users act on it. onCreate reads the
 * bill from the launching intent, titles and colours the header by its status, wires the click and
 * search listeners, sets button visibility from the current user, then calls loadInventory.
 * loadInventory posts the company and bill id to the info endpoint. It fills the header fields and
 * a goods list sorted by id, which goes to InventoryAdapter, then shows either the action bar or
 * the read-only audit remark. submitExamine posts one of three decisions, with the remark for two
 * of them, and on success sets result 1 and closes.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import graphics.ColorUtil
import adapterlist.InventoryAdapter
import app.inventory.listeners.ExamineButtonListener
import app.inventory.listeners.ExamineClickListener
import app.inventory.listeners.ExamineSearchWatcher
import unnamed.CommonUtils
import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils
import kotlinx.android.synthetic.main.aty_inventory_examine.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

class AtyInventoryExamine : ActivityBase3() {

    /**
     * Replaced, not appended to, on each successful load; the adapter is given this same list each
     * time.
     */
    var goodsList = ArrayList<GoodsEntity>()
    lateinit var adapter: InventoryAdapter
    /**
     * Set from the "data" intent extra in onCreate; its status picks the title, the spans and the
     * bottom view, and its id is sent in both requests.
     */
    lateinit var inventory: InventoryEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inventory_examine)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // A missing extra, or one that is not an InventoryEntity, makes this cast throw, so the
        // activity needs it to start.
        inventory = intent.getSerializableExtra("data") as InventoryEntity

        // Statuses other than the three known ones get a plain title with no bracket, and the span
        // step below then leaves that title uncoloured.
        head_title.text = when (inventory.status) {
            "Submit" -> String.format(
                    "%s[待审核]", inventory.billno)
            "Valid" -> String.format(
                    "%s[审核成功]", inventory.billno)
            "Invalid" -> String.format(
                    "%s[审核失败]", inventory.billno)
            else -> "盘点单审核"
        }
        // colour the status label in brackets at the end of the title
        when (inventory.status) {
            "Submit" -> {
                val oldString = head_title.text.toString()
                val newString = SpannableString(oldString)
                val colorSpan = ForegroundColorSpan(
                        ColorUtil.colorId(R.color.colorEnd3, ctx))
                // The suffix "[待审核]" is five characters, so length-4 to length-1 covers the three
                // characters inside the brackets; a 12-character title colours indices 8 to 10.
                newString.setSpan(colorSpan,
                    head_title.text.toString().length - 4,
                    head_title.text.toString().length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                head_title.text = newString
            }
            "Valid", "Invalid" -> {
                val oldString = head_title.text.toString()
                val newString1 = SpannableString(oldString)
                // The colour is colorEnd6 when AdapterUtils.isStatus reports "Valid" and colorEnd5
                // otherwise.
                val colorSpan1 = ForegroundColorSpan(
                        ColorUtil.colorId(if (AdapterUtils.isStatus(inventory, "Valid"))
                            R.color.colorEnd6 else R.color.colorEnd5, ctx))
                // Both "[审核成功]" and "[审核失败]" are six characters, so length-5 to length-1 spans the
                // four characters inside the brackets.
                newString1.setSpan(colorSpan1,
                    head_title.text.toString().length - 5,
                    head_title.text.toString().length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                head_title.text = newString1
            }
        }
        head_back.setOnClickListener(ExamineClickListener(this, 0))
        itemNetWrong_retry.setOnClickListener(ExamineButtonListener(this, 0))

        inv_ex_rv.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        // The adapter must exist before loadInventory runs, because its success callback assigns
        // adapter.goods.
        adapter = InventoryAdapter(this)
        item_search_et.addTextChangedListener(ExamineSearchWatcher(this))
        item_search_et.hint = "输入货号进行查找"
        item_search_sure.visibility = View.GONE
        item_search_delete.setOnClickListener(ExamineClickListener(this, 1))
        inv_ex_rv.adapter = adapter
        inv_ex_rb.setOnClickListener(ExamineButtonListener(this, 1))
        inv_ex_fa.setOnClickListener(ExamineClickListener(this, 2))
        inv_ex_su.setOnClickListener(ExamineButtonListener(this, 2))
        inv_ex_eMark.setOnClickListener(ExamineClickListener(this, 3))
        // Stays hidden until loadInventory succeeds for a bill in "Submit" status.
        inv_ex_bottomView.visibility = View.GONE
        // currentUser must be non-null here, or the !! throws. A company user sees each button
        // only when their permissions contain the listed code. The remark field is editable only
        // with "738", and loadInventory disables it again for reviewed bills.
        if (AppConfig.currentUser!!.isCompany) {
            inv_ex_fa.visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "738")) View.VISIBLE else View.GONE
            inv_ex_su.visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "738")) View.VISIBLE else View.GONE
            inv_ex_rb.visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "739")) View.VISIBLE else View.GONE
            inv_ex_eMark.isEnabled = AppConfig.currentUser!!.split!!.contains("738")
        } else {
            inv_ex_fa.visibility = View.GONE
            inv_ex_su.visibility = View.GONE
            inv_ex_rb.visibility = View.GONE
            inv_ex_eMark.isEnabled = false
        }
        loadInventory()
    }

    /**
     * i selects the endpoint: 34 posts to scheckRejectUrl, 35 to scheckValidUrl and 36 to
     * scheckInvalidUrl. The loading dialog shown here is dismissed in onFinished, which runs after
     * either success or error.
     */
    fun submitExamine(i: Int) {
        showLoadingDialog()
        val url = when (i) {
            34 -> AppConfig.scheckRejectUrl
            35 -> AppConfig.scheckValidUrl
            36 -> AppConfig.scheckInvalidUrl
            else -> "" }
        val params = RequestParams(url)
        AdapterUtils.addFormattedParam(arrayOf<Any?>(AppConfig.currentUser!!.company), 1, "%d", "format(format, *args)", params, "com")
        AdapterUtils.addFormattedParam(arrayOf<Any?>(inventory.id), 1, "%d", "format(format, *args)", params, "id")
        // For 34 and 35 the current text of inv_ex_eMark is sent as "rmk"; 36 sends no remark.
        if (i != 36)
            params.addBodyParameter("rmk", findViewById<TextView>(R.id.inv_ex_eMark).text.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // When the flag is true, the toast shows the server's msg, result code 1 is set
                // for the caller, and the screen closes.
                val b = result!!.getBoolean("success")
                if (b) {
                    ToastUtils.showResultToast(ctx, 10, 1, result.getString("msg"))
                    setResult(1)
                    onBackPressed()
                } else if (!b) {
                    // A false success flag passes the server message to handleLoginError from the
                    // base class instead of a toast.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(ctx, 2, ctx.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Posts the company, the bill id and a type of "2" for company users or "0" otherwise.
     */
    fun loadInventory() {
        showLoadingDialog()
        val params = RequestParams(AppConfig.scheckInfoUrl)
        AdapterUtils.addFormattedParam(arrayOf<Any?>(AppConfig.currentUser!!.company), 1, "%d", "format(format, *args)", params, "com")
        AdapterUtils.addFormattedParam(arrayOf<Any?>(inventory.id), 1, "%d", "format(format, *args)", params, "id")
        params.addBodyParameter("type", if (AppConfig.currentUser!!.isCompany) "2" else "0")
        // Hides the retry view so a retry starts from a clean screen; onError shows it again only
        // while isFirstLoad is still true.
        itemNetWrong_view.visibility = View.GONE
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                val b = result!!.getBoolean("success")
                if (b) {
                    // After the first success, later network errors show a toast instead of the
                    // retry view.
                    isFirstLoad = false
                    val obj = result.getJSONObject("data")
                    val arr  = obj.getJSONArray("Item")
                    val info = obj.getJSONObject("Info")

                    val season = AppHelpers.jsonStringOrNull(info, "season")
                    val cyear = AppHelpers.jsonStringOrNull(info, "cyear")
                    val brand = AppHelpers.jsonStringOrNull(info, "brand")
                    val topsort = AppHelpers.jsonStringOrNull(info, "topsort")
                    val topsortName = AppHelpers.jsonStringOrNull(info, "topname")
                    val secsort = AppHelpers.jsonStringOrNull(info, "secsort")
                    val secsortName = AppHelpers.jsonStringOrNull(info, "secname")
                    val subsortName = AppHelpers.jsonStringOrNull(info, "subsort")
                    val subsortNames = AppHelpers.jsonStringOrNull(info, "subname")
                    val newMark = AppHelpers.jsonStringOrNull(info, "billrmk")

                    findViewById<TextView>(R.id.inv_ex_st).text = AppHelpers.jsonStringOrNull(info, "stname")
                    val scale = ScaleItem()
                    // Blank header values become "" so scale.toName() builds from empty strings.
                    // Only season is passed through AppPrefs.translateSeasonLabels, and only when
                    // it is non-empty.
                    scale.seasonName = if (TextUtils.isEmpty(season)) "" else AppPrefs.translateSeasonLabels(season!!)
                    scale.season = season
                    scale.cyear = if (TextUtils.isEmpty(cyear)) "" else cyear
                    scale.brand = if (TextUtils.isEmpty(brand)) "" else brand
                    scale.topsort = if (TextUtils.isEmpty(topsort)) "" else topsort
                    scale.topsortname = if (TextUtils.isEmpty(topsortName)) "" else topsortName
                    scale.secsort = if (TextUtils.isEmpty(secsort)) "" else secsort
                    scale.secsortname = if (TextUtils.isEmpty(secsortName)) "" else secsortName
                    scale.subsort = if (TextUtils.isEmpty(subsortName)) "" else subsortName
                    scale.subsortname = if (TextUtils.isEmpty(subsortNames)) "" else subsortNames
                    // cscale and namedcode are read with getString, so the response must carry
                    // them or parsing stops here with an exception.
                    scale.cscale = info.getString("cscale")
                    scale.nameCode = info.getString("namedcode")
                    findViewById<TextView>(R.id.inv_ex_scale).text = scale.toName()
                    findViewById<TextView>(R.id.inv_ex_num).text = info.getString("cknum") ?: "0"
                    findViewById<TextView>(R.id.inv_ex_stock).text = info.getString("stock") ?: "0"
                    findViewById<TextView>(R.id.inv_ex_loss).text = info.getString("diff") ?: "0"
                    findViewById<TextView>(R.id.inv_ex_mark).text = newMark

                    val mList = ArrayList<GoodsEntity>()
                    if (arr.length() > 0) for (i in 0 until arr.length()) {
                        val item = arr.getJSONObject(i)
                        val good = GoodsEntity()
                        good.image = item.getString("image")
                        good.id = item.getInt("id")
                        good.commcode = item.getString("commcode")
                        good.commname = item.getString("commname")
                        good.colorname = item.getString("colorname")
                        good.sizename = item.getString("sizename")
                        // Price prefers retailprice when the user has section "PriceA" and
                        // retailpriceb otherwise. If the preferred value is empty the other is
                        // used, so PriceA with an empty retailprice and retailpriceb "59" gives
                        // "59".
                        good.price = if(CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) AppHelpers.jsonStringOrNull(item, "retailprice") else AppHelpers.jsonStringOrNull(item, "retailpriceb")
                        if(TextUtils.isEmpty(good.price)) good.price = if(CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) AppHelpers.jsonStringOrNull(item, "retailpriceb") else AppHelpers.jsonStringOrNull(item, "retailprice")
                        good.citem = item.getInt("citem")
                        good.ismissed = item.getInt("ismissed")
                        good.cnum = item.getInt("cnum")
                        good.stocknum = item.getInt("stocknum")
                        good.profitorloss = item.getInt("profitorloss")
                        mList.add(good)
                    }
                    // Rows are put in ascending id order through IdComparator; zero or one row
                    // needs no sort.
                    if (mList.size > 1) {
                        mList.sortWith(IdComparator())
                    }

                    // The adapter receives the new list and is refreshed in full, not row by row.
                    goodsList = mList
                    adapter.goods = goodsList
                    adapter.notifyDataSetChanged()

                    when (inventory.status) {
                        "Submit" -> {
                            findViewById<LinearLayout>(R.id.inv_ex_bottomView).visibility =
                                    View.VISIBLE
                        }
                        "Valid", "Invalid" -> {
                            // getString returns the text "null" for a JSON null and throws for a
                            // missing key; both cases end up as an empty remark below.
                            val refuse = try {
                                info.getString("auditrmk")
                            } catch (e: Exception) { "" }
                            findViewById<LinearLayout>(R.id.inv_ex_bottomView).visibility =
                                    View.GONE
                            val m = findViewById<TextView>(R.id.inv_ex_eMark)
                            // Reviewed bills show the audit remark read-only, with "无" as the hint
                            // when the remark is empty.
                            m.isEnabled = false
                            m.hint = "无"
                            m.text = if (TextUtils.isEmpty(refuse) || refuse == "null") "" else refuse
                        }
                    }
                } else if (!b) {
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before any successful load, a failure shows the retry view, whose button was
                // wired in onCreate; after one, only a toast appears.
                if (isFirstLoad) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(ctx, 2, ctx.getString(R.string.netWrong))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException?) {
            }
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Ordering is left to AppHelpers.compareNullable on the two ids.
     */
    class IdComparator : Comparator<GoodsEntity> {
        override fun compare(o1: GoodsEntity, o2: GoodsEntity): Int =
            AppHelpers.compareNullable(o1.id, o2.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 112 returning result 1 with data is handled; the "data" extra then
        // replaces the remark text, and a null extra clears it.
        if (requestCode == 112 && resultCode == 1 && data != null) {
            val mark = data.getStringExtra("data")
            findViewById<TextView>(R.id.inv_ex_eMark).text =
                mark ?: ""
        }
    }
}
