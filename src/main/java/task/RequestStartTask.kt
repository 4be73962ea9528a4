package task

import http.ApiCallback
import retrofit2.Call

/** Tells the callback that its call starts (run on the main thread by TaskExecutor). */
class RequestStartTask<T>(private val callback: ApiCallback<T>, private val call: Call<T>) : Runnable {
    override fun run() = callback.onStart(call.request())
}
