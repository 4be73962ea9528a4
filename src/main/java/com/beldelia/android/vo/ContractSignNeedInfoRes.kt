package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * description: 合同签署/查看返回数据
 */
@Keep
data class ContractSignNeedInfoRes(
    val contractFileVos: MutableList<ContractFileVosItem?>? =null,//流程需要签署的文档列表
    val signNeedCompanySealVos: MutableList<SealInfo?>? = null,//需要签署的印章
    val signNeedSealVos: MutableList<SealInfo?>?=null,//进行位置标记后生成的印章
    val contractTargetVo: ContractTargetVo? = null,//合同的签署人信息
    val contractVo: ContractVo? = null,//合同信息
    val dateSealVo: DateSeal? = null//日期签信息
){
    //fetchType:默认流程json    0 流程 1 签署人 2 印章
    var fetchType:Int?=0
}
