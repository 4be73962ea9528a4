/*
 * Immutable request payload holding three actor lists (cc, fill, sign) with optional sort values;
 * draftId, topic and signEndDate default to empty strings rather than null.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class AddActorReq(
    val ccActors: List<Actor>? = null,
    val companyId: String? = null,
    val draftId: String = "",
    val fillActors: List<Actor>? = null,
    val fillSort: Int? = null,
    val signActors: List<Actor>? = null,
    val signEndDate: String = "",
    val signSort: Int? = null,
    val topic: String = "",
    val typeId: String? = null,
    val originType: Int? = null,
    val templateId: String? = null
)
