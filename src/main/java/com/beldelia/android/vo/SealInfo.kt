package com.beldelia.android.vo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * seal info
 */
@Keep
data class SealInfo(
    val categoryId: String = "",
    val categoryName: String? = null,
    val createTime: String? = null,
    val creatorUserId: String? = null,
    val isAutoMade: Int? = null,
    val isDeleted: Int = 0,
    val isOwnerDefault: Int? = null,
    val isTemp: Int? = null,
    val ownerId: String = "",
    val ownerName: String = "",
    val ownerType: Int = 0,
    val picFileId: String = "",
    @field:SerializedName("specificationsHeightInPx")
    val picHeight: Float = 0.0f,//印章高度（px）
    @field:SerializedName("specificationsWidthInPx")
    val picWidth: Float = 0.0f,//印章宽度（px）
    val sealEntityId: String = "",
    val sealHost: Int = 0,//印章托管方
    val sealId: String = "",//印章ID
    val sealName: String = "",//印章名称
    val sealStatus: Int = 0,
    val updateTime: String? = null,
    val verifyStatus: Int? = null
)
