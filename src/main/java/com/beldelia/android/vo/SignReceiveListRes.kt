/*
 * Carries one page of sign-receive query results: nullable record and order lists alongside paging
 * counters and count settings.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignReceiveListRes(
    val records: List<RecordsItem?>? = null,
    val current: Int? = null,
    val total: Int? = null,
    val pages: Int? = null,
    val optimizeCountSql: Boolean? = null,
    val size: Int? = null,
    val maxLimit: Int? = null,
    val searchCount: Boolean? = null,
    val orders: List<OrdersItem?>? = null,
    val countId: String? = null
)
