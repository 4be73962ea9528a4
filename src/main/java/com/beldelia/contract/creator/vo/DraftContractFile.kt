package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class DraftContractFile(
    val contentType: String? = null,//String 文件类型
    val docId: String = "",//String 文档id
    val docNo: String = "",//String 文号
    val draftId: String = "",//String 草稿id
    val filelibraryId: String = "",//String 文件库文件id
    val imgInfos: String = "",//String 文件图片信息
    val name: String = "",//String 文件名称
    val pageCount: Int = 0,//int 页数
    val picWidth: Int = 0,//int 页面图片宽度
    val savePosition: Int = 0,//int 文件在草稿中的序号
    val size: Long = 0,//Long 文件大小
    val type: Int = 1,//int 文件类型
    val uuid: String = "",//String 文件对应的uuid
)
