/*
 * Response for one contract's details: the main contract, added-sign contracts, participating
 * companies, targets, contract files and attachments, with size strings and the account and
 * company ids.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so an absent field stays null, and folder is
 * typed Any, so its shape is not checked here.
 */
@Keep
data class ContractDetailRes(
    val isUrgent: Int? = null,
    val hasAuthedSameCompany: Boolean? = null,
    val addSignContracts: List<DetailContract>? = null,
    val isTransfer: Boolean? = null,
    val contract: DetailContract? = null,
    val contractCompanyListVos: List<ContractCompanyListVosItem>? = null,
    val attachSize: String? = null,
    val contractAttachs: List<DetailContractFilesItem>? = null,
    val pdfSize: String? = null,
    val accountId: String? = null,
    val companyId: String? = null,
    val contractTargets: List<DetailContractTargetsItem>? = null,
    val folder: Any? = null,
    val contractTarget: DetailContractTarget? = null,
    val size: String? = null,
    val contractFiles: List<DetailContractFilesItem>? = null,
    val fileSize: String? = null,
) : Serializable
