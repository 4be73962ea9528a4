/*
 * Carries five sign-task counts; each defaults to zero, so any count left out reads as none.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class SignTaskCountRes(
    val signInviteCount: Int = 0, //待处理-等我邀约-条数
    val waitingMeHandleCount: Int = 0, //待处理-等待我签-条数
    val waitingOtherHandleCount: Int = 0, //待处理-等待他人签-条数
    val willEndSignCount: Int = 0, //已完成-即将签完-条数
    val tempContractCount: Int = 0 //已完成-暂存合同-条数
)
