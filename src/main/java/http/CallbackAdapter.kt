package http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** Hands a Retrofit result to an ApiCallback, unless its activity is finishing. */
class CallbackAdapter<T>(private val callback: ApiCallback<T>) : Callback<T> {
    private fun alive() = callback.activity?.let { !it.isFinishing && !it.isDestroyed } ?: true

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!alive()) return
        val body = response.body()
        if (response.isSuccessful && body != null) callback.onSuccess(call.request(), body)
        else callback.onFailure(call.request(), HttpException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (alive()) callback.onFailure(call.request(), t)
    }
}
