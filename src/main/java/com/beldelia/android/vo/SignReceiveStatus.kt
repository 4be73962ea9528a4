package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 文件签收查询 状态
 * @param statusStr 状态类型描述
 * @param type 状态类型
 * @param selected 是否为 选中的 状态
 */
@Keep
class SignReceiveStatus(var statusStr: String = "", val type: Int = -1, var selected: Boolean = true) {

    /**
     * Status types run 0 to 3 and time types 0 to 3, and both use 0 for "all". A default type of
     * -1 matches neither set.
     */
    companion object {
        const val STATUS_TYPE_ALL = 0
        const val STATUS_TYPE_WAITING_ME = 1
        const val STATUS_TYPE_RECEIVED =2
        const val STATUS_TYPE_INVALID = 3
        /**
         * 时间类型：今天
         */
        const val TIME_TYPE_TODAY = 1
        /**
         * 时间类型：近一周
         */
        const val TIME_TYPE_NEARLY_WEEK = 2
        /**
         * 时间类型：近一个月
         */
        const val TIME_TYPE_NEARLY_MONTH = 3
        /**
         * 时间类型：全部
         */
        const val TIME_TYPE_ALL = 0
    }

}
