/*
 * Holds three trigger and result pairs. Setting a trigger's value makes switchMap start one call,
 * and observers of the matching result receive its answer.
 */
package login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import api.ApiClient
import api.liveData
import com.beldelia.android.vo.LoginReq
import com.beldelia.android.vo.SendCodeReq
import com.beldelia.base.network.EmptyBody

/** Login calls: each trigger value sends one request, whose answer comes out of the matching result. */
class LoginViewModel : ViewModel() {
    val captchaTrigger = MutableLiveData<EmptyBody>()
    val sendCodeTrigger = MutableLiveData<SendCodeReq>()
    val loginTrigger = MutableLiveData<LoginReq>()

    /**
     * switchMap follows only the newest call, so an older call's answer no longer reaches
     * observers once the trigger is set again.
     */
    val captchaResult = captchaTrigger.switchMap { ApiClient.getService().captchaInit(it).liveData() }
    val sendCodeResult = sendCodeTrigger.switchMap { ApiClient.getService().sendCode(it).liveData() }
    val loginResult = loginTrigger.switchMap { ApiClient.getService().login(it).liveData() }
}
