/*
 * Declares the JSON API as Retrofit calls: each method is a POST to a path under new-app/api/ and
 * returns an unstarted Call whose answer is parsed into a BaseResponse wrapping the typed data.
 * Nothing is sent until the caller enqueues or executes the Call. Inputs go as a JSON body, as URL
 * query or path values, or as multipart parts. @Tag values ride on the OkHttp request, where
 * interceptors and callbacks can read them, and are not sent to the server. companyList is
 * overloaded: the no-argument form hits creator/companies for CompanyInfo, the EmptyBody form hits
 * company/list for Account.
 */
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
import com.beldelia.contract.creator.vo.*
import okhttp3.RequestBody
import retrofit2.http.Tag
import com.beldelia.android.vo.SignTaskCountRes
import com.beldelia.android.vo.SignTaskListReq
import com.beldelia.android.vo.SignTaskListItem
import com.beldelia.android.vo.CheckAgreementReq
import com.beldelia.android.vo.ConfirmAgreementReq
import com.beldelia.android.vo.CostCenterUrl
import com.beldelia.android.vo.CostCenterUrlRes
import com.beldelia.base.network.BasePage
import com.beldelia.android.vo.SignReceiveListReq
import com.beldelia.android.vo.SignReceiveListRes
import com.beldelia.android.vo.ContractDetailRes
import com.beldelia.android.vo.ContractRejectReq
import com.beldelia.android.vo.RejectFillReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The JSON API (paths under new-app/api/), answered by stubs/server JsonApi. */
interface ApiService {
    /**
     * Sends the app's version request and gets AppVersionResData back.
     */
    @POST("new-app/api/app/version")
    fun checkVersion(@Body req: VersionCheckReq): Call<BaseResponse<AppVersionResData>>

    @POST("new-app/api/captcha/init")
    fun captchaInit(@Body body: EmptyBody): Call<BaseResponse<GeetestInitRes>>

    /**
     * SMS code request; SendCodeRes is the answer type for the password-recovery send as well.
     */
    @POST("new-app/api/sms/send")
    fun sendCode(@Body req: SendCodeReq): Call<BaseResponse<SendCodeRes>>

    /**
     * Login with a LoginReq, answered by LoginRes.
     */
    @POST("new-app/api/login")
    fun login(@Body req: LoginReq): Call<BaseResponse<LoginRes>>

    /**
     * Registration, answered by RegisterRes.
     */
    @POST("new-app/api/register")
    fun register(@Body req: RegisterReq): Call<BaseResponse<RegisterRes>>

    /**
     * Current account as UserInfo; AccountViewModel starts this call each time loadInfo sets its
     * trigger.
     */
    @POST("new-app/api/account/info")
    fun accountInfo(@Body body: EmptyBody): Call<BaseResponse<UserInfo>>

    /**
     * First step of password recovery, taking the account in a CheckAccountReq.
     */
    @POST("new-app/api/findpwd/captcha")
    fun findPwdCaptcha(@Body req: CheckAccountReq): Call<BaseResponse<FindBackPwdStartCaptchaData>>

    /**
     * The account travels as a query value next to the JSON body.
     */
    @POST("new-app/api/findpwd/send")
    fun findPwdSendCode(@Query("account") account: String, @Body req: SendFindBackPwdSmsCodeRes): Call<BaseResponse<SendCodeRes>>

    /**
     * Checks the recovery code and answers with TempTokenRes.
     */
    @POST("new-app/api/findpwd/check")
    fun findPwdCheckCode(@Query("account") account: String, @Body req: CheckFindBackPwdSmsCodeRes): Call<BaseResponse<TempTokenRes>>

    /**
     * Takes a tempToken query value, the kind of value findPwdCheckCode returns, plus the new
     * password request.
     */
    @POST("new-app/api/findpwd/reset")
    fun findPwdReset(@Query("tempToken") tempToken: String, @Body req: ResetPwdReq): Call<BaseResponse<Any>>

    // Signing
    @POST("new-app/api/v2/contract/sign-info")
    fun signInfo(@Body req: ContractDetailReq): Call<BaseResponse<ContractSignNeedInfoRes>>

    /**
     * The company id goes only in the query; the POST is sent with an empty body.
     */
    @POST("new-app/api/seal/list")
    fun sealList(@Query("companyId") companyId: String): Call<BaseResponse<List<SealInfo>>>

    /**
     * Signing SMS request; the data type is Any, so only the wrapper fields are typed.
     */
    @POST("new-app/api/v2/contract/sign-sms")
    fun sendSignSms(@Body req: SendSignSmsReq): Call<BaseResponse<Any>>

    /**
     * Submits the signing request ContractRecSignReq.
     */
    @POST("new-app/api/v2/contract/rec-sign")
    fun recSign(@Body req: ContractRecSignReq): Call<BaseResponse<Any>>

    /**
     * Sends filled widget values for a contract.
     */
    @POST("new-app/api/v2/contract/fill")
    fun fillWidgets(@Body req: ContractFillReq): Call<BaseResponse<Any>>

    /**
     * The single unnamed part must be a MultipartBody.Part, which carries its own form-data name.
     */
    @Multipart
    @POST("new-app/api/v2/contract/widget-file")
    fun uploadWidgetFile(@Part file: MultipartBody.Part): Call<BaseResponse<Any>>

    /**
     * Uploads a signature as an SvgUploadReq body.
     */
    @POST("new-app/api/signature/upload-svg")
    fun uploadSvg(@Body req: SvgUploadReq): Call<BaseResponse<Any>>

    /**
     * No parameters: Retrofit sends the POST with an empty body.
     */
    @POST("new-app/api/signature/template")
    fun fetchSignatureTemplate(): Call<BaseResponse<Any>>
    // contract creator (InitContractActivity, InitContractConfirmActivity)
    @POST("new-app/api/creator/companies")
    fun companyList(): Call<BaseResponse<List<CompanyInfo>>>

    /**
     * Whitelist for one company, with the id as a query value.
     */
    @POST("new-app/api/creator/whitelist")
    fun whiteList(@Query("companyId") companyId: String): Call<BaseResponse<WhiteListResp>>

    /**
     * The company id is only a request tag; the server receives just ProductReq.
     */
    @POST("new-app/api/creator/product/check")
    fun productCheck(@Body req: ProductReq, @Tag companyId: String): Call<BaseResponse<EmptyBody>>

    /**
     * Permission check with CreatePermissionReq; the company id again goes only as a tag.
     */
    @POST("new-app/api/creator/permission")
    fun createPermission(@Body req: CreatePermissionReq, @Tag companyId: String): Call<BaseResponse<CreatePermission>>

    /**
     * The company id is sent as a query value, while tag stays on the client side.
     */
    @POST("new-app/api/creator/types")
    fun contractTypes(@Query("companyId") companyId: String, @Tag tag: String): Call<BaseResponse<ContractTypeRes>>

    /**
     * Company detail from a request body, with the same result type as getCompanyInfo.
     */
    @POST("new-app/api/creator/company/detail")
    fun companyDetail(@Body req: CompanyDetailReq): Call<BaseResponse<CompanyDetailData>>

    /**
     * Same UserInfo type as accountInfo but from the creator path and with no body.
     */
    @POST("new-app/api/creator/user/info")
    fun userInfo(): Call<BaseResponse<UserInfo>>

    /**
     * Templates matching a TemplateListReq.
     */
    @POST("new-app/api/creator/templates")
    fun templateList(@Body req: TemplateListReq): Call<BaseResponse<List<TemplateInfo>>>

    /**
     * Answers with ContractDraftDetail, the same type as draftDetail, so applying a template
     * returns the draft's state directly.
     */
    @POST("new-app/api/creator/template/apply")
    fun applyTemplate(@Body req: ApplyTemplateReq): Call<BaseResponse<ContractDraftDetail>>

    /**
     * Starts a draft without input; DraftContractInitRes holds the result.
     */
    @POST("new-app/api/creator/draft/create")
    fun createDraft(): Call<BaseResponse<DraftContractInitRes>>

    /**
     * Reloads a draft's state.
     */
    @POST("new-app/api/creator/draft/detail")
    fun draftDetail(@Body req: ContractDraftDetailReq): Call<BaseResponse<ContractDraftDetail>>

    /**
     * draftId, fileType and fileIndex are named text parts passed as raw RequestBody, followed by
     * the file part; the answer lists Doc entries.
     */
    @Multipart
    @POST("new-app/api/creator/draft/upload")
    fun uploadFiles(
        @Part("draftId") draftId: RequestBody, @Part("fileType") fileType: RequestBody, @Part("fileIndex") fileIndex: RequestBody,
        @Part file: MultipartBody.Part, @Tag tag: String
    ): Call<BaseResponse<List<Doc>>>

    /**
     * The Doc being removed rides on the request as its tag, readable with
     * request.tag(Doc::class.java); the answer's data may be null.
     */
    @POST("new-app/api/creator/draft/remove")
    fun removeFile(@Body req: RemoveFileReq, @Tag doc: Doc): Call<BaseResponse<EmptyBody?>>

    /**
     * Adds actors to the draft and answers with ContractApproveRes.
     */
    @POST("new-app/api/creator/draft/actors")
    fun addActors(@Body req: AddActorReq): Call<BaseResponse<ContractApproveRes>>

    /**
     * Final create step, answered by ContractCreateRes.
     */
    @POST("new-app/api/creator/create")
    fun createContract(@Body req: ContractCreateReq): Call<BaseResponse<ContractCreateRes>>
    // companies and seals
    @POST("new-app/api/company/list")
    fun companyList(@Body body: EmptyBody): Call<BaseResponse<List<Account>>>

    /**
     * The company id is placed into the path and URL-encoded by Retrofit.
     */
    @POST("new-app/api/company/info/{companyId}")
    fun getCompanyInfo(@Path("companyId") companyId: String): Call<BaseResponse<CompanyDetailData>>

    /**
     * Creates a company from AddCompanyReq.
     */
    @POST("new-app/api/company/add")
    fun addCompany(@Body req: AddCompanyReq): Call<BaseResponse<AddCompanyRes>>

    /**
     * Search answers with Account entries, the same type as company/list.
     */
    @POST("new-app/api/company/search")
    fun searchCompany(@Body req: SearchCompanyReq): Call<BaseResponse<List<Account>>>

    /**
     * Join request; only the wrapper fields are typed.
     */
    @POST("new-app/api/company/join")
    fun joinCompany(@Body req: JoinCompanyReq): Call<BaseResponse<Any>>

    /**
     * The preview arrives as a String in data.
     */
    @POST("new-app/api/seal/preview")
    fun sealPreview(@Body req: SealPreviewReq): Call<BaseResponse<String>>

    /**
     * Certificate check for a company, answered by CheckValidCertificateResp.
     */
    @POST("new-app/api/cert/check")
    fun checkCert(@Body req: CorCheckCertReq): Call<BaseResponse<CheckValidCertificateResp>>

    /**
     * Adds a seal from AddSealReq.
     */
    @POST("new-app/api/seal/add")
    fun addSeal(@Body req: AddSealReq): Call<BaseResponse<Any>>

    // home (MainActivity, SignReceiveActivity, ContractDetailActivity)
    @POST("new-app/api/sign-task/count")
    fun signTaskCount(@Body body: EmptyBody): Call<BaseResponse<SignTaskCountRes>>

    /**
     * One page of sign tasks, wrapped in BasePage.
     */
    @POST("new-app/api/sign-task/list")
    fun signTaskList(@Body req: SignTaskListReq): Call<BaseResponse<BasePage<SignTaskListItem>>>

    /** data: true while one of the agreements is not yet confirmed. */
    @POST("new-app/api/agreement/check")
    fun checkAgreement(@Body req: CheckAgreementReq): Call<BaseResponse<Boolean>>

    /**
     * Confirms agreements; see checkAgreement above for its data flag.
     */
    @POST("new-app/api/agreement/confirm")
    fun confirmAgreement(@Body req: ConfirmAgreementReq): Call<BaseResponse<Any>>

    /**
     * Cost centre request answered by CostCenterUrlRes.
     */
    @POST("new-app/api/cost-center/url")
    fun costCenter(@Body req: CostCenterUrl): Call<BaseResponse<CostCenterUrlRes>>

    /**
     * Received-invitation list, filtered by the SignReceiveListReq body.
     */
    @POST("new-app/api/sign-receive/list")
    fun getSignReceiveList(@Body req: SignReceiveListReq): Call<BaseResponse<SignReceiveListRes>>

    /**
     * Uses the same ContractDetailReq as signInfo and contractAccounts, so one request object
     * serves all three.
     */
    @POST("new-app/api/contract/detail")
    fun contractDetail(@Body req: ContractDetailReq): Call<BaseResponse<ContractDetailRes>>

    /**
     * Accounts of a contract, as Account entries.
     */
    @POST("new-app/api/contract/accounts")
    fun contractAccounts(@Body req: ContractDetailReq): Call<BaseResponse<List<Account>>>

    /**
     * Refusal of a contract with ContractRejectReq.
     */
    @POST("new-app/api/contract/refuse")
    fun refuseContract(@Body req: ContractRejectReq): Call<BaseResponse<Any>>

    /**
     * Refusal of filling with RejectFillReq; only the wrapper fields are typed.
     */
    @POST("new-app/api/contract/refuse-fill")
    fun refuseFill(@Body req: RejectFillReq): Call<BaseResponse<Any>>
}

