package api

import com.beldelia.account.UserInfo
import com.beldelia.android.vo.AppVersionResData
import com.beldelia.android.vo.CheckAccountReq
import com.beldelia.android.vo.CheckFindBackPwdSmsCodeRes
import com.beldelia.android.vo.FindBackPwdStartCaptchaData
import com.beldelia.android.vo.GeetestInitRes
import com.beldelia.android.vo.LoginReq
import com.beldelia.android.vo.LoginRes
import com.beldelia.android.vo.RegisterReq
import com.beldelia.android.vo.RegisterRes
import com.beldelia.android.vo.ResetPwdReq
import com.beldelia.android.vo.SendCodeReq
import com.beldelia.android.vo.SendCodeRes
import com.beldelia.android.vo.SendFindBackPwdSmsCodeRes
import com.beldelia.android.vo.TempTokenRes
import com.beldelia.android.vo.VersionCheckReq
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody
import com.beldelia.android.vo.ContractDetailReq
import com.beldelia.android.vo.ContractFillReq
import com.beldelia.android.vo.ContractRecSignReq
import com.beldelia.android.vo.ContractSignNeedInfoRes
import com.beldelia.android.vo.SealInfo
import com.beldelia.android.vo.SendSignSmsReq
import com.beldelia.android.vo.SvgUploadReq
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The JSON API (paths under new-app/api/), answered by stubs/server JsonApi. */
interface ApiService {
    @POST("new-app/api/app/version")
    fun checkVersion(@Body req: VersionCheckReq): Call<BaseResponse<AppVersionResData>>

    @POST("new-app/api/captcha/init")
    fun captchaInit(@Body body: EmptyBody): Call<BaseResponse<GeetestInitRes>>

    @POST("new-app/api/sms/send")
    fun sendCode(@Body req: SendCodeReq): Call<BaseResponse<SendCodeRes>>

    @POST("new-app/api/login")
    fun login(@Body req: LoginReq): Call<BaseResponse<LoginRes>>

    @POST("new-app/api/register")
    fun register(@Body req: RegisterReq): Call<BaseResponse<RegisterRes>>

    @POST("new-app/api/account/info")
    fun accountInfo(@Body body: EmptyBody): Call<BaseResponse<UserInfo>>

    @POST("new-app/api/findpwd/captcha")
    fun findPwdCaptcha(@Body req: CheckAccountReq): Call<BaseResponse<FindBackPwdStartCaptchaData>>

    @POST("new-app/api/findpwd/send")
    fun findPwdSendCode(@Query("account") account: String, @Body req: SendFindBackPwdSmsCodeRes): Call<BaseResponse<SendCodeRes>>

    @POST("new-app/api/findpwd/check")
    fun findPwdCheckCode(@Query("account") account: String, @Body req: CheckFindBackPwdSmsCodeRes): Call<BaseResponse<TempTokenRes>>

    @POST("new-app/api/findpwd/reset")
    fun findPwdReset(@Query("tempToken") tempToken: String, @Body req: ResetPwdReq): Call<BaseResponse<Any>>

    // Signing (issue 6)
    @POST("new-app/api/v2/contract/sign-info")
    fun signInfo(@Body req: ContractDetailReq): Call<BaseResponse<ContractSignNeedInfoRes>>

    @POST("new-app/api/seal/list")
    fun sealList(@Query("companyId") companyId: String): Call<BaseResponse<List<SealInfo>>>

    @POST("new-app/api/v2/contract/sign-sms")
    fun sendSignSms(@Body req: SendSignSmsReq): Call<BaseResponse<Any>>

    @POST("new-app/api/v2/contract/rec-sign")
    fun recSign(@Body req: ContractRecSignReq): Call<BaseResponse<Any>>

    @POST("new-app/api/v2/contract/fill")
    fun fillWidgets(@Body req: ContractFillReq): Call<BaseResponse<Any>>

    @Multipart
    @POST("new-app/api/v2/contract/widget-file")
    fun uploadWidgetFile(@Part file: MultipartBody.Part): Call<BaseResponse<Any>>

    @POST("new-app/api/signature/upload-svg")
    fun uploadSvg(@Body req: SvgUploadReq): Call<BaseResponse<Any>>

    @POST("new-app/api/signature/template")
    fun fetchSignatureTemplate(): Call<BaseResponse<Any>>
}
