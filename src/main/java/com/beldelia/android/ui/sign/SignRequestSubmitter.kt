/*
 * Builds a record-sign request from the activity's pages and sets it on the contract view model.
 * On the Default dispatcher, each file's pages are scanned to collect RecPositionsItem elements
 * and to find the page with the smallest height. If the seal view model holds a stable element for
 * that file, one AcrossSign is placed using that page and a stored ratio. A file with neither is
 * left out. The validation field depends on signType.
 */
package com.beldelia.android.ui.sign

import com.beldelia.android.vo.AcrossSign
import com.beldelia.android.vo.ContractRecSignReq
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.RecPositionsItem
import com.beldelia.android.vo.RecSignsItem
import com.beldelia.android.vo.SignValidation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class SignRequestSubmitter(
    private val signType: Int,
    private val signValue: String,
    private val activity: ContractSignViewPagerActivity
) {
    suspend fun submit() {
        val recSigns = ArrayList<RecSignsItem>()

        withContext(Dispatchers.Default) {
            activity.pages.entries.forEach { (fileId, filePages) ->
                val recPositions: ArrayList<RecPositionsItem> = ArrayList()
                var contractPage: ContractPage? = null

                // With a null page list, contractPage stays null and recPositions stays empty, so
                // the file is skipped.
                filePages?.let {
                    it.forEach {
                        if (contractPage == null) {
                            contractPage = it
                        }

                        // Keeps the page with the smallest h. For heights 800, 600 and 700, the
                        // 600 page is picked.
                        if (contractPage!!.h > it.h) {
                            contractPage = it
                        }

                        it.let { contractPage ->
                            contractPage.elements?.forEach { element ->
                                element.data.let {
                                    if (it is RecPositionsItem) {
                                        recPositions.add(it)
                                    }
                                }
                            }
                        }
                    }
                }

                var acrossSigns: List<AcrossSign>? = null
                activity.sealViewModel.stableElements?.get(fileId)?.let { element ->
                    val yRatiosMap = activity.sealViewModel.stableHeightRatios.value
                    // A missing ratio map or entry falls back to 0.5, which centres the element in
                    // the free space.
                    val yRatio = yRatiosMap?.get(fileId) ?: 0.5f

                    contractPage?.let { page ->
                        val elementTopY = (page.h - element.height) * yRatio
                        val elementCenterY = elementTopY + element.height / 2

                        acrossSigns = listOf(
                            AcrossSign(
                                element.signatureId,
                                elementCenterY,
                                element.signStyle
                            )
                        )
                    }
                }

                // A file is added only when it has at least one position or an across sign.
                if (acrossSigns.isNullOrEmpty() && recPositions.size <= 0) {
                    return@forEach
                }

                recSigns.add(RecSignsItem(fileId, recPositions, acrossSigns))
            }
        }

        // signType 5 sends the value as signValue. Every other type sends it as authValue.
        val signValidation = if (signType == 5) {
            SignValidation(signValue = signValue)
        } else {
            SignValidation(authValue = signValue)
        }

        // contractId is force-unwrapped, so a null id throws here, after the page scan has
        // finished.
        val contractRecSignReq = ContractRecSignReq(
            contractId = activity.contractId!!,
            recSignMode = signType,
            recSigns = recSigns,
            signValidation = signValidation
        )
        activity.contractViewModel.recSignRequest.value = contractRecSignReq
    }
}
