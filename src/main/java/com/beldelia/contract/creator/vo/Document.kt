/*
 * Pairs a document name with its number, and is Serializable so Java serialization can carry it.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Document(
    val docName: String = "",
    val docNo: String = "",
) : Serializable
