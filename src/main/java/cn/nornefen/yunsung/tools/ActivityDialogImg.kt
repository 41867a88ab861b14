/*
 * Shows one full-screen image loaded through xUtils from the "url" extra. The shared-element enter
 * transition waits until that image has loaded.
 */
package cn.nornefen.yunsung.tools

import android.os.Bundle
import android.view.View

import app.clickhandler.SwitchClickListener
import app.util.DrawableLoadCallback

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import org.xutils.x

/**
 *  主要 功能： 大图查看（"url" 为图片地址）
 */
class ActivityDialogImg : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_img)
        setStatusBarColor(this, R.color.colorTrans)
        // The shared-element enter transition waits for the image; DrawableLoadCallback starts it.
        postponeEnterTransition()
        findViewById<View>(R.id.item_img_img).setOnClickListener(SwitchClickListener(25, this))
        x.image().loadDrawable(intent.getStringExtra("url"), null, DrawableLoadCallback(this))
    }

    override fun onBackPressed() {
        // Finishing through the transition plays the shared-element transition in reverse, instead
        // of a plain finish.
        supportFinishAfterTransition()
    }
}
