package http

import android.app.Activity
import okhttp3.Request

/** Result of one API call, delivered on the main thread; dropped once the activity is gone. */
abstract class ApiCallback<T>(val activity: Activity?) {
    open fun onStart(request: Request) {}

    abstract fun onSuccess(request: Request, response: T)

    open fun onFailure(request: Request, throwable: Throwable) {}
}
