package app

import android.content.pm.PackageManager
import java.security.MessageDigest

/** Digest of the installed package's signing certificate, as colon-separated upper-case hex; "" if none. */
object SignatureUtil {
    @Suppress("DEPRECATION")
    fun getSignature(packageName: String, algorithm: String): String = try {
        val cert = AppContext.get().packageManager
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!![0].toByteArray()
        MessageDigest.getInstance(algorithm).digest(cert).joinToString(":") { "%02X".format(it) }
    } catch (e: Exception) {
        ""
    }
}
