/*
 * Handles the network reply for a receipt preview. The reply is Base64 text, which is decoded and
 * kept on the details activity. It is then shown in a preview dialog that is built on first use
 * and reused afterwards. A failed request shows a toast and offers a retry through
 * RetryConfirmListener. Finishing calls dismissLoadingDialog in every case.
 */
package app.wholesale.listener

import android.app.Dialog
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.TipDialogs.showCustomConfirm
import app.util.ToastUtils.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import org.xutils.common.Callback

internal class PreviewTextCallback(@JvmField val details: ActivityWholeRecordDetails) : Callback.CommonCallback<String> {
    override fun onSuccess(result: String?) {
        // The result is decoded as Base64 and stored in pendingMessage before it is shown, so
        // later steps can read the raw receipt text. A null result throws here.
        details.pendingMessage = String(Base64.decode(result!!.toByteArray(Charsets.UTF_8), Base64.DEFAULT))
        // The dialog and its views are built only once. Later replies reuse them and only replace
        // the text and the confirm handler.
        if (details.loadingDialog == null) {
            val view = LayoutInflater.from(details.context).inflate(R.layout.dialog_preview, null)
            val dialogView = view.findViewById<View>(R.id.dialog_pv_view)!!
            // The dialog body takes 5/6 of the screen width and 4/5 of its height. For example, on
            // a 1080×1920 screen it is 900×1536 pixels.
            dialogView.layoutParams = LinearLayout.LayoutParams(details.displayMetrics.widthPixels * 5 / 6, details.displayMetrics.heightPixels * 4 / 5)
            val dialog = Dialog(details.context, R.style.dialog)
            details.loadingDialog = dialog
            dialog.setContentView(view)
            // titleView holds the receipt text, and contentView is the confirm button. Both fields
            // are filled here and then read with !! below.
            details.titleView = view.findViewById<TextView>(R.id.dialog_pv_content)!!
            view.findViewById<View>(R.id.dialog_pv_cancel).setOnClickListener(RecordDetailsClickListener(details, 3))
            details.contentView = view.findViewById<TextView>(R.id.dialog_pv_sure)!!
        }
        // Before display, the chained replacements turn some control characters and the full-width
        // space into ordinary spaces, widen "@", add spacing before 日期, and remove every "a" and
        // "d".
        details.titleView!!.text = details.pendingMessage.replace("\u001D!", " ")
            .replace("a", "").replace("\u3000", " ")
            .replace("\u001B", " ").replace("\u0011", " ")
            .replace("@", "    ").replace("d", "")
            .replace("日期", "  日期")
        // The confirm handler is set again on each reply, including when the dialog is reused.
        details.contentView!!.setOnClickListener(RecordDetailsMenuClickListener(details, 3))
        details.loadingDialog!!.show()
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        showToast(details.context, 2, "网络连接失败")
        // Confirming this prompt calls postWholeRecord through RetryConfirmListener, which sends
        // the request for the receipt again.
        showCustomConfirm(details.context, "是否重新获取小票信息", "取消", RetryConfirmListener(details))
    }

    override fun onFinished() {
        details.dismissLoadingDialog()
    }
}
