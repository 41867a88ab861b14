/*
 * Adapts a FragmentAtyBase.SoftKeyBoardListener to SoftKeyBoardHelper.ImageResultListener, passing
 * each keyboard show and hide event straight through.
 */
package cn.nornefen.yunsung.activity

import app.util.BrandRefreshListener as SoftKeyBoardHelper

class KeyListenerWrapper(private val keyListener: FragmentAtyBase.SoftKeyBoardListener): SoftKeyBoardHelper.ImageResultListener {
    override fun onKeyboardShow() {
        keyListener.onKeyboardShow()
    }
    override fun onKeyboardHide() {
        keyListener.onKeyboardHide()
    }
}
