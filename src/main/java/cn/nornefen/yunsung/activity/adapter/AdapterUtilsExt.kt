/*
 * Each extension passes its receiver straight to the matching AdapterUtils helper. setWindowParams
 * accepts a null Dialog and hands that null on as it is.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Dialog
import android.view.WindowManager
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity

// AdapterUtils 的三个成员，以扩展函数的写法调用。

fun ColorSize.getCnumInt(): Int = AdapterUtils.getCnumInt(this)

fun GoodsEntity.getItemIterator(): Iterator<ColorSize> = AdapterUtils.itemIterator(this)

fun Dialog?.setWindowParams(params: WindowManager.LayoutParams) = AdapterUtils.setWindowAttributes(this, params)
