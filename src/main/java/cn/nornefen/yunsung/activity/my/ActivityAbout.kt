/*
 * Shows the about screen with the installed version name and five tappable areas (back, share,
 * update, privacy, agreement), each handed to a listener object built from this activity and a
 * small integer flag. onCreate also creates a WeChat API handle and registers it under the app id
 * from AppState. shareWebpage later uses that handle to send a webpage card with a logo thumbnail,
 * so onCreate must run before shareWebpage.
 */
package cn.nornefen.yunsung.activity.my

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.listeners2.AboutClickListener
import app.listeners2.PhotoPopupClickListener

import app.widget.CustomPopupWindow

import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils

class ActivityAbout : ActivityBase3() {

    companion object {
        /**
         * Base value for listener flags; handlers of one listener class are told apart by adding
         * 0, 1 or 2 to it.
         */
        const val DEFAULT_FLAG = 0x00
    }

    var popupWindow: CustomPopupWindow? = null
    /**
     * Set in onCreate; shareWebpage dereferences it with !!, so calling it earlier throws.
     */
    var wxApi: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        this.setStatusBarColor(this, R.color.colorHead)
        this.setStatusBarDarkIcon (this, true)
        val wxAppId = AppState.wechatAppId
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true)
        wxApi!!.registerApp(wxAppId)

        val aboutBack = findViewById<AppCompatImageView>(R.id.about_back)
        val aboutVersion = findViewById<TextView>(R.id.about_version)
        val aboutShare = findViewById<LinearLayout>(R.id.about_share)
        val aboutUpdate = findViewById<LinearLayout>(R.id.about_update)
        val aboutPrivacy = findViewById<TextView>(R.id.about_privacy)
        val aboutAgreement = findViewById<TextView>(R.id.about_agreement)
        // Back, update and agreement share AboutClickListener with flags 0, 1 and 2, while share
        // and privacy use PhotoPopupClickListener with 0 and 1, so a flag value only has meaning
        // within one listener class.
        aboutBack.setOnClickListener(AboutClickListener(this, DEFAULT_FLAG))
        aboutVersion.text = AppPrefs.getAppVersionName(this)
        aboutShare.setOnClickListener(PhotoPopupClickListener(this, DEFAULT_FLAG))
        aboutUpdate.setOnClickListener(AboutClickListener(this, DEFAULT_FLAG + 1))
        aboutPrivacy.setOnClickListener(PhotoPopupClickListener(this, DEFAULT_FLAG + 1))
        aboutAgreement.setOnClickListener(AboutClickListener(this, DEFAULT_FLAG + 2))

    }

    /**
     * A flag of 0 sends to a single chat (WXSceneSession), and any other value posts to the
     * timeline scene; without WeChat installed it only shows a toast and returns.
     */
    fun shareWebpage(flag: Int) {
        if (!wxApi!!.isWXAppInstalled) {
            ToastUtils.showResultToast(getContext(), 10, 0,"您还没有安装微信")
            return
        }
        var bmp = BitmapFactory.decodeResource(resources, R.mipmap.sharelogo)
        // The bundled share logo is scaled to 80x80 and then compressed before it becomes the
        // message thumbnail.
        bmp = MoneyFormatter.scaleBitmap(80, 80, bmp)
        bmp = MoneyFormatter.compressBitmap(bmp)
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "http://www.shop-vendor.example/share.html"
        val msg = WXMediaMessage(webpage)
        msg.title = "星点·店掌柜"
        msg.description = "“店掌柜”—商业门店管理系统：是用于单店或多店的门店管理与收银管理系统。"
        msg.setThumbImage(bmp)


        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        req.message = msg

        wxApi!!.sendReq(req)
    }
}
