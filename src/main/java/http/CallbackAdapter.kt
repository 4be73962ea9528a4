package http

import com.beldelia.base.network.BaseResponse
import event.TokenEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** Hands a Retrofit result to an ApiCallback, unless its activity is finishing; a session-expiry code is also posted as a TokenEvent. */
class CallbackAdapter<T>(private val callback: ApiCallback<T>) : Callback<T> {
    private fun alive() = callback.activity?.let { !it.isFinishing && !it.isDestroyed } ?: true

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!alive()) return
        val body = response.body()
        val code = (body as? BaseResponse<*>)?.code
        if (code == "113652" || code == "113672") EventBus.getDefault().post(TokenEvent(code))
        if (response.isSuccessful && body != null) callback.onSuccess(call.request(), body)
        else callback.onFailure(call.request(), HttpException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (alive()) callback.onFailure(call.request(), t)
    }
}
