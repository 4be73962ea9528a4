package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TemplateInfo(
    val batchCount: Int = 0,//批签数量
    val businessTypeId: String? = null,//业务类型id
    val businessTypeName: String? = null,//业务类型名称
    val catalogId: String = "",//模板目录id
    val catalogName: String = "",//模板目录名称
    val createTime: String? = null,//创建时间
    val createUserId: String? = null,//创建人id
    val createUserName: String? = null, //创建人姓名
    val documents: List<Document>? = null,//合同文件
    val fileCount: Int = 0,//合同和附件总数量
    val fileSource: Int? = null,//文件来源
    val ownerId: String? = null,//所属人id
    val ownerType: Int? = null,//所属人类型
    val remark: String? = null,//备注
    val signTemplateId: String = "",//模板id
    val signTemplateName: String = "",//模板名称
    val signerCount: Int = 0,//签署方数量
    val status: Int = 0,//状态
    val updateTime: String? = null,//最后一次修改时间
    val widgetCount: Int = 0,//控件总数量
) : Serializable {
    //草稿详细信息
    var draftDetail: ContractDraftDetail? = null
}
