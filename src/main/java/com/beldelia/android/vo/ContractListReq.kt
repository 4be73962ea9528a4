/*
 * Request parameters for a paged contract query: page number and size, status filters, company,
 * time ranges and keyword filters. @Keep stops code shrinking from removing or renaming the class
 * and its fields, so serialized names match the property names.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractListReq(
        var currentPageNo: Int = 0,
        val contractStatus: List<Int> = emptyList(),
        val queryStatus: String = "",
        val companyId:String = "",
        val startTime:String = "",
        val endTime:String = "",
        val targetQueryWay:String = "1",
        val pageSize:Int = 20,

        val searchTimeWay:String = "",
        val sendStartTime:String = "",
        val sendEndTime:String = "",
        val searchTargetWay:String = "",
        val targetKeyword:String = "",
        val topicKeyword:String = "",
)
