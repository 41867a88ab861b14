package app.io

import app.buffer.Buffer
import java.io.EOFException

val HEX_DIGITS = "0123456789abcdef".toByteArray()

/**
 * newline is the index of '\n'; a '\r' just before it is dropped too, so "ab\r\n" returns "ab" and
 * consumes 4 bytes.
 */
@Throws(EOFException::class)
fun Buffer.readUtf8Line(newline: Long): String {
    return when {
        newline > 0 && getByte(newline - 1L) == '\r'.code.toByte() -> {
            // Read everything until '\r\n', then skip the '\r\n'.
            val result = readString(newline - 1L, Charsets.UTF_8)
            skip(2L)
            result
        }
        else -> {
            // Read everything until '\n', then skip the '\n'.
            val result = readString(newline, Charsets.UTF_8)
            skip(1L)
            result
        }
    }
}
