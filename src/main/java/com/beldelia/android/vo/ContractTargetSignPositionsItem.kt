package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * description: 签署区(合同绑定的签署人，一个签署人对应多个)
 */
@Keep
data class ContractTargetSignPositionsItem(
    val p: Int = 0,//签署页数
    val createTime: String? = null,
    val x: Float = 0.0f,//坐标x
    val y: Float = 0.0f,//坐标y
    val signType: Int = -1,//印章类型
    val id: String = "",//签署区id(合同签署人id)
    val signStyle: Int = -1,//签署区类型   ': 0 - 盖章 1 - 印章/签名区 2 - 骑缝章 3 - 个人印章 4 - 法人章 5 - 手写签名'
    val contractFile: ContractFileVosItem?=null,//合同信息
)
