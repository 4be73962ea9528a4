/*
 * Serializable value describing one sign field; every property is nullable or zero by default, so
 * it can be built empty.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class SignField(
    val actorId: String? = null,
    val createTime: String? = null,
    val docId: String? = null,
    val draftId: String? = null,
    val isCrossSign: Int = 0,
    val keyword: String? = null,
    val p: Int = 0,
    val sealId: String? = null,
    /** 印章类型 */
    val sealType: Int = 0,
    val signFieldCode: String? = null,
    val signFieldId: String? = null,
    val updateTime: String? = null,
    val x: Float = 0f,
    val y: Float = 0f
) : Serializable
