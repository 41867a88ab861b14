/*
 * Shows a drawable resource, passed as the int "path" extra, in a PhotoView on the same layout as
 * the URL viewer. Back closes it with zoom animations instead of a shared-element transition.
 */
package cn.nornefen.yunsung.tools

import android.os.Bundle

import com.github.chrisbanes.photoview.PhotoView

import app.clickhandler.SwitchClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

/**
 *  主要 功能： 大图查看（"path" 为图片资源 id）
 */
class ActivityDialogImgLocal : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_img)
        setStatusBarColor(this, R.color.colorTrans)
        val img = findViewById<PhotoView>(R.id.item_img_img)
        // If the "path" extra is missing, getIntExtra gives 0 here.
        img.setImageResource(intent.getIntExtra("path", 0))
        img.setOnClickListener(SwitchClickListener(26, this))
    }

    override fun onBackPressed() {
        finish()
        // Must come right after finish() for the zoom animations to replace the default close
        // transition.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
