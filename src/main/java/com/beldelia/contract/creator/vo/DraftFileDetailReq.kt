package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class DraftFileDetailReq(
    val docId: String = "", //String 文件id
    val draftId: String = "", //String 草稿id
)
