package ext

import android.content.Context

fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels
