/*
 * Holds one actor in a sign task: its identities, role, fill and sign statuses, and times.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * Every field defaults to null; times and statuses are plain strings, and role is the only number.
 */
@Keep
data class SignActorListItem(
    val actorId: String? = null,
    val autoReceiveTask: String? = null,
    val corpId: String? = null,
    val fillActorStatus: String? = null,
    val fillTime: String? = null,
    val openCorpId: String? = null,
    val openCorpName: String? = null,
    val openCorpType: String? = null,
    val openUserId: String? = null,
    val openUserName: String? = null,
    val openUserType: String? = null,
    val role: Int? = null,
    val signActorStatus: String? = null,
    val signTaskId: String? = null,
    val signTime: String? = null,
    val userId: String? = null
)
