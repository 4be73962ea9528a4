/*
 * Holds the paging and filter values of a sign task list query; page number and size default to 1
 * and 20, and each null filter is left unset.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignTaskListReq(
    var pageNo: Int = 1,
    val pageSize: Int = 20,
    val userId: String = "",
    val menuSelection: Int? = null,
    //发起时间搜索
    val initiateDurationStartTime: String? = null,
    val initiateDurationEndTime: String? = null,
    //完成时间搜索
    val completeDurationStartTime: String? = null,
    val completeDurationEndTime: String? = null,
    //有效期时间搜索
    val validDurationStartTime: String? = null,
    val validDurationEndTime: String? = null,
    var conditionSelections: List<Int>? = null,
    var initiatorNames: List<String>? = null,    //发起人名称
    var actorNames: List<String>? = null,        //参与人名称
    val signTaskSubject: String? = null,          //文件主题搜索
    val corpIds: List<Int>? = null,
    val fillActorStatuses: List<Int>? = null,
    val selectRoles: List<Int>? = null,
    val signActorStatuses: List<Int>? = null,
    val signTaskStatuses: List<Int>? = null,
    val appId: String? = null,
    val siteId: String? = null,
    val source: String? = null
)
