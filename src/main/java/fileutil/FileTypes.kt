package fileutil

import util.PreferenceUtil

/** File kinds a new contract takes: contract files, and attachments (those plus a few more). */
object FileTypes {
    val contractExts = arrayOf("pdf", "doc", "docx", "wps", "xls", "xlsx", "jpg", "jpeg", "png")
    val attachmentExts = contractExts + arrayOf("txt", "ppt", "pptx", "zip", "rar")

    private fun ext(name: String) = name.substringAfterLast('.', "").lowercase()

    fun isContractFile(name: String) = ext(name) in contractExts

    fun isAttachmentFile(name: String) = ext(name) in attachmentExts
}

object PreferenceStore {
    fun getPreferences() = PreferenceUtil.getPrefs()
}
