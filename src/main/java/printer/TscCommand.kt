package printer

import java.io.ByteArrayOutputStream

/** An on/off setting of the label printer. */
enum class Switch(val value: String) { ON("ON"), OFF("OFF") }

/**
 * Builds one label in the TSPL label-printer language; command holds the bytes to send.
 */
class TscCommand {

    enum class Direction(val value: Int) { FORWARD(0), BACKWARD(1) }
    enum class Mirror(val value: Int) { NORMAL(0), MIRROR(1) }
    enum class SwitchState(val value: String) { ON("ON"), OFF("OFF") }
    enum class CharsetType(val font: String) { SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2"), ENGLISH("3") }
    enum class LabelRotation(val value: Int) { ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270) }
    enum class Magnification(val value: Int) { MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10) }
    enum class BarcodeType(val value: String) { CODE128("128"), CODE39("39"), EAN13("EAN13"), EAN8("EAN8") }
    enum class BarcodeHriMode(val value: Int) { DISABLE(0), EANBEL(1) }
    enum class QrErrorLevel(val value: String) { LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H") }
    enum class CommandKey(val value: Int) { F1(1), F2(2), F3(3), F4(4), F5(5) }

    private val out = ByteArrayOutputStream()
    private var printCount = 1

    /** The bytes built so far. */
    val command: ByteArray get() = out.toByteArray()

    fun writeString(text: String, charset: String) {
        out.write(text.toByteArray(charset(charset)))
    }

    private fun line(text: String) = writeString("$text\r\n", "GB2312")

    /** Label size in millimetres. */
    fun setSize(width: Int, height: Int) = line("SIZE $width mm,$height mm")

    /** Gap between labels in millimetres. */
    fun setGap(gap: Int) = line("GAP $gap mm,0 mm")

    fun setDirection(direction: Direction, mirror: Mirror) = line("DIRECTION ${direction.value},${mirror.value}")

    /** Peel-off mode. */
    fun setSwitchState(state: SwitchState) = line("SET PEEL ${state.value}")

    fun setTearSwitch(state: Switch) = line("SET TEAR ${state.value}")

    fun setPrintSwitch(state: Switch) = line("SET PRINTKEY ${state.value}")

    fun clearBuffer() = line("CLS")

    fun printText(x: Int, y: Int, charset: CharsetType, rotation: LabelRotation, xMul: Magnification, yMul: Magnification, text: String?) =
        line("TEXT $x,$y,\"${charset.font}\",${rotation.value},${xMul.value},${yMul.value},\"${text ?: ""}\"")

    fun printBarcode(x: Int, y: Int, type: BarcodeType, height: Int, hri: BarcodeHriMode, rotation: LabelRotation, content: String?) =
        line("BARCODE $x,$y,\"${type.value}\",$height,${hri.value},${rotation.value},2,2,\"${content ?: ""}\"")

    fun printQrCode(y: Int, level: QrErrorLevel, rotation: LabelRotation, content: String?) =
        line("QRCODE 10,$y,${level.value},4,A,${rotation.value},\"${content ?: ""}\"")

    /** Copies of the finished label that printLabel prints. */
    fun setPrintCount(count: Int) {
        printCount = count
    }

    fun printLabel() = line("PRINT 1,$printCount")

    /** Closes the last label of a batch. */
    fun endPage() = line("EOP")

    /** Presses a key of the printer, e.g. F5 feeds to the next label. */
    fun sendKey(key: CommandKey) = line("KEY${key.value}")
}
