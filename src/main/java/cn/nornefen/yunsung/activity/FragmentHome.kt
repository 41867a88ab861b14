/*
 * Runs the home screen: a looping banner of messages, a two-page retail and wholesale sales
 * summary, and a draggable grid of tools picked from the current user's codes. onActivityCreated
 * wires both pagers, the grid and a "refreshhome" broadcast receiver, and starts the media
 * request. onResume and onHiddenChanged then rebuild the grid with refreshMenu and reload
 * statistics and the unread count. The xUtils request callbacks write into the fragment's fields,
 * and the adapters read those fields again on every notifyDataSetChanged. onStop saves the grid's
 * current order, and refreshMenu reads that order back on the next visit.
 */
package cn.nornefen.yunsung.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.views.PagerIndicator

import app.adapter.ToolsAdapter

import app.callback.BaseFragment
import app.callback.ClickHandler
import app.callback.DispatchClickListener
import app.callback.HomeDialogClickListener
import app.callback.HomeItemClickListener
import app.callback.HomeMessageCallback
import app.callback.HomeMessageCallback2
import app.callback.HomeMessageClickListener
import app.callback.MessageDispatcher
import app.callback.MessageHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.entity.MessageEntity
import cn.nornefen.yunsung.views.DragGridView

import graphics.ColorUtil

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.request.GoodsUtils

import unnamed.CommonUtils

import app.util.AppConfig
import app.util.AppPrefs

class FragmentHome : BaseFragment() {

    companion object {
        const val TYPE_REFRESH = 0
    }

    val handler = Handler(MessageHandler(1, this))

    /**
     * Retail and wholesale figures start at zero and are replaced by loadStatistics.
     * SalePagerAdapter reads them each time it builds a page.
     */
    private var retailBill = 0
    private var retailMoney = "0.00"
    private var retailSold = "0"
    private var wholeBill = 0
    private var wholeMoney = "0.00"
    private var wholeSold = "0"

    var messagePagerAdapter: MessagePagerAdapter? = null
    private var salePagerAdapter: SalePagerAdapter? = null
    var gridAdapter: ToolsAdapter? = null
    /**
     * Set true in onStop and false in onResume and onHiddenChanged. While true, push broadcasts
     * still refresh the data but no message dialog is shown.
     */
    private var stopped = false

    /**
     * Banner source list, shared with MessagePagerAdapter and the page-change listener. Both
     * compute their loop offsets from its current size, so it must be changed before the adapter
     * is notified.
     */
    var messages = ArrayList<MessageEntity>()
    /**
     * Reused for every rebuild: refreshMenu clears it and then hands it to gridAdapter.
     */
    private val settings = ArrayList<AppSetting>()

    /**
     * Kept across recreation through onSaveInstanceState and onActivityCreated. A type other than
     * 0 in a broadcast sets it back to true.
     */
    private var firstStoreDate = true

    /**
     * The dialogs and their text views are created lazily on first use. Later calls only update
     * the text and show the same instance.
     */
    var storeDateDialog: Dialog? = null
    private var storeDateContent: TextView? = null
    var msgDialog: Dialog? = null
    private var msgContent: TextView? = null
    private var msgTitle: TextView? = null

    /**
     * Registered on the host activity in onActivityCreated and unregistered in onDestroy. The
     * "type" extra chooses between handling a push message (0, which is also the default) and
     * reloading statistics (any other value).
     */
    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val type = intent!!.getIntExtra("type", 0)
            when(type) {
                0 -> {
                    loadUnreadCount()
                    // Fetches the latest notice record with fixed p and r values.
                    // HomeMessageCallback2 handles the response.
                    x.http().post(RequestParams(AppConfig.noticeRecordsUrl).also {
                        it.addBodyParameter("id", AppConfig.currentUser!!.id.toString())
                        it.addBodyParameter("p", "0")
                        it.addBodyParameter("r", "1")
                    }, HomeMessageCallback2(this@FragmentHome))
                    // When the fragment is stopped, the dialog is skipped but the refresh requests
                    // above are still sent.
                    if(!stopped) {
                        val bundle = intent.extras!!
                        // Both extras are asserted non-null, so a type-0 broadcast without the
                        // notification title and alert throws here.
                        val title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")!!
                        val content = bundle.getString("cn.jpush.android.ALERT")!!
                        // Inflated once. The close and show buttons get the listeners with kind 0,
                        // and later pushes reuse this dialog and its text views.
                        if(msgDialog == null) {
                            val view = LayoutInflater.from(this@FragmentHome.context).inflate(R.layout.dialog_msg, null)
                            msgDialog = Dialog(this@FragmentHome.context!!, R.style.dialog).apply {
                                setContentView(view)
                                msgContent = view.findViewById(R.id.dialog_msg_content)
                                msgTitle = view.findViewById(R.id.dialog_msg_title)
                                view.findViewById<View>(R.id.dialog_msg_close).setOnClickListener(HomeDialogClickListener(0, this@FragmentHome))
                                view.findViewById<View>(R.id.dialog_msg_show).setOnClickListener(HomeMessageClickListener(0, this@FragmentHome))
                            }
                        }
                        msgTitle!!.text = title
                        msgContent!!.text = content
                        msgDialog!!.show()
                    }
                }
                else -> {
                    // Resets the flag, then reloads figures and notify counts. loadStatistics may
                    // open the store-date dialog again.
                    firstStoreDate = true
                    loadStatistics()
                }
            }
        }
    }

    /**
     * Banner loop (MessageDispatcher kind 1): what 1 jumps from the copy of the last message (page 0)
     * to its real page (messages.size), any other what from the copy of the first (size + 1) to page 1.
     */
    val loopHandler = Handler(MessageDispatcher(this, 1))

    /**
     * Always has exactly two pages: page 0 shows retail figures and page 1 shows wholesale
     * figures.
     */
    inner class SalePagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val convertView = View.inflate(activity!!, R.layout.item_home_sale, null)
            val moneyTip = convertView.findViewById<TextView>(R.id.home_moneyTip)!!
            val billTip = convertView.findViewById<TextView>(R.id.home_billTip)!!
            val numTip = convertView.findViewById<TextView>(R.id.home_numTip)!!
            val money = convertView.findViewById<TextView>(R.id.home_money)!!
            val bill = convertView.findViewById<TextView>(R.id.home_bill)!!
            val num = convertView.findViewById<TextView>(R.id.home_num)!!
            val itemView = convertView.findViewById<View>(R.id.item_home_sale_view)!!
            // The listener receives the page index, so the click can tell retail (0) from
            // wholesale (1).
            itemView.setOnClickListener(DispatchClickListener(position, this@FragmentHome))

            if(position == 0) {
                money.text = retailMoney
                bill.text = retailBill.toString()
                num.text = retailSold
            } else {
                money.text = wholeMoney
                bill.text = wholeBill.toString()
                num.text = wholeSold
                // The layout's default labels serve page 0. Page 1 swaps in the wholesale labels
                // as well as the wholesale values.
                moneyTip.text = "批发销售"
                billTip.text = "批发单数"
                numTip.text = "批发数量"
            }
            container.addView(convertView)
            return convertView
        }

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        // POSITION_NONE makes the ViewPager destroy and rebuild both pages on
        // notifyDataSetChanged. That rebuild is how new figures from loadStatistics reach the
        // screen.
        override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return 2
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The restore default is false, so a saved state without the key turns the flag off.
        savedInstanceState?.run {
            firstStoreDate = getBoolean("isFirstStoreDate", false)
        }

        // Text for the empty view that refreshMenu shows when the grid has no tools.
        requireView().findViewById<TextView>(R.id.item_emp_tv).text = "没有权限哦~"

        // Lets vector drawables be loaded from resources through AppCompat views on older
        // platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        requireView().findViewById<TextView>(R.id.home_msg).setOnClickListener(HomeDialogClickListener(2, this))
        // Starts the banner with one local placeholder (mtype "3"). With a single entry the
        // adapter runs without loop copies.
        messages.clear()
        val homeMessage = MessageEntity()
        homeMessage.img = R.mipmap.banner
        homeMessage.mtype = "3"
        messages.add(homeMessage)
        messagePagerAdapter = MessagePagerAdapter()
        requireView().findViewById<ViewPager>(R.id.home_vp).apply {
            adapter = messagePagerAdapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // With n > 1 messages the pager has n + 2 pages. For n = 3, pages 0..4 map to
                    // indicator indices 2, 0, 1, 2, 0.
                    val size = messages.size
                    if (size <= 1) return
                    // Page 0 and size + 1 are the loop copies of the last and the first message.
                    val index = when (position) {
                        0 -> size - 1
                        size + 1 -> 0
                        else -> position - 1
                    }
                    (findCachedViewById(R.id.home_indicator) as PagerIndicator?)?.setmPosition(index)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    val size = messages.size
                    // Waits until scrolling stops on a loop copy before loopHandler moves the
                    // pager to the matching real page. The what values are 1 for page 0 and 2 for
                    // page n + 1.
                    if (state != ViewPager.SCROLL_STATE_IDLE || size <= 1) return
                    when (currentItem) {
                        0 -> loopHandler.sendEmptyMessage(1)
                        size + 1 -> loopHandler.sendEmptyMessage(2)
                    }
                }
            })
        }
        salePagerAdapter = SalePagerAdapter()
        requireView().findViewById<ViewPager>(R.id.home_vp1).apply {
            adapter = salePagerAdapter
            // A limit of 2 keeps both sales pages alive, so swiping between them does not rebuild
            // them.
            offscreenPageLimit = 2
            // comType selects the starting page: 1 opens retail (page 0) and 2 opens wholesale
            // (page 1).
            currentItem = AppConfig.currentUser!!.comType - 1
            when {
                // With both "563" and "672" reported, the user can swipe, starting on the comType
                // page. With only one code, the pager is fixed on that page with isEnabled set to
                // false. With neither, the pager is hidden.
                CommonUtils.containsSplit(AppConfig.currentUser, "563") && CommonUtils.containsSplit(AppConfig.currentUser, "672") -> {
                    currentItem = AppConfig.currentUser!!.comType - 1
                }
                CommonUtils.containsSplit(AppConfig.currentUser, "563") && !CommonUtils.containsSplit(AppConfig.currentUser, "672") -> {
                    currentItem = 0
                    isEnabled = false
                }
                !CommonUtils.containsSplit(AppConfig.currentUser, "563") && CommonUtils.containsSplit(AppConfig.currentUser, "672") -> {
                    currentItem = 1
                    isEnabled = false
                }
                else -> {
                    visibility = View.GONE
                }
            }
        }

        requireView().findViewById<DragGridView>(R.id.home_gridView).apply {
            setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, this@FragmentHome.context!!))
            requireView().findViewById<RelativeLayout>(R.id.home_message).setOnClickListener(HomeMessageClickListener(2, this@FragmentHome))
            gridAdapter = ToolsAdapter(this@FragmentHome.context!!, AppConfig.currentUser)
            adapter = gridAdapter
            setOnItemClickListener(HomeItemClickListener(this@FragmentHome))
        }.also {
            requireView().findViewById<TextView>(R.id.home_new).apply {
                visibility = View.GONE
            }
            // Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app with action
            // "refreshhome" arrive. onDestroy unregisters it.
            ContextCompat.registerReceiver(activity!!, br, IntentFilter("refreshhome"), ContextCompat.RECEIVER_NOT_EXPORTED)
            // Loads the banner media. HomeMessageCallback receives the fragment so it can update
            // messages and the adapter.
            x.http().post(RequestParams(AppConfig.mediaRecordsUrl).also {
                it.addBodyParameter("id", AppConfig.currentUser!!.id.toString())
            }, HomeMessageCallback(this))
            // One column per 120 dp of screen width. For example, at density 2.0 a column is 240
            // px, and a 1080 px wide screen gives 1080 / 240 = 4 columns.
            val columnWidth = (120 * getDisplayMetrics().density).toInt()
            val length = getDisplayMetrics().widthPixels / columnWidth
            // On a screen narrower than one column the division yields 0, which is raised to 1.
            it.numColumns = if(length > 0) length else 1
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only a show refreshes. Hiding leaves stopped unchanged.
        if(hidden) {
            return
        }
        stopped = false
        requireView().findViewById<ViewPager>(R.id.home_vp1).also {
            // Because onResume also runs after onActivityCreated, this rule (any of "566", "596",
            // "672") decides the sales pager's final visibility. It replaces the GONE set in
            // onActivityCreated.
            it.visibility = if(CommonUtils.containsSplit(AppConfig.currentUser, "566")
                    || CommonUtils.containsSplit(AppConfig.currentUser, "596")
                    || CommonUtils.containsSplit(AppConfig.currentUser, "672")) View.VISIBLE else View.GONE
        }
        // The menu is rebuilt first, so the grid reflects the saved order before the network
        // reloads begin.
        refreshMenu()
        loadStatistics()
        loadUnreadCount()
        requireView().findViewById<TextView>(R.id.home_msg).requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Same refresh as onHiddenChanged, run each time the host activity resumes.
        stopped = false
        requireView().findViewById<ViewPager>(R.id.home_vp1).also {
            it.visibility = if(CommonUtils.containsSplit(AppConfig.currentUser, "566")
                    || CommonUtils.containsSplit(AppConfig.currentUser, "596")
                    || CommonUtils.containsSplit(AppConfig.currentUser, "672")) View.VISIBLE else View.GONE
        }
        refreshMenu()
        loadStatistics()
        loadUnreadCount()
        requireView().findViewById<TextView>(R.id.home_msg).requestFocus()
    }

    override fun onStop() {
        super.onStop()
        val ms = StringBuilder()
        // Collects the grid's ids in their current, possibly dragged, order and skips repeats. Ids
        // 12, 7, 12 give "12,7,", which is trimmed to "12,7" below.
        gridAdapter!!.items.forEach {
            // The split also yields a trailing empty entry. Ids are never empty, so that entry
            // does not block any id.
            if (!ms.toString().split(",").contains(it.id.toString())) {
                ms.append(it.id.toString() + ",")
            }
        }

        val string = ms.toString()
        // after a logout (the user is cleared before Home closes) there is no account to save under
        if (AppConfig.currentUser != null)
        // Saved under the account name. refreshMenu reads it back through
        // AppConfig.currentUser.account, and an empty list is stored as "".
        AppPrefs.saveMainSort(context!!, CommonUtils.getAccountName(AppConfig.currentUser), if (string.isNotEmpty()) ms.toString().substring(0, ms.toString().length - 1) else "")
        stopped = true
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(br)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onActivityCreated.
        outState.putBoolean("isFirstStoreDate", firstStoreDate)
    }

    /**
     * Looping banner adapter. With n > 1 messages, page 0 repeats the last message and page n + 1
     * repeats the first, so swiping past either end can wrap around.
     */
    inner class MessagePagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val size = messages.size
            // With zero or one message there are no copies, and the position indexes messages
            // directly.
            val info = if(size <= 1) {
                messages[position]
            } else {
                when (position) {
                    0 -> messages[size - 1]
                    size + 1 -> messages[0]
                    else -> messages[position - 1]
                }
            }

            val convertView = View.inflate(activity!!, R.layout.item_imageview, null)

            val img = convertView.findViewById<AppCompatImageView>(R.id.item_imageView_img)
                    .apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // mtype "3" entries carry a local drawable id in img, like the placeholder
                        // added in onActivityCreated. Every other entry is loaded from its image
                        // URL.
                        if(info.mtype == "3") {
                            setImageResource(info.img!!)
                        } else {
                            // The URL is stored as the tag. onSuccess applies the drawable only
                            // while the tag still equals this URL and falls back to the banner
                            // image otherwise.
                            tag = info.image
                            // qualified because View's own x property would shadow the xUtils class here
                            org.xutils.x.image().loadDrawable(
                                info.image,
                                AppPrefs.squareLargeOptions,
                                object : Callback.CommonCallback<Drawable> {

                                    override fun onSuccess(result: Drawable) {
                                        if (tag == info.image) {
                                            setImageDrawable(result)
                                        } else {
                                            setImageResource(R.mipmap.banner)
                                        }
                                    }

                                    override fun onCancelled(cex: Callback.CancelledException) {

                                    }

                                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                                        // A failed load leaves the default banner image in place
                                        // of the remote one.
                                        setImageResource(R.mipmap.banner)
                                    }

                                    override fun onFinished() {

                                    }
                                })
                        }
                    }

            convertView.findViewById<TextView>(R.id.item_imageView_cTv).apply {
                convertView.findViewById<View>(R.id.item_imageView_cView).apply {
                    // The caption strip is hidden when the title is null or empty.
                    visibility = if(info.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                text = info.title
            }

            // The raw pager position is passed, so with loop copies it is offset by one from the
            // messages index.
            convertView.setOnClickListener(ClickHandler(position, 0, this@FragmentHome))
            container.addView(convertView)
            return convertView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * For example, 3 messages give 5 pages and 1 message gives 1 page. An empty list gives 0
         * pages.
         */
        override fun getCount() = if(messages.size <= 1) messages.size else messages.size + 2
    }

    private fun loadStatistics() {
        // Sends company, store and token parameters for the current user. The response fills the
        // sales figures and AppConfig.notify.
        x.http().post(RequestParams(AppConfig.homeTobeUrl).also {
            GoodsUtils.addCompanyParam(AppConfig.currentUser, it, "com")
            CommonUtils.addStoreParameter(AppConfig.currentUser, it, "st")
            CommonUtils.addTokenParameter(AppConfig.currentUser, it, "tkn")

            if (AppConfig.currentUser!!.isCompany) {
                CommonUtils.addStoreParameter(AppConfig.currentUser, it, "st")
            }
        }, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                AppConfig.gson
            }
            override fun onSuccess(result: JSONObject) {
                result.run {
                    // A response whose success flag is false changes nothing, and the sales pages
                    // keep their previous figures.
                    if (!getBoolean("success"))
                        return@run

                    getJSONObject("data").getJSONObject("Retail").run {
                        retailBill = getInt("bill")
                        retailMoney = getString("money")
                        retailSold = getString("sold")
                    }
                    getJSONObject("data").getJSONObject("Whole").run {
                        wholeBill = getInt("bill")
                        wholeMoney = getString("money")
                        wholeSold = getString("sold")
                    }
                    getJSONObject("data").getJSONObject("Notify").let {
                        // Reads the notify counts from the "Notify" object under their numeric
                        // keys and copies them into AppConfig.notify.
                        val storeDate = it.getInt("578")
                        val birthd = it.getInt("576")
                        val warehouseIn = it.getInt("521")
                        val transfer = it.getInt("522")
                        val returngoods = it.getInt("525")

                        AppConfig.notify.apply {
                            this.storeDate = storeDate
                            this.birthday = birthd
                            this.inStock = warehouseIn
                            this.transfer = transfer
                            this.returnGoods = returngoods
                        }.also {
                            // Rebuilds both sales pages from the fields updated above.
                            salePagerAdapter!!.notifyDataSetChanged()
                            // The dialog appears only while the host ActivityHome reports
                            // isFirstStart and storeDate is positive. Clearing the flag stops
                            // later reloads from showing it again.
                            if((activity as? ActivityHome)?.isFirstStart == true) {
                                if (storeDate > 0){
                                    (activity as ActivityHome).isFirstStart = false
                                    if (storeDateDialog == null) {
                                        storeDateDialog = Dialog(activity!!)
                                        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_store_date, null)
                                        storeDateContent = CommonUtils.findRequiredViewAsType<TextView?>(storeDateDialog!!, view, R.id.dialog_store_date_content)
                                        view.findViewById<View>(R.id.dialog_store_date_go).setOnClickListener(HomeDialogClickListener(1, this@FragmentHome))
                                        view.findViewById<View>(R.id.dialog_store_date_close).setOnClickListener(HomeMessageClickListener(1, this@FragmentHome))
                                    }
                                    // Formats the notice string with the count and colors the
                                    // characters starting at index 2, as many as the count has
                                    // digits. A count of 15 colors indices 2 and 3.
                                    SpannableString(activity!!.getString(R.string.notice_store).format(storeDate)).apply {
                                        setSpan(ForegroundColorSpan(Color.RED),
                                            2, storeDate.toString().length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }.also {
                                        storeDateContent!!.text = it
                                    }
                                    storeDateDialog!!.show()
                                }
                            }
                        }
                    }
                }
            }

            override fun onFinished() {
            }
        })
    }

    private fun loadUnreadCount() {
        x.http().post(RequestParams(AppConfig.noticeUnreadUrl).also {
            it.addBodyParameter("id", AppConfig.currentUser!!.id.toString())
        }, object : Callback.CommonCallback<JSONObject> {
            override fun onFinished() {

            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {

            }

            override fun onSuccess(result: JSONObject) {
                result.run {
                    // The view check skips responses that arrive after the fragment's view is
                    // gone, where requireView would throw.
                    if (!getBoolean("success") || this@FragmentHome.view == null)
                        return@run
                    getInt("data").let { count ->
                        requireView().findViewById<TextView>(R.id.home_new).also {
                            // A count of 0 hides the badge. Any other value is shown as its
                            // number.
                            it.visibility = if (count == 0) View.GONE else View.VISIBLE
                            requireView().findViewById<TextView>(R.id.home_new).text = count.toString()
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the tool grid from the user's codes into settings, then pushes it to gridAdapter. The
     * empty view shows when nothing qualifies.
     */
    private fun refreshMenu() {
        settings.clear()
        AppPrefs.getMainSort(context!!, AppConfig.currentUser!!.account!!).also {
            // No saved order for this account yet. The list is built from the user's split codes
            // in their own order, and that order is then saved.
            if(it == "") {
                val stringBuffer = StringBuffer()
                AppConfig.currentUser!!.split!!.forEach {
                    if(TextUtils.isEmpty(it))
                        return@forEach
                    // These codes never get a grid entry, on either path.
                    if(it == "505" || it == "506" || it == "507" || it == "508" || it == "509" || it == "519")
                        return@forEach
                    val app = AppPrefs.getAppSetting(it)
                    if(app == null) {
                        return@forEach
                    }else if(app.id == "596" || app.id == "597" || app.id == "668") {
                        if(AppConfig.currentUser?.store == 0)
                            return@forEach
                        val psi = AppPrefs.getAppSetting("668")
                        if(psi == null) {
                            return@forEach
                        } else {
                            if(settings.any { it.id == psi.id }) {

                            } else {
                                settings.add(psi)
                                stringBuffer.append(psi.id + ",")
                            }
                        }
                    } else if(app.id == "604") {
                        // Code "604" is kept only when the user's cost is 1.
                        if(AppConfig.currentUser?.cost == 1) {
                            settings.add(app)
                            stringBuffer.append(app.id + ",")
                        }
                    } else {
                        settings.add(app)
                        stringBuffer.append(app.id + ",")
                    }
                }
                var string = stringBuffer.toString()
                if(string != "") {
                    // Drops the trailing comma, so "12,7," is saved as "12,7".
                    string = string.substring(0, string.length - 1)
                }
                AppPrefs.saveMainSort(context!!, AppConfig.currentUser!!.account!!, string)

            } else {
                // A saved order exists. Each saved id is kept only if it still passes the current
                // user's checks, so codes the user has lost drop out.
                it.split(",").forEach {
                    if(it == "505" || it == "506" || it == "507" || it == "508" || it == "509" || it == "519")
                        return@forEach
                    val app = AppPrefs.getAppSetting(it)
                    if(app == null) {
                        return@forEach
                    } else if(app.id == "604") {
                        if(AppConfig.currentUser?.cost == 1) {
                            settings.add(app)
                        }
                        return@forEach
                    } else if(app.id == "-531" || app.id == "-532") {
                        settings.add(app)
                        return@forEach
                    } else if(app.id == "-643") {
                        // "-643" is kept only when the user has one of "596", "597" or "668" and a
                        // nonzero store.
                        if(CommonUtils.containsSplit(AppConfig.currentUser, "596") || CommonUtils.containsSplit(AppConfig.currentUser, "597") ||
                            CommonUtils.containsSplit(AppConfig.currentUser, "668")) {
                            if(AppConfig.currentUser!!.store == 0) {
                                return@forEach
                            } else {
                                settings.add(app)
                                return@forEach
                            }
                        } else {
                            return@forEach
                        }
                    }
                    if(app.id == "596" || app.id == "597" || app.id == "668") {
                        val psi = AppPrefs.getAppSetting("668") ?: return@forEach
                        // In the saved path, the merged "668" entry needs "668" itself in split.
                        // Having only "596" or "597" there is not enough.
                        if(AppConfig.currentUser!!.split!!.contains(psi.id)) {
                            if(settings.any { it.id == psi.id }) {

                            } else {
                                settings.add(psi)
                            }
                        } else {
                            return@forEach
                        }
                    } else {
                        if(AppConfig.currentUser!!.split!!.contains(app.id)) {
                            settings.add(app)
                        }
                    }
                }
            }
        }

        // settings is passed to the adapter by reference. The next refreshMenu clears and refills
        // this same list before reassigning it.
        gridAdapter!!.items = settings
        gridAdapter!!.notifyDataSetChanged()
        gridAdapter!!.notifyDataSetInvalidated()

        requireView().findViewById<RelativeLayout>(R.id.item_emp_view).also {
            // Shows the empty view, with its text set in onActivityCreated, when no tool
            // qualified.
            it.visibility = if(settings.size == 0) View.VISIBLE else View.GONE
        }
    }
}
