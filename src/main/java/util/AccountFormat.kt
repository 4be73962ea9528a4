/*
 * Gives any String a no-argument format() that returns AccountMask.mask of that text.
 */
package util

import format.AccountMask

fun String.format(): String = AccountMask.mask(this)
