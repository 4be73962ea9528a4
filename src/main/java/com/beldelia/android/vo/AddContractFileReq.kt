/*
 * Bundles two string ids, both empty by default, plus a nullable companyId.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class AddContractFileReq(val addSignContractId: String = "",/*签署稿id*/
				 val targetId: String = "",
				 val companyId: String?=null)
