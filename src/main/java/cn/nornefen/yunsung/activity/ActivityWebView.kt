/*
 * Shows a web page whose address arrives in the "link" intent extra, with a back button and a
 * closing animation.
 */
package cn.nornefen.yunsung.activity

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.eyunshang.R

import unnamed.OnClickDispatcher

/**
 *  主要 功能： 浏览器
 */

class ActivityWebView : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        val url = intent.getStringExtra("link")

        findViewById<AppCompatImageView>(R.id.web_back).setOnClickListener(OnClickDispatcher(4, this))
        // The caller must supply the "link" extra; a missing one makes !! throw.
        findViewById<WebView>(R.id.web_web).loadUrl(url!!)
    }

    override fun onBackPressed() {
        // Back closes the page rather than stepping through web history, then plays the exit
        // animation.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }
}
