/*
 * Builds and posts the New Coupon form, or handles the second type box, the store picker and two
 * date pickers, according to the action code. On submit, the form fields, dates, user parameters
 * and store ids are gathered into one request. The request is sent asynchronously, and
 * CouponSaveCallback takes over the reply and the loading dialog. Whether the coupon is added or
 * edited follows from whether coupon.voucher is null.
 */
package app.coupon.listeners

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores
import cn.nornefen.yunsung.entity.User
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils as RequestUtils
import unnamed.ParamUtils
import app.util.AppConfig

/**
 * Click listener for form submission and selection actions on the New Coupon screen.
 *
 * 0 = submit save/update, 1 = second coupon type toggle, 2 = store selection,
 * 3 and else = date pickers.
 */
class NewCouponSubmitListener(
    val coupon: ActivityNewCoupon,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // A null voucher picks the add URL. Otherwise the edit URL is used, and the
                // voucher's id is appended further down.
                val request: RequestParams = RequestParams(
                    if (coupon.voucher == null) AppConfig.voucherAddUrl else AppConfig.voucherEditUrl)
                RequestUtils.addCompanyParam(AppConfig.currentUser, request, "com")
                ParamUtils.addTokenParameter(AppConfig.currentUser, request, "tkn")
                // Each field is read from its EditText and sent under the short key given as the
                // last argument.
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_name) as EditText, request, "key")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_tmn) as EditText, request, "tmn")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_uRuler) as EditText, request, "std")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_point) as EditText, request, "pnt")
                // couponType is -1 when no type box is checked, and it is then sent as the text
                // "-1".
                request.addBodyParameter("ctp", coupon.couponType.toString())
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_max) as EditText, request, "max")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_num) as EditText, request, "pvd")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_day) as EditText, request, "day")
                ParamUtils.addTextParameter(coupon.findCachedViewById(R.id.couponN_price) as EditText, request, "prc")
                // The four dates go out exactly as the screen currently holds them.
                request.addBodyParameter("psd", coupon.startDate)
                request.addBodyParameter("ped", coupon.endDate)
                request.addBodyParameter("usd", coupon.useStartDate)
                request.addBodyParameter("ued", coupon.useEndDate)
                ParamUtils.addAccountParameter(AppConfig.currentUser, request, "act")
                // An empty selection or a leading "all stores" entry (id -1) sends no store ids
                val includesAll = (coupon.selectedStores.size > 0 && coupon.selectedStores.getOrNull(0)?.id == -1)
                        || coupon.selectedStores.size == 0
                // Each id is followed by a comma and the last character is then cut off, so stores
                // 5 and 7 build "5,7," and send "5,7". The builder is never empty here, because
                // includesAll is false only when the list has entries.
                val ids = if (!includesAll) {
                    val sb = StringBuilder()
                    for (store in coupon.selectedStores)
                        sb.append(store.id.toString() + ",")
                    sb.toString().substring(0, sb.toString().length - 1)
                } else {
                    ""
                }
                // The "st" key is always sent, and it is empty when includesAll holds.
                request.addBodyParameter("st", ids)
                coupon.voucher?.let {
                    request.addBodyParameter("id", it.id.toString())
                }
                // The dialog shown here is dismissed by CouponSaveCallback.onFinished once the
                // post ends, whatever its outcome.
                coupon.showLoadingDialog()
                x.http().post(request, CouponSaveCallback(coupon))
            }
            // The second box has toggled itself: checked means couponType 1, unchecked means -1 with every
            // box cleared.
            1 -> {
                if ((coupon.findCachedViewById(R.id.couponN_tc2) as CheckBox).isChecked) {
                    coupon.couponType = 1
                    coupon.setCouponTypes(false, true, false)
                } else {
                    coupon.couponType = -1
                    coupon.setCouponTypes(false, false, false)
                }
            }
            2 -> {
                val user: User = AppConfig.currentUser!!
                // Only company users get the store picker, and for other users this click does
                // nothing. The current selection goes to the picker under "data", and its answer
                // returns under request code 434.
                if (user.isCompany) {
                    val intent = Intent(coupon.context, ActivitySelectStores::class.java)
                    intent.putExtra("data", coupon.selectedStores)
                    intent.putExtra("addAll", true)
                    coupon.startActivityForResult(intent, 434)
                    coupon.overridePendingTransition(
                        cn.nornefen.eyunshang.R.anim.push_bottom_in,
                        cn.nornefen.eyunshang.R.anim.zoomout
                    )
                }
            }
            // Action 3 and every other code open date pickers, told apart only by the id passed.
            3 -> coupon.showDatePicker(438)
            else -> coupon.showDatePicker(440)
        }
    }
}
