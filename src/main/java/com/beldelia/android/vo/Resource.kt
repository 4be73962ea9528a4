/*
 * Generic holder pairing a Status with nullable data and message, covariant in T.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    /**
     * The empty companion lets extension factories be called as Resource.name(...).
     */
    companion object
}
