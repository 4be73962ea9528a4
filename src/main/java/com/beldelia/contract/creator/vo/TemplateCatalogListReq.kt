/*
 * Paged request for listing template catalogs by owner type and id.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * Unset fields default to an empty owner id and zero paging.
 */
@Keep
data class TemplateCatalogListReq(
    val ownerType: Int? = null,
    val ownerId: String = "",
    val currentPageNo: Int = 0,
    val pageSize: Int = 0,
)
