/*
 * Describes a file by id and name; every other field is optional and defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class WidgetFileData(
    val fileId: String = "",
    val fileName: String = "",
    val pageCount: Double? = null,
    val fileSha256: String? = null,
    val fileSize: String? = null,
    val imgCount: Double? = null,
    val suffix: String? = null,
    val contentType: String? = null,
    val savePosition: Double? = null,//文件保存位置
    val fileUuid: String? = null,
    val fileType: Double? = null,

    ) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var contractElement: ContractElement<*>? = null
}
