package api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContext
import com.beldelia.R
import com.beldelia.base.network.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends the call; the answer (or a failed one with the network error text) reaches onResult on the main thread. */
fun <T> Call<BaseResponse<T>>.send(onResult: (BaseResponse<T>) -> Unit) = enqueue(object : Callback<BaseResponse<T>> {
    override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) =
        onResult(response.body() ?: failed())

    override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) = onResult(failed())

    private fun failed() = BaseResponse<T>(message = AppContext.get().getString(R.string.network_error))
})

/** The call's answer as LiveData (for a view model's switchMap). */
fun <T> Call<BaseResponse<T>>.liveData(): LiveData<BaseResponse<T>> = MutableLiveData<BaseResponse<T>>().also { send(it::setValue) }
