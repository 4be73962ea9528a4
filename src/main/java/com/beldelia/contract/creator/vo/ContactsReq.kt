package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 通讯录请求参数
 * @param parentUserId 父级部门id
 * @param currentPageNo 页码
 * @param pageSize 页面条数
 */
@Keep
data class ContactsReq(
        val parentUserId: String? = null,
        val currentPageNo: Int = 0,
        val pageSize: Int = 0,
        val loadUserInfoFlag: Boolean? = null
)
