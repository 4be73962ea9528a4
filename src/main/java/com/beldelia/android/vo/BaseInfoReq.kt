/*
 * Request of nullable ids and load flags, where a null flag stays distinct from false.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class BaseInfoReq(
    val accountId: String? = null,
    val companyId: String? = null,
    val loadSignInfoFlag: Boolean? = null,
    val loadProductFlag: Boolean? = null,
    val loadEmpowerSignInfoFlag: Boolean? = null
)
