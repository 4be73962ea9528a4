package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * description: 个人端合同签署--不带流程
 */
@Keep
data class ContractRecSignReq(
    val targetId: String = "",//用户账户id
    val verifyWay: Int = 1,//验证方式： `1` - 人脸识别 `4` - 密码验证
    val sealSignFiles: MutableList<RecSignsItem?>? = null,//合同定位签章信息
    val signBatchNo: String? = null,//签署批次号
    val ip: String? = null,
    val isAutoSign: Int? = null,//业务是否自动签署
    val accountId: String? = null,//个人账户Id，批量签时使用
    val autoSeals: List<AutoSealItem?>?=null,//需要自动签署的印章，`key`为业务方自己定义的印章唯一标识， `sealId`为印章的`id`
    val companyId: String? = null,//用户企业id,非企业用户时传空
    val clientType: String? = null,//合同所属端
    val codeNo: String? = null,//合同模版id
    val thirdAppId: String? = null,//业务相关的id
    val appId: String? = null,//文件供应链供应商id
    var signValidationReq:SignValidation?=null,//签署权限校验请求参数
    val contractId: String? = null,
    val recSignMode: Int? = null,
    val recSigns: List<RecSignsItem>? = null,
    val signValidation: SignValidation? = null,
)
