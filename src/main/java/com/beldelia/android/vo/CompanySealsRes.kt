/*
 * One page of seal results plus paging counters; list defaults to null, not empty.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class CompanySealsRes(
    val currentPageNo: Int = 0, //当前页号
    val hasNext: Boolean = false, //是否有下一页
    val total: Int = 0, //总记录数
    val totalPageCount: Int = 0, //总页数
    val list: List<Seal>? = null, // 印章数据
)
