package api

import com.beldelia.account.UserInfo
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.AddCompanyReq
import com.beldelia.android.vo.AddCompanyRes
import com.beldelia.android.vo.AddSealReq
import com.beldelia.android.vo.CheckValidCertificateResp
import com.beldelia.android.vo.CorCheckCertReq
import com.beldelia.android.vo.JoinCompanyReq
import com.beldelia.android.vo.SealPreviewReq
import com.beldelia.android.vo.SearchCompanyReq
import com.beldelia.contract.creator.vo.CompanyDetailData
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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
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

    // companies and seals (issue 7)
    @POST("new-app/api/company/list")
    fun companyList(@Body body: EmptyBody): Call<BaseResponse<List<Account>>>

    @POST("new-app/api/company/info/{companyId}")
    fun getCompanyInfo(@Path("companyId") companyId: String): Call<BaseResponse<CompanyDetailData>>

    @POST("new-app/api/company/add")
    fun addCompany(@Body req: AddCompanyReq): Call<BaseResponse<AddCompanyRes>>

    @POST("new-app/api/company/search")
    fun searchCompany(@Body req: SearchCompanyReq): Call<BaseResponse<List<Account>>>

    @POST("new-app/api/company/join")
    fun joinCompany(@Body req: JoinCompanyReq): Call<BaseResponse<Any>>

    @POST("new-app/api/seal/preview")
    fun sealPreview(@Body req: SealPreviewReq): Call<BaseResponse<String>>

    @POST("new-app/api/cert/check")
    fun checkCert(@Body req: CorCheckCertReq): Call<BaseResponse<CheckValidCertificateResp>>

    @POST("new-app/api/seal/add")
    fun addSeal(@Body req: AddSealReq): Call<BaseResponse<Any>>
}
