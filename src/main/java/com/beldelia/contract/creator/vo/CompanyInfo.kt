package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 公司信息
 */
@Keep
data class CompanyInfo(
        val companyCode: String = "",
        val companyId: String = "",
        val loginCompanyFlg: Int = 0,// 是否是登录公司 0：非登录公司  1：登录公司
        val authenticateStatus: Int = 0,// 认证状态 0:待认证 1: 已认证
        val companyName: String = "",
        val waitingSignCount: String = "",//待签名合同数量
        val isCoreManager: Int = 0,// 是否是核心管理员 0：非 1:是
        val shortName: String = "",// 公司简称
        val staffId: String = "",//员工id
        val useCompanyFlg: Int = 0,// 是否是生效公司 0:否 1:是
        var accountSelectedFlag: Boolean = false,  // 账号是否被选中
        val companyRepresentativeName: String = "",  // 公司负责人姓名
        val companyRepresentativeAccountId:String = "",
        val logo: String? = null // logo
) : Serializable
