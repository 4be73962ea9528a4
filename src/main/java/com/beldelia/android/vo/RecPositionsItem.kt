/*
 * Holds one signing position with float x and y coordinates; signStyle defaults to -1, other
 * numbers to 0, and references to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RecPositionsItem(
    var pictureBase64: String? = null, // 接入者有印章图片可用该参数传入
    var signStyle: Int = -1, //电子签署的样式
    var sealId: String? = null, //使用印章版本ID
    var x: Float = 0f, // 签章X坐标
    var y: Float = 0f,
    var p: Int = 0,
    val pictureSizeReq: SealSize? = null,
    var signType: Int = 0// 签署类型

)
