/*
 * Builds ESC/POS byte sequences for a receipt or label printer and writes them to the given
 * OutputStream, with text encoded as GBK. Each row method fills a byte buffer with text runs
 * separated by ESC $ absolute-position commands. The dot positions come from textWidth (24 dots
 * for characters the lookup marks as Chinese, 12 otherwise) and from paperWidthDots, which
 * setFontSize derives from a size value. Two paths write to the same stream: reset and setAlign go
 * through a UTF-8 writer that is flushed at once, while text and row buffers go straight to the
 * stream via writeBytes. Call setFontSize before printing rows, and call flush when done, because
 * writeBytes never flushes.
 */
package app.labelprint

import org.xutils.db.table.AppHelpers
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * out must be non-null: the writer initializer dereferences it with !!, so a null stream throws
 * NullPointerException during construction.
 */
class EscPosPrinter(private val out: OutputStream?) {
    /**
     * Only printDivider reads this, to choose the dash width.
     */
    private var fontSize = 110
    /**
     * Printable width in dots, read by every layout method; stays 384 until setFontSize replaces
     * it.
     */
    private var paperWidthDots: Int = 384

    /**
     * ESC a 0, left justification, embedded at the start of some rows.
     */
    private val alignLeft = byteArrayOf(0x1B, 0x61, 0x00)

    private val doubleSize = byteArrayOf(0x1D, 0x21, 0x11.toByte())

    private val doubleHeight = byteArrayOf(0x1D, 0x21, 0x01.toByte())

    private val normalSize = byteArrayOf(0x1D, 0x21, 0x00.toByte())

    private val boldOff = byteArrayOf(0x1B, 0x45, 0x00)

    /**
     * Wraps the same stream that writeBytes uses; it must stay declared above the init block,
     * which calls reset and would otherwise find it uninitialized.
     */
    private val writer = OutputStreamWriter(out!!, "utf-8")

    companion object {
        // Characters that GBK cannot map are replaced by the charset's replacement bytes rather
        // than throwing, as String.toByteArray does.
        fun encodeGbk(stText: String): ByteArray {
            return stText.toByteArray(charset("GBK"))
        }

        /** 计算文本打印宽度：汉字按24点，其它字符按12点 */
        fun textWidth(str: String): Int {
            var width = 0

            for (i in 0 until str.length) {
                val char = str[i]
                var isChinese = false

                // Only characters in this range go to the lookup; everything else, including the
                // full-width colon '：', counts 12 dots unless it is '〇'.
                if (char in '\u4E00'..'\u9FA5') {
                    val pos = char.code - 0x4E00
                    // The range is split into three tables at offsets 7000 and 14000, each indexed
                    // from zero, so the character at 0x4E00 + 7005 looks up index 5 of the second
                    // table.
                    if (pos in 0..6999) {
                        val shortVal = AppHelpers.gbkTableValue(AppHelpers.gbkTable1, AppHelpers.gbkTable1Size, pos)
                        // A positive table value marks the character as 24 dots wide; zero or a
                        // negative value leaves it at 12.
                        if (shortVal > 0) {
                            isChinese = true
                        }
                    } else if (pos in 7000..13999) {
                        val shortVal = AppHelpers.gbkTableValue(AppHelpers.gbkTable2, AppHelpers.gbkTable2Size, pos - 7000)
                        if (shortVal > 0) {
                            isChinese = true
                        }
                    } else {
                        val shortVal = AppHelpers.gbkTableValue(AppHelpers.gbkTable3, AppHelpers.gbkTable3Size, pos - 14000)
                        if (shortVal > 0) {
                            isChinese = true
                        }
                    }
                }

                // '〇' lies outside the checked range, so it is forced to 24 dots here; "A〇" gives
                // 12 + 24 = 36.
                if (char == '〇') {
                    isChinese = true
                }

                width += if (isChinese) {
                    24
                } else {
                    12
                }
            }
            return width
        }


        // ESC $ takes the position as low byte then high byte, so 400 dots gives 144 (400 % 256)
        // then 1 (400 / 256). Negative or oversized values are not clamped.
        fun positionBytes(dots: Int): ByteArray = byteArrayOf(
            0x1B, 0x24,
            (dots % 256).toByte(),
            (dots / 256).toByte()
        )
    }

    init {
        // Sends ESC @ at construction so the printer starts from its defaults.
        reset()
    }

    fun setFontSize(size: Int) {
        fontSize = size
        // The ranges are checked in order: size 110 gives 825 dots, 80 gives 560 and 50 gives 315.
        // Negative sizes and sizes of 10000 or more give 0, which collapses every position
        // computed from the width.
        paperWidthDots = when (size) {
            in 110..9999 -> (7.5 * size).toInt()
            in 0..59 -> (6.30 * size).toInt()
            in 60..109 -> {
                (7.0 * size).toInt()
            }

            else -> {
                0
            }
        }
    }

    /**
     * These getters return the shared arrays themselves, so a caller that edits one changes that
     * command for every later row.
     */
    fun getBoldOff(): ByteArray {
        return boldOff
    }

    fun getDoubleHeight(): ByteArray {
        return doubleHeight
    }

    fun getDoubleSize(): ByteArray {
        return doubleSize
    }

    fun getNormalSize(): ByteArray {
        return normalSize
    }

    /**
     * Start dot for text that should end at the right edge: with 384 dots, "12.50" is 60 dots wide
     * and starts at 324. Null text throws, and text wider than the paper gives a negative
     * position.
     */
    fun remainingWidth(text: String?): Int {
        return paperWidthDots - textWidth(text!!)
    }


    // ==================== 初始化方法 ====================
    /** 重置打印机 */
    fun reset() {
        // Written through the writer and flushed immediately, so these command bytes reach the
        // stream before any later writeBytes call, which bypasses the writer.
        writer.apply {
            write(0x1B)
            write(0x40)
            flush()
        }
    }

    fun flush() {
        // writeBytes and the row methods never flush, so callers must call this to push out
        // buffered output.
        out!!.flush()
    }

    fun writeBytes(bytes: ByteArray?) {
        out!!.write(bytes!!)
    }

    // ==================== 对齐方式设置 ====================
    /** 设置对齐方式：0=左对齐，1=居中，2=右对齐 */
    fun setAlign(align: Int) {
        // Like reset, this is sent at once and applies to text printed afterwards; the row methods
        // then place text with absolute positions.
        writer.apply {
            write(0x1B); write(0x61)
            write(align)
            flush()
        }
    }

    // ==================== 换行方法 ====================
    fun newLine() {
        // Goes through printText, so the line feed is GBK-encoded and written unflushed like any
        // other text.
        printText("\n")
    }

    // ==================== 表格打印方法 ====================
    fun printTable(list: ArrayList<String>) {
        // The width is split into list.size + 2 equal columns, so 5 items on 384 dots gives 54
        // dots per column. The list needs at least two items, otherwise indexing fails.
        val columnWidth = paperWidthDots / (list.size + 2)
        // Fixed capacity: if the encoded cells plus 4 bytes per position command exceed 400,
        // System.arraycopy throws IndexOutOfBoundsException.
        val buffer = ByteArray(400)
        var len = 0
        var blockLength = 0

        // 前2列：显示在左侧
        System.arraycopy(ByteArray(blockLength), 0, buffer, len, blockLength)
        len += blockLength
        val firstCol = encodeGbk(list[0])
        System.arraycopy(firstCol, 0, buffer, len, firstCol.size)
        len += firstCol.size

        // The second item is centered on the boundary at two column widths, 108 dots in the 5-item
        // example.
        val vPos = columnWidth * 2 - (textWidth(list[1]) / 2)
        System.arraycopy(positionBytes(vPos), 0, buffer, len, 4);
        len += 4
        val vTotal = encodeGbk(list[1].toString())
        System.arraycopy(vTotal, 0, buffer, len, vTotal.size)
        len += vTotal.size

        // 后面的列：等宽均匀分布（对齐表头）
        for (i in 2 until list.size - 2) {
            // Item i is centered on column boundary i + 1. For 5 items only i = 2 runs, centered
            // at 162; for 4 or fewer items the loop does not run.
            val w = textWidth(list[i].toString())
            val c = columnWidth * (i + 1) - w / 2
            System.arraycopy(positionBytes(c), 0, buffer, len, 4);
            len += 4
            val cell = encodeGbk(list[i].toString())
            System.arraycopy(cell, 0, buffer, len, cell.size)
            len += cell.size
        }

        // 倒数第二列：按列位置居中；最后一列：最右侧对齐
        val w = textWidth(list[list.size - 2].toString())
        // The second-to-last item is centered on boundary size - 1, which is 216 dots for 5 items.
        val c = (list.size - 1) * columnWidth - (w / 2)
        System.arraycopy(positionBytes(c), 0, buffer, len, 4);
        len += 4
        var buffer1 = encodeGbk(list[list.size - 2])
        System.arraycopy(buffer1, 0, buffer, len, buffer1.size)
        len += buffer1.size
        val str: String = list[list.size - 1]

        // The last item is placed so that it ends at the right edge.
        System.arraycopy(positionBytes(remainingWidth(str)), 0, buffer, len, 4);
        len += 4
        buffer1 = encodeGbk(str)
        System.arraycopy(buffer1, 0, buffer, len, buffer1.size)

        writeBytes(buffer)
        newLine()
    }

    /**
     * 打印分割线“-”
     */
    fun printDivider() {
        // Dash count is the paper width divided by a per-size dash width: 13 dots for sizes 0–59,
        // 12 otherwise. Size 90 gives 630 / 12 = 52 dashes and size 50 gives 315 / 13 = 24, each
        // written separately.
        if (fontSize < 110 && fontSize >= 80) {
            for (i in 0 until paperWidthDots / 12) {
                printText("-")
            }
        } else {
            when (fontSize) {
                in 0..59 -> {
                    for (i in 0 until paperWidthDots / 13) {
                        printText("-")
                    }
                }

                else -> {
                    for (i in 0 until paperWidthDots / 12) {
                        printText("-")
                    }
                }
            }
        }
        newLine()
    }

    fun printFiveColumns(col1: String, col2: String, col3: String, col4: String, col5: String) {
        // Columns start at 0, gap, 2·gap and 3·gap, which is 0, 76, 152 and 228 on 384 dots; the
        // fifth column is right-aligned.
        val gap: Int = paperWidthDots / 5 // 5列间隔

        // Capacity is 200 bytes for each whole 384 dots of width, with at least one block, so 825
        // dots gives 400 bytes.
        val buffer = ByteArray(200 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        System.arraycopy(ByteArray(0), 0, buffer, len, 0)
        len += 0
        val firstCol = encodeGbk(col1)
        System.arraycopy(firstCol, 0, buffer, len, firstCol.size)
        len += firstCol.size

        System.arraycopy(positionBytes(gap), 0, buffer, len, 4);
        len += 4
        val vTotal = encodeGbk(col2)
        System.arraycopy(vTotal, 0, buffer, len, vTotal.size)
        len += vTotal.size

        System.arraycopy(positionBytes(gap * 2), 0, buffer, len, 4);
        len += 4
        val v3 = encodeGbk(col3)
        System.arraycopy(v3, 0, buffer, len, v3.size)
        len += v3.size

        System.arraycopy(positionBytes(gap * 3), 0, buffer, len, 4);
        len += 4
        val v4 = encodeGbk(col4)
        System.arraycopy(v4, 0, buffer, len, v4.size)
        len += v4.size

        System.arraycopy(positionBytes(remainingWidth(col5)), 0, buffer, len, 4);
        len += 4
        val v5 = encodeGbk(col5)
        System.arraycopy(v5, 0, buffer, len, v5.size)
        writeBytes(buffer)
        newLine()
    }

    // ==================== 文本打印方法 ====================
    /** 打印文本 */
    fun printText(text: String?) {
        // Null prints nothing; the bytes go straight to the stream with no trailing line feed.
        writeBytes(encodeGbk(text ?: ""))
    }

    /**
     * Unlike printCenteredHeader, this ends without a line feed, so the caller must add one or the
     * next text continues on the same line.
     */
    fun printCenteredRow(leftText: String, centerText: String, rightText: String) {
        val buffer = ByteArray(384 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        // 2. 左边文本（靠左）
        System.arraycopy(ByteArray(0), 0, buffer, len, 0);
        len += 0
        var str = encodeGbk(leftText)
        System.arraycopy(str, 0, buffer, len, str.size)
        len += str.size
        // 3. 中间文本（居中）：以纸张中心为基准，向左偏移1/2文本宽度
        val vPos = paperWidthDots / 2 - (textWidth(centerText) / 2)
        System.arraycopy(positionBytes(vPos), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(centerText)
        System.arraycopy(str, 0, buffer, len, str.size)
        len += str.size
        // 4. 右边文本（靠右）：起点为纸张宽度减去文本宽度
        System.arraycopy(positionBytes(remainingWidth(rightText)), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(rightText)
        System.arraycopy(str, 0, buffer, len, str.size)
        writeBytes(buffer)
    }

    fun printCenteredHeader(
        leftText: String?,
        centerText: String,
        rightText: String,
    ) {
        val i: Int = paperWidthDots / 3
        // Fixed at 300 bytes whatever the paper width.
        val buffer = ByteArray(300)
        var len = 0
        // 2. 左边文本（靠左）
        System.arraycopy(ByteArray(0), 0, buffer, len, 0);
        len += 0
        // Null left text throws; the center and right texts are laid out as in printCenteredRow.
        var str = encodeGbk(leftText!!)
        System.arraycopy(str, 0, buffer, len, str.size)
        len += str.size
        // 3. 中间文本（居中）：以纸张中心为基准，向左偏移1/2文本宽度
        val vPos = paperWidthDots / 2 - (textWidth(centerText) / 2)
        System.arraycopy(positionBytes(vPos), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(centerText)
        System.arraycopy(str, 0, buffer, len, str.size)
        len += str.size
        System.arraycopy(positionBytes(remainingWidth(rightText)), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(rightText)
        System.arraycopy(str, 0, buffer, len, str.size)
        writeBytes(buffer)
        newLine()
    }


    /**
     * 按放大后的文字宽度居中打印文本
     */
    fun printLargeCentered(text: String) {
        val buffer = ByteArray(384 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        var str: ByteArray?
        // 以纸张中心为基准，向左偏移2.5倍文本宽度
        var pos = paperWidthDots / 2 - (textWidth(text) * 2.5).toInt()
        // The offset uses 2.5 times the normal text width, so 384 dots and a 24-dot text start at
        // 192 - 60 = 132. Text wider than about 77 dots gives a negative position. No size command
        // is sent here and no line feed follows.
        System.arraycopy(positionBytes(pos), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(text)
        System.arraycopy(str, 0, buffer, len, str.size)
        writeBytes(buffer)
    }

    /*
     * 标签+值
     */
    fun printLabelValue(leftText: String?, rightText: String) {

        // 左对齐+右对齐
        val buffer = ByteArray(((200 * paperWidthDots) / 384.0f).toInt())
        // 2. 左边文本（靠左）
        var str = encodeGbk(leftText!!)
        // The buffer is 200 bytes per 384 dots, scaled in proportion (825 dots gives 429), and
        // must hold both texts plus 4 position bytes. The right text is placed to end at the right
        // edge.
        System.arraycopy(str, 0, buffer, 0, str.size)
        var len = str.size
        System.arraycopy(positionBytes(remainingWidth(rightText)), 0, buffer, len, 4);
        len += 4
        // 3. 右边文本（靠右）
        str = encodeGbk(rightText)
        System.arraycopy(str, 0, buffer, len, str.size)
        len += str.size
        writeBytes(buffer)
        newLine()
    }

    /*
     * 左和居中打印
     */
    fun printLeftAndCenter(leftText: String?, centerText: String?) {
        val buffer = ByteArray(((paperWidthDots * 200) / 384.0f).toInt())
        // 2. 左边文本（靠左）
        var str = encodeGbk(leftText!!)
        System.arraycopy(str, 0, buffer, 0, str.size)
        var len = str.size

        // 3. 中间文本：从纸张中心开始
        val i = paperWidthDots / 2
        // The second text starts at the midpoint rather than being centered on it, unlike
        // printLeftAndMiddle.
        System.arraycopy(positionBytes(i), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(centerText!!)
        System.arraycopy(str, 0, buffer, len, str.size)

        len += str.size
        writeBytes(buffer)
        newLine()
    }

    /**
     * 左和中间打印
     */
    fun printLeftAndMiddle(leftText: String?, centerText: String?) {
        // 左对齐+居中对齐
        val buffer = ByteArray(((paperWidthDots * 200) / 384.0f).toInt())
        // 2. 左边文本（靠左）
        var str = encodeGbk(leftText!!)
        System.arraycopy(str, 0, buffer, 0, str.size)
        var len = str.size

        // 3. 中间文本（居中）：以纸张中心为基准，向左偏移1/2文本宽度
        val i = paperWidthDots / 2
        val textLen = textWidth(centerText!!)
        // Centered on the midpoint, so 384 dots and a 48-dot text start at 168.
        val vPos = i - (textLen / 2)
        System.arraycopy(positionBytes(vPos), 0, buffer, len, 4);
        len += 4
        str = encodeGbk(centerText)
        System.arraycopy(str, 0, buffer, len, str.size)

        len += str.size
        writeBytes(buffer)
        newLine()
    }

    /**
     * 左和1/5宽度位置打印
     */
    fun printLeftAndFifth(leftText: String?, rightText: String?) {
        val buffer = ByteArray(((paperWidthDots * 200) / 384.0f).toInt())
        // 左边文本（靠左）
        var str = encodeGbk(leftText!!)
        System.arraycopy(str, 0, buffer, 0, str.size)
        var len = str.size

        // 右边文本：从纸张宽度的1/5处开始
        System.arraycopy(positionBytes(paperWidthDots / 5), 0, buffer, len, 4);
        // The second text starts at one fifth of the width, 76 dots on 384, whatever the left
        // text's width.
        len += 4
        str = encodeGbk(rightText!!)
        System.arraycopy(str, 0, buffer, len, str.size)
        writeBytes(buffer)
        newLine()
    }

    /**
     * 左侧标签+值，右侧标签+值（靠右）
     */
    fun printTwoLabelValues(leftLabel: String, leftValue: String, rightLabel: String, rightValue: String) {
        val buffer = ByteArray(200 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        System.arraycopy(ByteArray(0), 0, buffer, len, 0)
        len += 0
        val label1 = encodeGbk(leftLabel)
        System.arraycopy(label1, 0, buffer, len, label1.size)
        len += label1.size

        // 左侧值紧跟在“标签:”之后
        val pos1 = textWidth(String.format("%s:", leftLabel))
        // The value starts after the label plus one colon's 12 dots, though no colon is printed,
        // so label "qty" gives 36 + 12 = 48.
        System.arraycopy(positionBytes(pos1), 0, buffer, len, 4);
        len += 4
        val value1 = encodeGbk(leftValue)
        System.arraycopy(value1, 0, buffer, len, value1.size)
        len += value1.size

        // 右侧标签+值整体靠右
        val pos2 = remainingWidth(String.format("%s:%s", rightLabel, rightValue))
        // The right label starts where "label:value" would start if right-aligned, and the value
        // then jumps to the right edge, leaving a 12-dot gap where the colon was counted.
        System.arraycopy(positionBytes(pos2), 0, buffer, len, 4);
        len += 4
        val label2 = encodeGbk(rightLabel)
        System.arraycopy(label2, 0, buffer, len, label2.size)
        len += label2.size

        System.arraycopy(positionBytes(remainingWidth(rightValue)), 0, buffer, len, 4);
        len += 4
        val value2 = encodeGbk(rightValue)
        System.arraycopy(value2, 0, buffer, len, value2.size)
        writeBytes(buffer)
        newLine()
    }


    /**
     * Lays out like printTwoLabelValues with fixed labels, but prints the right-hand pair in
     * double height and restores normal size at the end of the row.
     */
    fun printDebtSummary(oldDebt: String, totalDebt: String) {
        val buffer = ByteArray(200 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        // 3. 左边文本（靠左）
        System.arraycopy(alignLeft, 0, buffer, len, alignLeft.size)
        len += alignLeft.size
        val left1 = encodeGbk("历史欠款：")
        System.arraycopy(left1, 0, buffer, len, left1.size)
        len += left1.size

        // The label already ends with the full-width colon, which counts 12 dots, so the added ':'
        // shifts the value a further 12 dots right.
        val pos1: Int = textWidth(String.format("%s:", "历史欠款："))
        System.arraycopy(positionBytes(pos1), 0, buffer, len, 4);
        len += 4
        val old = encodeGbk(oldDebt)
        System.arraycopy(old, 0, buffer, len, old.size)
        len += old.size


        // 总欠款以双倍高度靠右显示
        val i2: Int = remainingWidth(String.format("%s:%s", "总欠款：", totalDebt))
        // GS ! 0x01 doubles height only, so textWidth still matches the printed width for the
        // positions below. The row ends with normal size again.
        System.arraycopy(doubleHeight, 0, buffer, len, doubleHeight.size)
        len += doubleHeight.size

        System.arraycopy(positionBytes(i2), 0, buffer, len, 4);
        len += 4
        val left2 = encodeGbk("总欠款：")
        System.arraycopy(left2, 0, buffer, len, left2.size)
        len += left2.size

        System.arraycopy(positionBytes(remainingWidth(totalDebt)), 0, buffer, len, 4);
        len += 4
        val vTotal = encodeGbk(totalDebt)
        System.arraycopy(vTotal, 0, buffer, len, vTotal.size)
        len += vTotal.size
        // Restoring normal size inside the buffer keeps later rows from inheriting double height.
        System.arraycopy((getNormalSize()), 0, buffer, len, (getNormalSize()).size)
        writeBytes(buffer)
        newLine()
    }

    fun printOrderItem(orderName: String, vipName: String, totalLabel: String, totalValue: String) {
        // 400 bytes per full 384 dots of width, with at least one block.
        val buffer = ByteArray(400 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0
        // 设置双倍尺寸（宽+高）打印模式
        System.arraycopy(doubleSize, 0, buffer, len, doubleSize.size)
        len += doubleSize.size

        // 设置左对齐
        System.arraycopy(alignLeft, 0, buffer, len, alignLeft.size)
        len += alignLeft.size

        var posX = 0 // 固定起始位置
        // 1. 第一个字段：从最左侧开始
        var bytes = positionBytes(posX)
        System.arraycopy(bytes, 0, buffer, len, bytes.size)
        len += bytes.size
        val col1 = encodeGbk(orderName)
        System.arraycopy(col1, 0, buffer, len, col1.size)
        len += col1.size

        // 2. 第二个字段：紧接在第一个字段（双倍宽度）之后
        val rightPart3 = String.format("%s", orderName)
        // Doubled because the order name, printed in double-size mode, takes twice its normal
        // width; a 48-dot name puts the VIP name at 96.
        val col2W = textWidth(rightPart3) * 2 // 显示宽度
        posX = col2W // 右侧起始位置=左侧结束位置
        bytes = positionBytes(posX)
        System.arraycopy(bytes, 0, buffer, len, bytes.size)
        len += bytes.size
        val col2 = encodeGbk(vipName)
        System.arraycopy(col2, 0, buffer, len, col2.size)
        len += col2.size
        // 取消双倍尺寸设置，恢复正常字体尺寸
        System.arraycopy(normalSize, 0, buffer, len, normalSize.size)
        len += normalSize.size

        // 3. 标签+值整体靠右
        val str = String.format("%s:%s", totalLabel, totalValue)
        // These positions come after normal size is restored and use normal widths, so the label
        // and value are right-aligned as in printTwoLabelValues, with the same 12-dot gap.
        val pos = remainingWidth(str)
        System.arraycopy(positionBytes(pos), 0, buffer, len, 4);
        len += 4
        val left2 = encodeGbk(totalLabel)
        System.arraycopy(left2, 0, buffer, len, left2.size)
        len += left2.size

        val pos2 = remainingWidth(totalValue)
        System.arraycopy(positionBytes(pos2), 0, buffer, len, 4);
        len += 4
        val total2 = encodeGbk(totalValue)
        System.arraycopy(total2, 0, buffer, len, total2.size)
        writeBytes(buffer)
        newLine()
    }

    /**
     * Starts at dot 0 in double height, prints the fixed label and the amount, then restores
     * normal size. The rest of the row repeats the right-aligned label and value steps, using
     * literal strings rather than caller data.
     */
    fun printCurrentDebt(agg: String) {
        val buffer = ByteArray(200 * if (paperWidthDots < 384) 1 else paperWidthDots / 384)
        var len = 0

        // 从行首开始
        System.arraycopy(positionBytes(0), 0, buffer, len, 4);
        len += 4
        // 设置双倍高度打印模式
        System.arraycopy(doubleHeight, 0, buffer, len, doubleHeight.size)
        len += doubleHeight.size
        // 3. 左边文本（靠左）
        System.arraycopy(alignLeft, 0, buffer, len, alignLeft.size)
        len += alignLeft.size
        val leftText = String.format("%s", "本单欠款：")
        val left = encodeGbk(leftText)
        System.arraycopy(left, 0, buffer, len, left.size)
        len += left.size
        // As in printDebtSummary, the amount sits 12 dots beyond the label's own width because of
        // the added colon.
        val pos = textWidth(String.format("%s:", "本单欠款："))
        System.arraycopy(positionBytes(pos), 0, buffer, len, 4);
        len += 4
        val right = encodeGbk(agg)
        System.arraycopy(right, 0, buffer, len, right.size)
        len += right.size
        // 取消双倍高度设置，恢复正常字体尺寸
        System.arraycopy(normalSize, 0, buffer, len, normalSize.size)
        len += normalSize.size
        val str = String.format("%s:%s", "", "")
        val i = remainingWidth(str)
        System.arraycopy(positionBytes(i), 0, buffer, len, 4);
        len += 4
        val expDesc = encodeGbk("")
        System.arraycopy(expDesc, 0, buffer, len, expDesc.size)
        len += expDesc.size
        val expDate = String.format("%s", "")
        System.arraycopy(positionBytes(remainingWidth(expDate)), 0, buffer, len, 4);
        len += 4
        val buffer2 = encodeGbk("")
        System.arraycopy(buffer2, 0, buffer, len, buffer2.size)
        len += buffer2.size

        writeBytes(buffer)
        newLine()
    }
}
