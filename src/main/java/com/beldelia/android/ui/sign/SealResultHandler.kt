/*
 * Turns a handwritten-signature result carried by an Intent into a sign on the contract. handle
 * reads the action info and the SVGBase64 string, loads a drawable on the IO dispatcher, and then
 * asks the activity either to add a new sign or to change an existing one, depending on the action
 * type.
 */
package com.beldelia.android.ui.sign

import android.content.Intent
import android.graphics.drawable.Drawable
import com.beldelia.android.vo.SealActionInfo
import kotlinx.coroutines.withContext
import signature.SignatureData
import viewutil.ViewUtils
import kotlinx.coroutines.Dispatchers

class SealResultHandler(
    private val intent: Intent?,
    private val activity: ContractSignViewPagerActivity
) {
    suspend fun handle() {
        // A null intent or a missing actionInfo extra ends handle at once, with no load and no
        // toast.
        val actionInfo = intent?.getParcelableExtra<SealActionInfo>("actionInfo") ?: return
        val svgBase64 = intent.getStringExtra("SVGBase64")

        var drawable: Drawable? = null
        // The SVG is loaded on the IO dispatcher, and the result is read back once withContext
        // returns.
        withContext(Dispatchers.IO) {
            drawable = activity.loadDrawable(svgBase64)
        }
        // The elvis branch runs only when the drawable is null, because the let block itself
        // always yields Unit.
        drawable?.let {
            // The signature keeps the fixed sizes 171f and 92f, along with the source string, next
            // to the drawable.
            val handWrittenSignature = SignatureData(it, 171f, 92f, svgBase64, null)
            // Any other action type falls into the empty else branch, which does nothing and shows
            // no toast.
            when {
                actionInfo.actionType == 61441 || actionInfo.actionType == 61444 -> {
                    activity.addSign(
                        actionInfo.actionType,
                        actionInfo.signStyle,
                        actionInfo.signType,
                        handWrittenSignature,
                        true
                    )
                }

                // These two types edit a sign that already exists, so the element is looked up by
                // contractElementId and passed to changeSign.
                actionInfo.actionType == 61442 || actionInfo.actionType == 61443 -> {
                    val element = activity.findElement(actionInfo.contractElementId)
                    activity.changeSign(
                        actionInfo.actionType,
                        actionInfo.signStyle,
                        actionInfo.signType,
                        handWrittenSignature,
                        true,
                        element
                    )
                }

                else -> {}
            }
        } ?: ViewUtils.showToast(activity, "添加手写章失败")
    }
}
