/*
 * Handles the ticket information reply. A successful reply leads to connecting the host's printer
 * with the stored request code. A failure shows a toast and offers a retry that submits the bill
 * again through WholesaleFragment.submitWholeBill.
 */
package app.wholesale

import android.bluetooth.BluetoothDevice
import android.util.Base64
import app.util.AppPrefs
import app.util.ToastUtils
import app.util.TipDialogs
import org.xutils.common.Callback

class TicketInfoCallback(private val host: WholesaleFragment) :
    Callback.CommonCallback<String> {

    override fun onSuccess(result: String?) {
        // result must be non-null Base64 text; a null result throws before the printer step is
        // reached.
        val log64: ByteArray = Base64.decode(result!!.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        // the decoded text is not used further
        String(log64, Charsets.UTF_8)
        WholesaleFragment.DEFAULT_INDEX
        val device: BluetoothDevice? = host.printerDevice
        host.connectPrinter(AppPrefs.requestCode, device)
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(host.context, 2, "网络连接失败")
        TipDialogs.showCustomConfirm(
            host.context,
            "是否重新获取小票信息",
            "取消",
            RetryDialogListener(host)
        )
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * xUtils calls this after success, error or cancellation, so the progress indicator is
     * dismissed in each case.
     */
    override fun onFinished() {
        host.dismissProgress()
    }

    class RetryDialogListener(private val host: WholesaleFragment) :
        TipDialogs.TipDialogListener {
        override fun onConfirm() {
            WholesaleFragment.submitWholeBill(host)
        }

        override fun cancel() {}

    }
}
