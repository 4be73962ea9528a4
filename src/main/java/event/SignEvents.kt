package event

import android.view.View
import com.beldelia.android.ui.view.ContractFormElementView
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.android.vo.SealInfo

/** Tap on a placed signature or seal. */
class ElementClickEvent(val view: View, val element: ContractElement<*>)

/** Tap on a date or attachment widget. */
class ContractElementClickEvent(val view: ContractFormElementView, val element: ContractElement<*>)

/** Long press on a page at raw screen x/y; type 0 page, 1 gap (across-page) area. */
class LongPressEvent(val x: Float, val y: Float, val type: Int)

class SealSelectedEvent(val actionInfo: SealActionInfo, val sealInfo: SealInfo)

class SealUpdateEvent

class SignatureUpdateEvent
