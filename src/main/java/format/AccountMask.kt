/*
 * Hides part of an email's name or a long number's middle for display.
 */
package format

/** Masks an account for display: 138****0001, ab***@mail.com. */
object AccountMask {
    fun mask(account: String): String {
        val at = account.indexOf('@')
        return when {
            at > 0 -> account.take(minOf(2, at)) + "***" + account.substring(at)
            account.length >= 7 -> account.take(3) + "****" + account.takeLast(4)
            else -> account
        }
    }
}
