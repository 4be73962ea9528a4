package util

import java.security.MessageDigest

/** The MD5 of the text as upper-case hex, as the server keeps passwords. */
fun String.md5Upper(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02X".format(it) }
