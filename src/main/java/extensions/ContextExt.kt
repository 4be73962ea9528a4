/*
 * Screen height in pixels, read from the current display metrics.
 */
package extensions

import android.content.Context

fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels
