/*
 * Shorthands that wrap a no-argument lambda as a click listener.
 */
package extensions

import android.view.View

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.setClick(action: () -> Unit) = setOnClickListener { action() }
