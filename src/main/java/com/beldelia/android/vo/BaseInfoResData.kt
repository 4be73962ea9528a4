/*
 * Reports verification, service and seal status plus the verified company name; every flag
 * defaults to false and the name to empty, so absent values read as not done.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class BaseInfoResData(
    /**
     * 是否已经实名认证
     */
    val hasCompanyVerified: Boolean = false,
    /**
     * 实名认证企业
     */
    val companyName: String = "",
    /**
     * 是否开通服务
     */
    val hasProduct: Boolean = false,
    /**
     * 是否已有授权签章
     */
    val hasEmpowerSign: Boolean = false,
    /**
     * 是否已经个人实名认证（true: 已认证；false: 未认证）
     */
    val hasPersonVerified: Boolean = false,
    /**
     * 是否已经创建企业签章
     */
    val hasSign: Boolean = false
)
