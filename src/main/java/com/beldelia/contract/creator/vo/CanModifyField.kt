/*
 * Serializable edit flags where a field equal to 1 means editable; any other value reads as
 * locked, and all three default to 1.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CanModifyField(val corpName: Int = 1, val userName: Int = 1, val account: Int = 1) :
    Serializable {

    fun canEditCorpName(): Boolean {
        return corpName == 1
    }

    fun canEditUserName(): Boolean {
        return userName == 1
    }

    fun canEditAccount(): Boolean {
        return account == 1
    }
}
