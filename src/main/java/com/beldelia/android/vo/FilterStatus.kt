/*
 * Holds one filter option: its label, an integer type code, and a selected flag that defaults to
 * true.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
class FilterStatus(
        var statusStr: String = "",
        val type: Int = -1,
        var selected: Boolean = true) {

    /**
     * Time and status codes overlap from 0x00, so type alone cannot tell the groups apart; the
     * default -1 matches no constant.
     */
    companion object {
        const val TIME_TYPE_ALL = 0x00
        const val TIME_TYPE_TODAY = 0x01
        const val TIME_TYPE_NEARLY_WEEK = 0x02
        const val TIME_TYPE_NEARLY_MONTH = 0x03

        const val STATUS_TYPE_ALL = 0x00
        const val STATUS_TYPE_WAITING_ME_FILL = 0x01
        const val STATUS_TYPE_WAITING_ME_SIGN = 0x02
        const val STATUS_TYPE_WAITING_OTHER_FILL = 0x03
        const val STATUS_TYPE_WAITING_OTHER_SIGN = 0x04
        const val STATUS_TYPE_SIGN_DONE = 0x05
        const val STATUS_TYPE_REJECT_FILL = 0x06
        const val STATUS_TYPE_REJECT_SIGN = 0x07
        const val STATUS_TYPE_OVER_TIME = 0x08
        const val STATUS_TYPE_CANCEL = 0x09
    }
}
