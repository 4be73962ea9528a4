/*
 * Chains Retrofit calls. The detail request goes first. From its answer come the signer list and a
 * second call that fetches the user's accounts. Each result is published to its own LiveData from
 * the callback.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import api.ApiClient
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.ContractDetailReq
import com.beldelia.android.vo.ContractDetailRes
import com.beldelia.android.vo.DetailContractTargetsItem
import com.beldelia.base.network.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a contract's detail (then its signers and the user's accounts in it) whenever requestData is set or fetchDetail is called. */
class ContractDetailViewModel : ViewModel() {
    val requestData = MutableLiveData<ContractDetailReq>()
    /** The detail answer; a network failure arrives as an unsuccessful answer without a message. */
    val detailResult = MutableLiveData<BaseResponse<ContractDetailRes>>()
    val accountsResult = MutableLiveData<List<Account>>()
    val signerResult = MutableLiveData<List<DetailContractTargetsItem>>()
    /**
     * Observing forever, with no lifecycle owner, means any value set on requestData starts a
     * fetch. onCleared removes the observer.
     */
    private val trigger = Observer<ContractDetailReq> { fetchDetail(it) }

    init {
        requestData.observeForever(trigger)
    }

    override fun onCleared() = requestData.removeObserver(trigger)

    /**
     * Every outcome becomes a BaseResponse. A missing body or a transport failure both become a
     * default-constructed one, so onResult never receives null.
     */
    private fun <T> Call<BaseResponse<T>>.send(onResult: (BaseResponse<T>) -> Unit) = enqueue(object : Callback<BaseResponse<T>> {
        override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) = onResult(response.body() ?: BaseResponse())
        override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) = onResult(BaseResponse())
    })

    fun fetchDetail(req: ContractDetailReq) {
        ApiClient.getService().contractDetail(req).send { res ->
            detailResult.value = res
            // If the answer has no data, the chain stops and signerResult and accountsResult keep
            // their earlier values.
            val detail = res.data ?: return@send
            // Only targets with role 1 count as signers, and a null list gives an empty one.
            signerResult.value = detail.contractTargets.orEmpty().filter { it.role == 1 }
            // Accounts are requested with the contract id from the answer. If the answer has no
            // contract, the requested id is used instead.
            ApiClient.getService().contractAccounts(ContractDetailReq(detail.contract?.id ?: req.id)).send { accountsResult.value = it.data.orEmpty() }
        }
    }
}
