/*
 * Carries one received signing-task record with its sender, timing and link fields.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * Every field has a default, so absent values become null, an empty string or zero.
 */
@Keep
data class RecordsItem(
    val id: String = "",
    val signTaskSubject: String? = null,
    val receiveStatus: Int? = null,
    val senderCorpName: String? = null,
    val senderCorpId: String? = null,
    val senderUserName: String? = null,
    val senderUserId: String? = null,
    val initiateTime: String? = null,
    val actorId: String? = null,
    val deadline: String = "",
    val signTaskId: String? = null,
    val detailUrl: String = "",
    val siteType: Int = 0
)
