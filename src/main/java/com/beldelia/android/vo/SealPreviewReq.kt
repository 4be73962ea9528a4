package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 印章预览请求
 */
@Keep
data class SealPreviewReq(
    val companyId: String = "",
    val corporationName: String = "",
    val fiveStar: Int = 1,//是否五星
    val horizontalName: String = ""
)
