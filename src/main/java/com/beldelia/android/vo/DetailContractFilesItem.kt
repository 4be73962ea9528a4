/*
 * Serializable holder for one contract file's metadata; constructor fields default to null or
 * empty strings, and a mutable task slot is filled in after construction.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import task.TaskInfo
import java.io.Serializable

/**
 * 合同详情-合同文件
 */
@Keep
data class DetailContractFilesItem(
        val pageCount: Int? = null,
        val size: String = "",
        val createTime: String? = null,
        val name: String = "",
        val sortNum: Int? = null,
        val id: String = "",
        val imgInfos: String? = null,
        val uuid: String? = null,
        val contentType: String? = null,
        val savePosition: Int? = null
) : Serializable {
    /**
     * Declared in the class body, so it is left out of the data class's equals, hashCode, copy and
     * toString, and it starts null.
     */
    var taskInfo: TaskInfo? = null
}
