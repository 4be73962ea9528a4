/*
 * Formats numbers to a fixed number of decimals, so that 2.5 with 2 gives "2.50" and with 0 gives
 * "2.5". It also styles an EditText's input type, text colour and weight from a contract element's
 * Widgets data.
 */
package util

import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.widget.EditText
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.Widgets
import java.math.BigDecimal
import java.math.RoundingMode

object WidgetUtils {
    /** numberFormat = decimals kept (0: as typed, without trailing zeros). */
    fun formatNumber(value: Double, numberFormat: Int): String =
        if (numberFormat > 0) BigDecimal.valueOf(value).setScale(numberFormat, RoundingMode.HALF_UP).toPlainString()
        else BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

    fun bindInputStyle(element: ContractElement<*>, et: EditText) {
        // If the element's data is not Widgets, the field is left untouched.
        val w = element.data as? Widgets ?: return
        et.inputType = when {
            // signStyle 9 or inputType "number" allows signed decimals, signStyle 11 allows
            // multi-line text, and anything else is plain text.
            w.signStyle == 9 || w.inputType == "number" ->
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            w.signStyle == 11 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            else -> InputType.TYPE_CLASS_TEXT
        }
        // If Color.parseColor throws on the colour string, runCatching swallows the error and the
        // text colour stays as it was.
        w.color?.let { runCatching { et.setTextColor(Color.parseColor(it)) } }
        et.typeface = if (w.fontType == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
