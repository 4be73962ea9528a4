/*
 * Serializable signing settings whose accessors map the signMethods list and operatorSignature
 * code to simple values.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class SignRequirement(
    var operatorSignature: Int? = null,
    var signMethods: List<Int>? = null
) : Serializable {
    /** 获取经办人签署方式 */
    fun getSignMethod(): Int {
        // Checks 1 before 2, so listOf(2, 1) yields 1, while null or any other list yields 0.
        return when {
            signMethods?.contains(1) == true -> 1
            signMethods?.contains(2) == true -> 2
            else -> 0
        }
    }

    /** 设置经办人签署方式 */
    fun setSignMethod(signMethod: Int) {
        // Values other than 0, 1 or 2 leave signMethods unchanged.
        when (signMethod) {
            0 -> {
                signMethods = listOf()
            }

            1 -> {
                signMethods = listOf(1)
            }

            2 -> {
                signMethods = listOf(2)
            }
        }
    }

    /**
     * 获取经办人签名显示执行情况
     * true开 | false关
     */
    fun isOperatorSignatureOn(): Boolean {
        // The coding is inverted: 0 means on, and 1, null or any other value reads as off.
        return operatorSignature == 0
    }

    /**
     * 设置经办人签名显示状态
     * @param onOff 开(true) | 关(false)
     */
    fun setOperatorSignatureOnOff(onOff: Boolean) {
        operatorSignature = if (onOff) 0 else 1
    }
}
