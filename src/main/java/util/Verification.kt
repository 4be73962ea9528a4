package util

object Verification {
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** A number; with numberFormat > 0, at most that many decimals. */
    fun checkNumberValue(value: String, numberFormat: Int): Boolean {
        if (!value.matches(Regex("-?\\d+(\\.\\d+)?"))) return false
        return numberFormat <= 0 || value.substringAfter('.', "").length <= numberFormat
    }

    /** An 18-character mainland ID number with a correct check character. */
    fun isIdCard18(value: String): Boolean {
        if (!value.matches(Regex("\\d{17}[\\dXx]"))) return false
        val sum = (0 until 17).sumOf { (value[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == value[17].uppercaseChar()
    }
}
