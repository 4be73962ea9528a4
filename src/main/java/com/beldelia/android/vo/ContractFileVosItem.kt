/*
 * An immutable description of one contract file. Non-null strings default to empty, and the
 * optional fields default to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractFileVosItem(
    val pageCount: Int = 0,

    val size: String? = null,

    val createTime: String? = null,

    val name: String = "",

    val sortNum: Int? = null,

    val id: String = "",

    val imgInfos: String? = null,

    val uuid: String = "",

    val contentType: String? = null,

    val savePosition: Int? = null
)
