/*
 * Runs password recovery as three server steps: start the captcha, send the code, and check the
 * code. All three share the account stored by startCaptcha, so startCaptcha must run first. Each
 * step goes through call, which hands over data only when the answer succeeds with data. Any other
 * answer posts the server's message to sendCodeError.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.send
import com.beldelia.android.vo.CheckAccountReq
import com.beldelia.android.vo.CheckFindBackPwdSmsCodeRes
import com.beldelia.android.vo.FindBackPwdStartCaptchaData
import com.beldelia.android.vo.SendFindBackPwdSmsCodeRes
import com.beldelia.base.network.BaseResponse
import retrofit2.Call

/**
 * Forgotten password: sendCodeResult carries the captcha's API1 data, sendCodeState turns STATE_SENT when the
 * server sent the code and STATE_CHECKED when it accepted the code typed into checkResult (tempToken then
 * allows the new password), sendCodeError the server's message.
 */
class FindBackPwdViewModel : ViewModel() {
    val checkResult = MutableLiveData<CheckFindBackPwdSmsCodeRes>()
    val sendCodeResult = MutableLiveData<FindBackPwdStartCaptchaData>()
    val sendCodeState = MutableLiveData<Int>()
    val sendCodeError = MutableLiveData<String>()
    /**
     * Holds the server's token after a successful check and stays empty until then.
     */
    var tempToken = ""
    private var account = ""
    /**
     * Setting a value on checkResult is what sends the check request, using the account saved by
     * the last startCaptcha.
     */
    private val checkObserver = Observer<CheckFindBackPwdSmsCodeRes> { req ->
        call(ApiClient.getService().findPwdCheckCode(account, req)) {
            tempToken = it.tempToken
            sendCodeState.value = STATE_CHECKED
        }
    }

    init {
        checkResult.observeForever(checkObserver)
    }

    override fun onCleared() = checkResult.removeObserver(checkObserver)

    fun startCaptcha(account: String) {
        this.account = account
        call(ApiClient.getService().findPwdCaptcha(CheckAccountReq(account))) { sendCodeResult.value = it }
    }

    fun sendCode(req: SendFindBackPwdSmsCodeRes) =
        call(ApiClient.getService().findPwdSendCode(account, req)) { sendCodeState.value = STATE_SENT }

    /**
     * An answer marked successful but carrying no data is treated as a failure and reports its
     * message.
     */
    private fun <T> call(call: Call<BaseResponse<T>>, onData: (T) -> Unit) = call.send {
        val data = it.data
        if (it.success && data != null) onData(data) else sendCodeError.value = it.message
    }

    companion object {
        const val STATE_SENT = 1
        const val STATE_CHECKED = 2
    }
}
