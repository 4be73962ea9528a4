package listener

import android.view.View
import com.beldelia.android.ui.view.ContractInputView

/** Focus makes the input the active element; losing it checks the value (focusRunnable). */
class InputFocusListener(private val view: ContractInputView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) return view.focusRunnable.run()
        val live = view.sealViewModel?.selectedElement ?: return
        if (live.value != view.contractElement) live.value = view.contractElement
    }
}
