/*
 * Shows either the privacy policy or the user agreement in a WebView, choosing the title and the
 * URL from the intent's "type" extra.
 */
package cn.nornefen.yunsung.activity.my

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.listeners2.DefaultWebViewClient
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import unnamed.ClickListener

/**
 *  主要 功能： 隐私政策(type 1) / 用户协议(type 2)
 */
class ActivityPrivacy : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // A missing extra reads as 1. Only 2 selects the agreement; every other value shows the
        // privacy policy.
        val agreement = intent.getIntExtra("type", 1) == 2
        findViewById<TextView>(R.id.head_title).text = if (agreement) "用户协议" else "隐私政策"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(ClickListener(27, this))
        val web = findViewById<WebView>(R.id.privacy_web)
        // The client is set before loadUrl so that it applies from the first page load.
        web.webViewClient = DefaultWebViewClient()
        web.loadUrl(if (agreement) AppState.userAgreementUrl else AppState.privacyUrl)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
