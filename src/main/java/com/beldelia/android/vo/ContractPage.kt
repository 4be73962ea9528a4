/*
 * Holds one contract page's size w by h, its page number p and the elements placed on it, and
 * builds the page image URL from the API base URL, an attachment id, p and the current token.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

import api.ApiConfig

@Keep
data class ContractPage(
        val w: Float,
        val h: Float,
        val p: Int
) {

    private var _elements: MutableList<ContractElement<*>>? = null

    var elements: List<ContractElement<*>>?
        get() = _elements
        set(elements) {
            // A null or empty list is stored as null, so readers see null rather than an empty
            // list.
            if (elements == null || elements.isEmpty()) {
                _elements = null
                return
            }
            // The elements are copied into the page's own list, so later changes to the passed
            // list do not affect the page.
            if (_elements == null) {
                _elements = mutableListOf()
            } else {
                _elements?.clear()
            }
            _elements?.let {
                it.addAll(elements)
            }
        }

    fun addElement(item: ContractElement<*>) {
        if (_elements == null) {
            _elements = mutableListOf()
        }
        _elements?.add(item)
    }

    fun removeElement(item: ContractElement<*>): Boolean {
        return _elements?.remove(item) ?: false
    }
    // Cached once per page; shared by getImgUrl and getImgUrlNew
    private var imgUrl:String? = null
    fun getImgUrl(attId:String?):String{
        if (attId.isNullOrEmpty()) return ""
        if (imgUrl == null){
            // With attId "a1" and p 3, the path ends in "get-pic/a1_3?token=" followed by the
            // token read at the first call.
            imgUrl = ApiConfig.baseUrl + "new-app/api/v2/contract/get-pic/"+ attId +"_"+p+"?token="+
                    ApiConfig.dataManager().token
        }
        return imgUrl!!
    }

    fun getImgUrlNew(attId:String?):String{
        if (attId.isNullOrEmpty()) return ""
        if (imgUrl == null){
            imgUrl = ApiConfig.baseUrl + "new-app/api/v1/sign-task/file/get-pic/"+ attId +"_"+p+"?token="+
                    ApiConfig.dataManager().token
        }
        return imgUrl!!
    }
}
