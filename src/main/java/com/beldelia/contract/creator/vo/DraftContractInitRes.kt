/*
 * Wraps a single draft id; @Keep keeps code shrinking from removing or renaming it.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class DraftContractInitRes(
    val draftId: String = "", //	String	草稿id
)
