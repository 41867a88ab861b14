/*
 * Passes each keyBoardShow and keyBoardHide callback straight to the wrapped
 * FragmentAtyBase2.SoftKeyBoardListener, unchanged.
 */
package cn.nornefen.yunsung.activity

import app.util.BrandRefreshListener

class KeyBoardListenerAdapter(private val keyListener: FragmentAtyBase2.SoftKeyBoardListener) : BrandRefreshListener.ImageResultListener {
    override fun keyBoardShow() {
        keyListener.onKeyBoardShow()
    }

    override fun keyBoardHide() {
        keyListener.onKeyBoardHide()
    }
}
