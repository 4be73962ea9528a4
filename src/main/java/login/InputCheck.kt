/*
 * Tells whether a login field is empty or only whitespace.
 */
package login

import android.widget.EditText

object InputCheck {
    fun isEmpty(editText: EditText): Boolean = editText.text.isNullOrBlank()
}
