package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 文档填充信息
 */
@Keep
data class FillField(
    // 参与方ID
    val actorId: String? = null,
    // 创建时间
    val createTime: String? = null,

    // 文档ID
    val docId: String? = null,
    // 草稿ID
    val draftId: String? = null,
    // 填充信息
    val fillField: String? = null,
    // 自定义填充项
    val fillFieldCode: String = "",
    // 填写内容ID
    val fillFieldId: String = "",
    // 替换字段名称
    val fillFieldName: String = "",
    // 填写内容是否必填
    val fillRequired: Int = 0,
    // 填充位置，页码
    val p: Int = 0,
    // 更新时间
    val updateTime: String? = null,
    // 填充位置X
    val x: Float = 0f,
    // 填充位置Y
    val y: Float = 0f
) : Serializable
