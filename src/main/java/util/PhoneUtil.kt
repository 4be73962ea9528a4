/*
 * Matches only whole strings of eleven digits: 1, then 3 to 9, then nine more.
 */
package util

object PhoneUtil {
    fun isPhoneNumber(s: String?): Boolean = s != null && Regex("1[3-9]\\d{9}").matches(s)
}
