/*
 * Carries a node's approval groups, approvers, approval type and sort number, plus a mutable
 * expanded flag.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 节点审批信息
 */
@Keep
data class NodeInfo(

    //审批组
    val approvalGroups: List<ApprovalGroup>? = null,
    //审批方式
    val approveType: Int = 0,
    //审批人
    val approvers: List<Approver>? = null,
    //创建时间
    val createTime: String? = null,
    //排序号
    val sortNum: Int = 0,
    //模板ID
    val templateId: String? = null,
    //更新时间
    val updateTime: String? = null
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, and every new
     * instance starts expanded.
     */
    var isExpanded =true

}
