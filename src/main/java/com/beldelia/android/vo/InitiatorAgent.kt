/*
 * Holds one actor record as sixteen nullable fields (fifteen strings and an Int role), each
 * defaulting to null, so any field not supplied stays null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class InitiatorAgent(
    val actorId: String? = null,
    val autoReceiveTask: String? = null,
    val corpId: String? = null,
    val fillActorStatus: String? = null,
    val fillTime: String? = null,
    val openCorpId: String? = null,
    val openCorpName: String? = null,
    val openUserId: String? = null,
    val openUserName: String? = null,
    val openCorpType: String? = null,
    val openUserType: String? = null,
    val signActorStatus: String? = null,
    val role: Int? = null,
    val signTaskId: String? = null,
    val signTime: String? = null,
    val userId: String? = null
)
