package account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import api.ApiClient
import api.liveData
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody

/** The logged-in account: loadInfo() fetches it into accountInfo. Nothing in the login asks for status or check yet. */
class AccountViewModel : ViewModel() {
    private val infoTrigger = MutableLiveData<EmptyBody>()
    val accountInfo = infoTrigger.switchMap { ApiClient.getService().accountInfo(it).liveData() }
    val accountStatus = MutableLiveData<BaseResponse<Any>>()
    val accountCheck = MutableLiveData<BaseResponse<Any>>()

    fun loadInfo() {
        infoTrigger.value = EmptyBody()
    }
}
