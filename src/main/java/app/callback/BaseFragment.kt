/*
 * Base fragment that sets up screen, date and number helpers once the host activity exists, and
 * gives subclasses loading-dialog, toast and server-error helpers. onActivityCreated fills the
 * lateinit fields, so they must not be read before it runs. Several properties are aliases that
 * delegate to one field, so writing any alias changes them all.
 */
package app.callback

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.nornefen.eyunshang.R
import app.util.BrandRefreshListener as ImagePicker
import app.util.TipDialogs
import app.util.ToastUtils
import app.widget.LoadingDialog
import cn.nornefen.yunsung.views.MyApplication
import java.text.DecimalFormat
import java.text.SimpleDateFormat

open class BaseFragment : Fragment() {
    /**
     * Runs when the class is loaded, turning on AppCompat vector drawables from resources before
     * any instance exists.
     */
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    lateinit var rotateAnimation: Animation
    /**
     * Renaming the JVM getter avoids a signature clash with the explicit getDisplayMetrics
     * function below.
     */
    @get:JvmName("displayMetrics")
    lateinit var displayMetrics: DisplayMetrics
    fun getDisplayMetrics() = displayMetrics
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    lateinit var dateFormat: SimpleDateFormat
    lateinit var dateTimeFormat: SimpleDateFormat
    lateinit var numberFormat: DecimalFormat

    var mode = 0
    /**
     * page and counter read and write mode itself, so all three share one value; the aliases of
     * active below work the same way.
     */
    var page by this::mode
    var counter by this::mode
    private var progressDialog: LoadingDialog? = null
    private val cache = LinkedHashMap<Any, Any>()
    private val maxCache = 0x14
    /** The page size of the list requests. */
    val limit = 20
    /**
     * rows and pageSize always return limit, which is 20.
     */
    val rows get() = limit
    val pageSize get() = limit
    var active = true
    var flagL by this::active
    @set:JvmName("setIsActive") var isActive by this::active
    var activeView by this::active

    interface ActionCallback {
        fun onPositive()

        fun onNegative()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The metrics object must exist before getMetrics fills it a few lines down; activity!!
        // throws if the fragment is not attached.
        displayMetrics = DisplayMetrics()
        dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        numberFormat = DecimalFormat("#0.00")
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The loaded rotation gets a linear interpolator, so it turns at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.roation)
        val lin = LinearInterpolator()//设置动画匀速运动
        rotateAnimation.interpolator = lin
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        cache.clear()
    }

    fun showServerError(exception: String?) {
        // Only the three exact strings open a confirm dialog whose confirm logs out and whose
        // cancel does nothing; null or any other message becomes a type 2 toast.
        when (exception) {
            "密码错误" -> TipDialogs.showConfirm(getContext(), exception, object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    MyApplication.logout(requireContext())
                }

                override fun cancel() {}
            })
            "账号已锁定" -> {
                TipDialogs.showConfirm(getContext(), exception, object : TipDialogs.TipDialogListener {
                    override fun onConfirm() {
                        MyApplication.logout(requireContext())
                    }

                    override fun cancel() {}
                })
            }
            "你的帐号已在其他地方登录!" -> {
                TipDialogs.showConfirm(getContext(), exception, object : TipDialogs.TipDialogListener {
                    override fun onConfirm() {
                        MyApplication.logout(requireContext())
                    }

                    override fun cancel() {}
                })
            }
            else -> ToastUtils.showToast(getContext(), 2, exception)
        }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }
    fun dismissLoading() = dismissProgress()
    fun showLoading() = showProgress()
    fun showToast(msg: String?) = ToastUtils.showToast(requireContext(), 2, msg)

    fun showProgress() {
        // Closing the previous dialog first keeps the field pointing at the one dialog that
        // dismissProgress will close.
        if (progressDialog != null)
            progressDialog!!.dismiss()
        progressDialog = LoadingDialog.create(requireContext())
    }


    /**
     * Builds the picker from the given activity and hands it an adapter that wraps this fragment
     * and the caller's callback.
     */
    fun runWithCallback(callback: ActionCallback, activity: FragmentActivity) {
        val pick = ImagePicker(activity)
        pick.pick(activity, CallbackAdapter(this, callback))
    }

}
