/*
 * Holds one Serializable participant of a contract draft. isSigner and isFiller are set and
 * cleared by the four mark methods. Each new Actor takes objId from the elapsed-time clock unless
 * one is given, and data-class copies keep it.
 */
package com.beldelia.contract.creator.vo

import android.os.SystemClock
import androidx.annotation.Keep
import java.io.Serializable

/** A participant of a draft: signer, filler or CC; sourceType 1 person, 2 company. */
@Keep
data class Actor(
    val sourceType: Int = 1,
    val accountId: String? = null,
    val accountNo: String? = null,
    val cardNo: String? = null,
    val companyId: String? = null,
    val companyName: String? = null,
    val name: String = "",
    val organizationCard: String? = null,
    val objId: Long = SystemClock.elapsedRealtimeNanos(),
    val nodeNo: Int? = null,
    val role: Int? = null,
    var identType: String? = null,
    var signRequirement: SignRequirement? = null,
    val canModifyField: CanModifyField? = null,
    var isSigner: Boolean = false,
    var isFiller: Boolean = false
) : Serializable {
    /**
     * Persons match on sourceType and accountNo. Companies also need the same companyName, so one
     * account in two companies counts as two actors.
     */
    fun isSameActor(other: Actor) =
        sourceType == other.sourceType && accountNo == other.accountNo && (sourceType == 1 || companyName == other.companyName)

    fun markAsSigner() { isSigner = true }

    fun clearSigner() { isSigner = false }

    fun markAsFiller() { isFiller = true }

    fun clearFiller() { isFiller = false }
}
