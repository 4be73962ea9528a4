/*
 * Request identifying a sign task by signTaskId, with a default redirectUrl string.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class SignTaskDetailReq(
    val signTaskId:String,
    val redirectUrl: String = "www.contract-app.example"
)
