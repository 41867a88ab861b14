/*
 * Runs a form for creating a member level. onCreate attaches each input and option view to a
 * listener object that receives this activity and an integer code, seeds texts and view tags, then
 * computes the confirm button's state. Input validity travels through view tags: updateSubmitState
 * reads the Boolean tags of the watched inputs together with the name and the goods group, which
 * arrives through onActivityResult. The make* methods keep paired check boxes and their Boolean
 * fields in step. The two bottom popups are built on first use and reused, with their row handlers
 * rebound on every show.
 */
package cn.nornefen.yunsung.activity.vip

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.GoodsGroup
import app.vip.listener.VipRangeActionClickListener
import app.vip.listener.VipRangeBDiscountWatcher
import app.vip.listener.VipRangeClickListener
import app.vip.listener.VipRangeClickListener2
import app.vip.listener.VipRangeDiscountWatcher
import app.vip.listener.VipRangeDiscountWatcher2
import app.vip.listener.VipRangeDismissListener
import app.vip.listener.VipRangeLimitWatcher
import app.vip.listener.VipRangeNameWatcher
import app.vip.listener.VipRangeNewVyWatcher
import app.vip.listener.VipRangeNewXffxWatcher
import app.vip.listener.VipRangeOptionClickListener
import app.vip.listener.VipRangeRateWatcher
import app.vip.listener.VipRangeRecommendWatcher
import app.vip.listener.VipRangeSrBeiWatcher
import app.vip.listener.VipRangeXfPercentWatcher
import app.vip.listener.EffectWatcher
import app.vip.listener.RangeDismissListener
import app.vip.listener.RangeUpDownWatcher
import app.vip.listener.RangeUpUpWatcher
import app.vip.listener.RatioWatcher
import app.vip.listener.UpSortWatcher
import kotlinx.android.synthetic.main.activity_vr_new.*
import kotlinx.android.synthetic.main.pop_status.view.*

@SuppressLint("inflateParams")
class ActivityVipRangeNew : ActivityBase3() {

    companion object {
        /**
         * Fallback for the "type" extra, so a launch without it gives rangeType 0 and the plain
         * back behaviour.
         */
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vr_new)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // Read before the close icon is chosen and before onBackPressed can run, because both
        // depend on it.
        rangeType = intent.getIntExtra("type", defaultValue)
        head_title.text = "新增会员等级"
        if (rangeType == 1) {
            head_back.setImageResource(R.mipmap.closecircle)
        }
        // The integer is a code the listener receives with the activity. VipRangeClickListener and
        // VipRangeClickListener2 each get their own codes, so the same number is passed to both
        // for different views (7 for vrn_stn and vrn_sp_nv, for example).
        head_back.setOnClickListener(VipRangeClickListener(this, 0))
        vrn_name.addTextChangedListener(VipRangeNameWatcher(this))
        // Set after the name watcher is attached, so the watcher also sees the initial text. A
        // missing "name" extra leaves the field empty, which keeps the confirm button disabled.
        vrn_name.setText(intent.getStringExtra("name") ?: "")
        AdapterUtils.copyCursorPosition(vrn_name, vrn_name)
        vrn_gp.setOnClickListener(VipRangeClickListener2(this, 5))
        vrn_stv.setOnClickListener(VipRangeClickListener2(this, 6))
        vrn_stn.setOnClickListener(VipRangeClickListener(this, 7))
        vrn_sp_nv.setOnClickListener(VipRangeClickListener2(this, 7))
        vrn_sp_yv.setOnClickListener(VipRangeClickListener(this, 8))
        // Each watched input starts with a Boolean tag of true; updateSubmitState casts these tags to
        // Boolean, so an input listed there without a Boolean tag would throw when updateSubmitState
        // runs.
        vrn_upDown.tag = true
        vrn_upDown.addTextChangedListener(RangeUpDownWatcher(this))
        vrn_upUp.tag = true
        vrn_upUp.addTextChangedListener(RangeUpUpWatcher(this))
        vrn_upSort.tag = true
        vrn_upSort.addTextChangedListener(UpSortWatcher(this))
        vrn_yjbl_et.tag = true
        vrn_yjbl_et.addTextChangedListener(RatioWatcher(this))
        vrn_effect.tag = true
        vrn_effect.addTextChangedListener(EffectWatcher(this))
        vrn_vy_et.tag = true
        vrn_vy_et.addTextChangedListener(VipRangeNewVyWatcher(this))
        vrn_xffx_et.tag = true
        vrn_xffx_et.addTextChangedListener(VipRangeNewXffxWatcher(this))
        vrn_chargeType.setOnClickListener(VipRangeClickListener2(this, 8))
        vrn_upType.setOnClickListener(VipRangeClickListener(this, 9))
        vrn_vDiscount.tag = true
        vrn_vDiscount.addTextChangedListener(VipRangeDiscountWatcher(this))
        vrn_bDiscount.tag = true
        vrn_bDiscount.addTextChangedListener(VipRangeBDiscountWatcher(this))
        vrn_xf_percent.tag = true
        vrn_xf_percent.addTextChangedListener(VipRangeXfPercentWatcher(this))
        vrn_sr_bei.tag = true
        vrn_sr_bei.addTextChangedListener(VipRangeSrBeiWatcher(this))
        vrn_sr_mbei.tag = true
        vrn_sr_mbei.addTextChangedListener(VipRangeRateWatcher(this))
        vrn_dis_score.tag = true
        vrn_dis_score.addTextChangedListener(VipRangeDiscountWatcher2(this))
        vrn_recommend_score.tag = true
        vrn_recommend_score.addTextChangedListener(VipRangeRecommendWatcher(this))
        vrn_diXian_rule.tag = true
        vrn_diXian_rule.addTextChangedListener(VipRangeLimitWatcher(this))
        vrn_zsz_no.setOnClickListener(VipRangeClickListener2(this, 9))
        vrn_zsz_yes.setOnClickListener(VipRangeClickListener(this, 10))
        vrn_sc_no.setOnClickListener(VipRangeClickListener2(this, 0))
        vrn_sc_y.setOnClickListener(VipRangeClickListener(this, 1))
        // Each of these four selectors starts with the same label and a preset Int tag before its
        // click listener is attached.
        vrn_sp_sc.text = "积分"
        // These tags are Ints, not Booleans, and these views are not part of updateSubmitState.
        vrn_sp_sc.tag = 1
        vrn_sp_sc.setOnClickListener(VipRangeClickListener2(this, 1))
        vrn_sp_voucher.text = "积分"
        vrn_sp_voucher.tag = 3
        vrn_sp_voucher.setOnClickListener(VipRangeClickListener(this, 2))
        vrn_sp_wallet.text = "积分"
        vrn_sp_wallet.tag = 3
        vrn_sp_wallet.setOnClickListener(VipRangeClickListener2(this, 2))
        vrn_sp_dx.text = "积分"
        vrn_sp_dx.tag = 3
        vrn_sp_dx.setOnClickListener(VipRangeClickListener(this, 3))
        vrn_kc_message.tag = 1
        vrn_kc_message.setOnClickListener(VipRangeClickListener2(this, 3))
        vrn_jf_change.tag = 1
        vrn_jf_change.setOnClickListener(VipRangeClickListener(this, 4))
        vrn_yue_change.tag = 1
        vrn_yue_change.setOnClickListener(VipRangeClickListener2(this, 4))
        vrn_yh_valid.tag = 1
        vrn_yh_valid.setOnClickListener(VipRangeClickListener(this, 5))
        // Runs with the property defaults chargeType 1 and upgradeType 5, so the labels first read
        // "会员卡" and "充值金额".
        updateTypeLabels()
        vr_sure.setOnClickListener(VipRangeClickListener(this, 6))
        vrn_name.setSelectAllOnFocus(true)
        vrn_upUp.setSelectAllOnFocus(true)
        vrn_upDown.setSelectAllOnFocus(true)
        vrn_upSort.setSelectAllOnFocus(true)
        vrn_yjbl_et.setSelectAllOnFocus(true)
        vrn_effect.setSelectAllOnFocus(true)
        vrn_vy_et.setSelectAllOnFocus(true)
        vrn_xffx_et.setSelectAllOnFocus(true)
        vrn_vDiscount.setSelectAllOnFocus(true)
        vrn_bDiscount.setSelectAllOnFocus(true)
        // vrn_vDMDiscount has no watcher or tag and is not checked by updateSubmitState.
        vrn_vDMDiscount.setSelectAllOnFocus(true)
        vrn_xf_percent.setSelectAllOnFocus(true)
        vrn_sr_bei.setSelectAllOnFocus(true)
        vrn_sr_mbei.setSelectAllOnFocus(true)
        vrn_dis_score.setSelectAllOnFocus(true)
        vrn_recommend_score.setSelectAllOnFocus(true)
        vrn_diXian_rule.setSelectAllOnFocus(true)
        // Runs last, once every tag that updateSubmitState casts has been set.
        updateSubmitState()
    }

    // Stays null until the group picker returns a result, and null keeps the confirm button
    // disabled.
    var selectedGroup : GoodsGroup? = null

    // The confirm button is enabled only with a name, a goods group and every input's tag set to true
    fun updateSubmitState() {
        // The && chain stops at the first false term, so with an empty name no tag is cast.
        // Example: name "金卡", a group chosen and every tag true enables the button; one tag set to
        // false disables it.
        vr_sure.isEnabled =
                !TextUtils.isEmpty(vrn_name.text)
                        && null != selectedGroup
                        && vrn_upDown.tag as Boolean
                        && vrn_upUp.tag as Boolean
                        && vrn_upSort.tag as Boolean
                        && vrn_yjbl_et.tag as Boolean
                        && vrn_effect.tag as Boolean
                        && vrn_vy_et.tag as Boolean
                        && vrn_xffx_et.tag as Boolean
                        && vrn_vDiscount.tag as Boolean
                        && vrn_bDiscount.tag as Boolean
                        && vrn_xf_percent.tag as Boolean
                        && vrn_sr_bei.tag as Boolean
                        && vrn_sr_mbei.tag as Boolean
                        && vrn_dis_score.tag as Boolean
                        && vrn_recommend_score.tag as Boolean
                        && vrn_diXian_rule.tag as Boolean
    }

    // The labels are not bound to the properties, so this must be called again after chargeType or
    // upgradeType changes. Unlisted values fall to the else branch, e.g. chargeType 3 shows "代金券"
    // and upgradeType 0 shows "不升级".
    fun updateTypeLabels() {
        vrn_chargeType.text = when (chargeType) {
            1 -> "会员卡"
            2 -> "电子钱包"
            else -> "代金券"
        }
        vrn_upType.text = when (upgradeType) {
            1 -> "累计积分"
            2 -> "当前积分"
            3 -> "钱包余额"
            4 -> "累计充值"
            5 -> "充值金额"
            else -> "不升级"
        }
    }

    var stnSelected = false
    var spYvSelected = false
    // Index 0 or 1 selects one option; any other index clears both boxes and sets spYvSelected to false.
    fun makeSpAdapter(index: Int) {
        vrn_sp_nvCB.isChecked = index == 0
        vrn_sp_yvCB.isChecked = index == 1
        spYvSelected = index == 1
    }

    var scYSelected = false
    // Index 1 selects the yes box and sets scYSelected, 0 selects the no box, and any other index
    // clears both boxes.
    fun makeSc(index: Int) {
        scYSelected = index == 1
        vrn_sc_noCB.isChecked = index == 0
        vrn_sc_yCB.isChecked = index == 1
    }

    // Index 0 checks vrn_stvCB, while index 1 checks vrn_stnCB and sets stnSelected; other indexes
    // clear both.
    fun makeSt(index: Int) {
        vrn_stvCB.isChecked = index == 0
        vrn_stnCB.isChecked = index == 1
        stnSelected = index == 1
    }

    var zszYesSelected = false
    fun makeZsz(index: Int) {
        // Only index 1 sets zszYesSelected to true.
        zszYesSelected = index == 1
        // The no box answers to index 2, not 0, so makeZsz(0) clears both boxes.
        vrn_zsz_noCB.isChecked = index == 2
        vrn_zsz_yesCB.isChecked = index == 1
    }

    var cardPopup: CustomPopupWindow? = null
    var walletPopup: CustomPopupWindow? = null
    var voucherPopup: CustomPopupWindow? = null

    var statusTxt1: TextView? = null
    var statusTxt2: TextView? = null
    var statusTxt3: TextView? = null
    var statusTxt4: TextView? = null
    var statusPopup: CustomPopupWindow? = null
    // The first call inflates pop_status, labels the four rows and sets the dismiss listener;
    // later calls reuse that popup. The row handlers are replaced on each call so they carry the
    // current tag: rows 1 to 4 get action/1, option/2, action/2 and option/3.
    fun showStatusPopup(tag: Int) {
        if (statusPopup == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_status, null)
            statusPopup = CustomPopupWindow(context, view)
            statusTxt1 = view.pop_status_v1
            statusTxt2 = view.pop_status_v2
            statusTxt3 = view.pop_status_v3
            statusTxt4 = view.pop_status_v4
            statusTxt1!!.text = "不发送"
            statusTxt2!!.text = "发短信"
            statusTxt3!!.text = "微信推送"
            statusTxt4!!.text = "短信和微信"
            statusPopup!!.setOnDismissListener(VipRangeDismissListener(this, 2))
        }
        statusTxt1!!.setOnClickListener(VipRangeActionClickListener(this, tag, 1))
        statusTxt2!!.setOnClickListener(VipRangeOptionClickListener(this, tag, 2))
        statusTxt3!!.setOnClickListener(VipRangeActionClickListener(this, tag, 2))
        statusTxt4!!.setOnClickListener(VipRangeOptionClickListener(this, tag, 3))
        // The activity is dimmed to half alpha before the popup appears; nothing in this method
        // restores it.
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        // Anchored to the root view `main` and shown at the bottom of the screen.
        statusPopup!!.showAtLocation(main, Gravity.BOTTOM, 0, 0)
    }

    var jfTxt1: TextView? = null
    var jfTxt2: TextView? = null
    var jfTxt3: TextView? = null
    var integralPopup: CustomPopupWindow? = null
    // Uses the same layout as the status popup but a separate window instance, with the fourth row
    // hidden and rows 2 and 3 labelled once. Row 1's text depends on the tag: 35 shows
    // "电子钱包部分不积分", and a tag other than 34, 35 or 36 leaves it empty.
    fun showIntegralPopup(tag: Int) {
        if (integralPopup == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_status, null)
            integralPopup = CustomPopupWindow(context, view)
            jfTxt1 = view.pop_status_v1
            jfTxt2 = view.pop_status_v2
            jfTxt3 = view.pop_status_v3
            // Kept local because the row is only hidden once and never needs a handler.
            val jfTxt4 = view.pop_status_v4
            jfTxt4.visibility = View.GONE
            jfTxt2!!.text = "整单不积分"
            jfTxt3!!.text = "积分"
            integralPopup!!.setOnDismissListener(RangeDismissListener(this, 0))
        }
        jfTxt1!!.text = when (tag) {
            34 -> "代金券部分不积分"
            35 -> "电子钱包部分不积分"
            36 -> "积分部分不积分"
            else -> ""
        }
        // Rebound on every show, like the status popup's rows, so the handlers carry the latest
        // tag.
        jfTxt1!!.setOnClickListener(VipRangeOptionClickListener(this, tag, 0))
        jfTxt2!!.setOnClickListener(VipRangeActionClickListener(this, tag, 0))
        jfTxt3!!.setOnClickListener(VipRangeOptionClickListener(this, tag, 1))
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        integralPopup!!.showAtLocation(main, Gravity.BOTTOM, 0, 0)
    }

    // These defaults apply before onCreate runs; rangeType is then replaced from the intent.
    var rangeType = 0
    var chargeType = 1
    var upgradeType = 5

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only request 222 with result 22 is handled, which is the goods group picker
            // returning; any other pair is ignored. This branch expects a non-null Intent, and a
            // missing "data" extra returns early, keeping the earlier selection.
            requestCode == 222 && resultCode == 22 -> {
                //选择商品分类返回
                val groupGet = data!!.getSerializableExtra("data") ?: return
                selectedGroup = groupGet as GoodsGroup
                vrn_gp.text = selectedGroup!!.gname
                // The group is one of the conditions for enabling the button, so the state is
                // recomputed.
                updateSubmitState()
            }
        }
    }

    override fun onBackPressed() {
        // rangeType 0 uses the default back handling; any other value finishes with the
        // zoomin/push_bottom_out transition, which must follow finish() to apply.
        if (rangeType == 0) super.onBackPressed() else {
            finish()
            overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
        }
    }

}
