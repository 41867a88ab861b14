/*
 * Accepts 15-digit numbers by date alone and 18-digit ones by date and check character; any other
 * length fails.
 */
package app.util

/** 居民身份证号校验：18 位（出生日期与末位校验码）或旧的 15 位数字 */
object IdCardValidator {
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val checkCodes = "10X98765432"

    @JvmStatic
    fun isValid(id: String?): Boolean {
        if (id == null) return false
        // The six-digit date is read as 19xx: "850312" becomes "19850312".
        if (id.length == 15) return id.all { it.isDigit() } && validDate("19" + id.substring(6, 12))
        if (id.length != 18 || !id.substring(0, 17).all { it.isDigit() }) return false
        if (!validDate(id.substring(6, 14))) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        // Example: a weighted sum of 24 leaves 2, which selects 'X'; a lowercase final x passes as
        // well.
        return checkCodes[sum % 11] == id[17].uppercaseChar()
    }

    private fun validDate(yyyymmdd: String): Boolean {
        val format = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA)
        // Strict parsing rejects dates such as 19990230, and a date later than now also fails.
        format.isLenient = false
        return try {
            val date = format.parse(yyyymmdd)
            date != null && !date.after(java.util.Date())
        } catch (e: java.text.ParseException) {
            false
        }
    }
}
