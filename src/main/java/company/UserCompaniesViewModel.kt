/*
 * Holds the company list and a load state in LiveData. refresh sets LOADING, and on the reply
 * either publishes the list and LOADED or puts the server message into loadState. refreshUser
 * updates DataManager.userInfo only when the reply succeeds with data.
 */
package company

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.send
import com.beldelia.account.DataManager
import com.beldelia.android.vo.Account
import com.beldelia.base.network.EmptyBody

/** The user's companies from the server; loadState: LOADING, LOADED, or the failure message. */
class UserCompaniesViewModel : ViewModel() {
    val companies = MutableLiveData<List<Account>>()
    val loadState = MutableLiveData<String>()

    @Suppress("UNUSED_PARAMETER")
    fun refresh(time: Long) {
        // loadState holds both the two constants and failure text, so observers compare against
        // LOADING and LOADED first.
        loadState.value = LOADING
        ApiClient.getService().companyList(EmptyBody()).send {
            // A successful reply with null data clears the list to empty.
            if (it.success) companies.value = it.data ?: emptyList()
            loadState.value = if (it.success) LOADED else it.message
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun refreshUser(time: Long) {
        ApiClient.getService().accountInfo(EmptyBody()).send { r -> r.data?.takeIf { r.success }?.let { DataManager.userInfo = it } }
    }

    companion object {
        const val LOADING = "loading"
        const val LOADED = "loaded"
    }
}
