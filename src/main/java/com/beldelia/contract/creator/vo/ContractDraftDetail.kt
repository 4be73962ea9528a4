package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/*
    合同草稿详情
 */
@Keep
data class ContractDraftDetail(
    //签方信息
    val actors: List<Actor>? = null,
    //附件
    val attachs: List<Doc>? = null,
    //签署文档
    val docs: List<Doc>? = null,
    //签署任务
    val draftTask: DraftTask? = null
)
