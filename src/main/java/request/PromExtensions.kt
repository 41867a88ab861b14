/*
 * Extension wrappers that forward to GoodsUtils, with the receiving ColorSize as the first
 * argument.
 */
package request

import app.request.GoodsUtils
import cn.nornefen.yunsung.entity.ColorSize

// GoodsUtils 的两个促销取值，以 ColorSize 扩展函数的写法调用。

fun ColorSize.getPromCount(): Int = GoodsUtils.getPromCount(this)

fun ColorSize.getPromAt(position: Int) = GoodsUtils.getPromAt(this, position)
