/*
 * Turns values posted to request LiveData into Retrofit calls and publishes their replies on
 * MediatorLiveData, so a caller writes a request and observes the matching result. Every call is
 * enqueued through done, which hands the reply body, or null on a failure, to a lambda. Retrofit
 * runs these callbacks on the main thread on Android, where assigning value is allowed. Seal lists
 * are kept in sealResult and split locally into person and company seals.
 */
package sign

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.ApiConfig
import app.AppContext
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.vo.ContractDetailReq
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractFillReq
import com.beldelia.android.vo.ContractRecSignReq
import com.beldelia.android.vo.ContractSignNeedInfoRes
import com.beldelia.android.vo.SealInfo
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The signing page's server calls: each request LiveData feeds its result LiveData. */
class ContractViewModel : ViewModel() {
    /**
     * A getter, so each use asks ApiClient for the service again.
     */
    private val api get() = ApiClient.getService()

    val detailRequest = MutableLiveData<Pair<ContractDetailReq, Int>>()
    /** The server's message with the last detail reply (empty: none, as on a network failure). */
    var detailMessage = ""
    val detailResult = MediatorLiveData<Pair<ContractSignNeedInfoRes?, Int>>().apply {
        // The flag goes unchanged from request to result, so the observer can tell a first load
        // from a reload; detailMessage is set before value, so observers read the matching
        // message.
        addSource(detailRequest) { (req, flag) -> api.signInfo(req).done { detailMessage = it?.message.orEmpty(); value = it?.data to flag } }
    }
    val recSignRequest = MutableLiveData<ContractRecSignReq>()
    val fillRequest = MutableLiveData<ContractFillReq>()
    val signResult = MediatorLiveData<BaseResponse<*>>().apply {
        // Both submit paths share signResult; a failed call becomes a reply carrying the network
        // error text, so observers never get null.
        addSource(recSignRequest) { api.recSign(it).done { r -> value = r ?: failed() } }
        addSource(fillRequest) { api.fillWidgets(it).done { r -> value = r ?: failed() } }
    }
    val widgetFileUpload = MutableLiveData<Pair<ContractElement<*>, MultipartBody.Part>>()
    val uploadResult = MediatorLiveData<Pair<ContractElement<*>, BaseResponse<*>?>>().apply {
        // The element is paired with its reply so the observer knows which widget the upload
        // belongs to; a failed call arrives as null.
        addSource(widgetFileUpload) { (element, part) -> api.uploadWidgetFile(part).done { value = element to it } }
    }
    val userRequest = MutableLiveData<EmptyBody>()
    val userResult = MediatorLiveData<BaseResponse<*>>().apply {
        // A body with data replaces the stored user info before the result is published.
        addSource(userRequest) { api.accountInfo(it).done { r -> r?.data?.let { u -> DataManager.userInfo = u }; value = r ?: failed() } }
    }
    val sealResult = MutableLiveData<List<SealInfo>>()

    /**
     * A null company id is sent as an empty string; then runs after sealResult is set, on success
     * or failure, and a failure stores an empty list.
     */
    fun loadSeals(companyId: String?, then: () -> Unit = {}) = api.sealList(companyId ?: "").done { sealResult.value = it?.data.orEmpty(); then() }

    /**
     * Owner type 0 is a person seal; companySeals keeps owner type 1 with a matching owner id.
     */
    fun personSeals() = sealResult.value.orEmpty().filter { it.ownerType == 0 }

    fun companySeals(companyId: String?) = sealResult.value.orEmpty().filter { it.ownerType == 1 && it.ownerId == companyId }

    private fun failed() = BaseResponse<Any>(message = AppContext.get().getString(R.string.network_error))

    private fun <T> Call<T>.done(result: (T?) -> Unit) = enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = result(response.body())
        override fun onFailure(call: Call<T>, t: Throwable) = result(null)
    })

    companion object {
        // The session token travels in the query string.
        fun sealPicUrl(seal: SealInfo) = ApiConfig.baseUrl + "new-app/api/seal/pic/" + seal.picFileId + "?token=" + DataManager.token
    }
}
