/*
 * Shows message as a short toast in the given context.
 */
package util

import android.content.Context
import android.widget.Toast

fun toast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
