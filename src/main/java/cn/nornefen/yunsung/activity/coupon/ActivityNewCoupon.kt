/*
 * Creates a coupon, or edits the one passed in the intent's "data" extra, which also fills in the
 * form. The three confirm-type checkboxes are always set together from couponType by
 * setCouponTypes. The four date fields are held as strings and shown by refreshDateTexts, and
 * showDatePicker passes its code on to DatePickListener. Stores chosen under request code 434 are
 * kept in selectedStores and summarised on the store label.
 */
package cn.nornefen.yunsung.activity.coupon

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.coupon.listeners.NewCouponClickListener
import app.coupon.listeners.NewCouponSubmitListener
import app.jalvolix.ui.DatePickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import java.util.Calendar

/**
 *  主要 功能： 新增/编辑优惠券（"data" 为要编辑的券）
 */
class ActivityNewCoupon : ActivityBase3() {

    /**
     * Null means a new coupon; it also chooses the title text.
     */
    var voucher: VoucherEntity? = null
    /** 0, 1, 2 for the three confirm types; -1 when none is checked. */
    var couponType = -1
    /**
     * All four dates stay empty until a picked date or the edited voucher fills them, and
     * refreshDateTexts copies them to the labels.
     */
    var startDate = ""
    var endDate = ""
    var useStartDate = ""
    var useEndDate = ""
    /**
     * Empty until a store result arrives under request code 434.
     */
    var selectedStores = ArrayList<StoreEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_coupon)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        voucher = intent.getSerializableExtra("data") as VoucherEntity?
        findViewById<TextView>(R.id.head_title).text = if (voucher == null) "新增优惠券" else "编辑优惠券"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(NewCouponClickListener(this, 0))
        findViewById<CheckBox>(R.id.couponN_tc1).setOnClickListener(NewCouponClickListener(this, 1))
        findViewById<CheckBox>(R.id.couponN_tc2).setOnClickListener(NewCouponSubmitListener(this, 1))
        findViewById<CheckBox>(R.id.couponN_tc3).setOnClickListener(NewCouponClickListener(this, 2))
        findViewById<TextView>(R.id.couponN_psd).setOnClickListener(NewCouponClickListener(this, 3))
        findViewById<TextView>(R.id.couponN_ped).setOnClickListener(NewCouponSubmitListener(this, 3))
        findViewById<TextView>(R.id.couponN_usd).setOnClickListener(NewCouponClickListener(this, 4))
        findViewById<TextView>(R.id.couponN_ued).setOnClickListener(NewCouponSubmitListener(this, 4))
        findViewById<TextView>(R.id.couponN_st).setOnClickListener(NewCouponSubmitListener(this, 2))
        findViewById<TextView>(R.id.couponN_sure).setOnClickListener(NewCouponSubmitListener(this, 0))
        // Nullable numeric fields become "" rather than the text "null".
        voucher?.let { v ->
            findViewById<EditText>(R.id.couponN_name).setText(v.vname)
            findViewById<EditText>(R.id.couponN_tmn).setText(v.turnover)
            findViewById<EditText>(R.id.couponN_uRuler).setText(v.std)
            findViewById<EditText>(R.id.couponN_point).setText(v.point?.toString() ?: "")
            findViewById<EditText>(R.id.couponN_max).setText(v.maxown?.toString() ?: "")
            findViewById<EditText>(R.id.couponN_num).setText(v.provide?.toString() ?: "")
            findViewById<EditText>(R.id.couponN_day).setText(v.valid?.toString() ?: "")
            findViewById<EditText>(R.id.couponN_price).setText(v.price)
            // A null contype becomes -1, which leaves all three boxes unchecked.
            couponType = v.contype ?: -1
            startDate = v.psdate ?: ""
            endDate = v.pedate ?: ""
            useStartDate = v.usdate ?: ""
            useEndDate = v.uedate ?: ""
        }
        // couponType 1, for example, checks only the second box; a value outside 0 to 2 checks
        // none.
        setCouponTypes(couponType == 0, couponType == 1, couponType == 2)
        refreshDateTexts()
    }

    /**
     * All three boxes are set in one call, so checking one clears the others.
     */
    fun setCouponTypes(first: Boolean, second: Boolean, third: Boolean) {
        findViewById<CheckBox>(R.id.couponN_tc1).isChecked = first
        findViewById<CheckBox>(R.id.couponN_tc2).isChecked = second
        findViewById<CheckBox>(R.id.couponN_tc3).isChecked = third
    }

    /** 437 发放开始, 438 发放结束, 439 使用开始, 440 使用结束. */
    fun showDatePicker(code: Int) {
        // The dialog always opens on today's date, even when a date is already set.
        val c = Calendar.getInstance()
        DatePickerDialog(this, DatePickListener(code, this, 2), c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]).show()
    }

    fun refreshDateTexts() {
        findViewById<TextView>(R.id.couponN_psd).text = startDate
        findViewById<TextView>(R.id.couponN_ped).text = endDate
        findViewById<TextView>(R.id.couponN_usd).text = useStartDate
        findViewById<TextView>(R.id.couponN_ued).text = useEndDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 with data replaces the selection; a cancelled pick keeps the
        // earlier stores.
        if (requestCode == 434 && resultCode == 1 && data != null) {
            @Suppress("UNCHECKED_CAST")
            selectedStores = data.getSerializableExtra("data") as ArrayList<StoreEntity>
            // An empty list, or a first store with id -1, reads as all stores. Otherwise the names
            // are joined with commas, with a null name shown empty; stores A and B give "A,B".
            findViewById<TextView>(R.id.couponN_st).text =
                if (selectedStores.isEmpty() || selectedStores[0].id == -1) "全部店铺" else selectedStores.joinToString(",") { it.stname ?: "" }
        }
    }

    /**
     * Finishes directly and applies the zoom transition instead of the default one.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
