/*
 * A selectable sign task menu entry with a label, an integer type defaulting to -1, and a selected
 * flag.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
class SignTaskMenuType(
    var statusStr: String="",
    val type: Int=-1,
    var selected: Boolean=false
)  {
    /**
     * Named type codes 0 through 7; none of them equals the default -1.
     */
    companion object{
        const val TASK_TYPE_0 = 0
        const val TASK_TYPE_1 = 1
        const val TASK_TYPE_2 = 2
        const val TASK_TYPE_3 = 3
        const val TASK_TYPE_4 = 4
        const val TASK_TYPE_5 = 5
        const val TASK_TYPE_6 = 6
        const val TASK_TYPE_7 = 7
    }

}
