/*
 * Clickable text span for the user agreement link. A tap opens ActivityPrivacy with type 2, and
 * the span draws as underlined purple text.
 */
package app.account

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.my.ActivityPrivacy

class UserAgreementSpan(private val activity: ActivityLogin) : ClickableSpan() {

    override fun onClick(view: View) {
        val intent = Intent(activity.context, ActivityPrivacy::class.java)
        // Type 2 is the only difference from PrivacyPolicySpan's intent.
        intent.putExtra("type", 2)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#985FB2")
        ds.isUnderlineText = true
    }
}
