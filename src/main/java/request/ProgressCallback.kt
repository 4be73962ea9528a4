package request

import com.beldelia.R
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import http.ApiCallback
import okhttp3.Request

/** An API call behind the loading dialog (when showLoading): a successful answer's data goes to onSuccess, else the message to onFail. */
class ProgressCallback<T>(
    private val base: BaseActivity,
    private val showLoading: Boolean,
    private val onSuccess: (T) -> Unit,
    private val onFail: (String) -> Unit
) : ApiCallback<BaseResponse<T>>(base) {
    override fun onStart(request: Request) {
        if (showLoading) base.showLoadingDialog()
    }

    override fun onSuccess(request: Request, response: BaseResponse<T>) {
        base.dismissLoadingDialog()
        val data = response.data
        if (response.success && data != null) onSuccess(data) else onFail(response.message)
    }

    override fun onFailure(request: Request, throwable: Throwable) {
        base.dismissLoadingDialog()
        onFail(base.getString(R.string.network_error))
    }
}
