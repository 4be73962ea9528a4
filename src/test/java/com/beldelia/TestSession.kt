package com.beldelia

import api.ApiClient
import com.beldelia.account.DataManager
import com.beldelia.android.vo.LoginReq
import com.beldelia.base.network.EmptyBody
import com.beldelia.stub.StubServer
import util.md5Upper

/**
 * Logs an account in as LoginActivity's password login does (captcha, LoginReq with the upper-case MD5
 * password, then the account info), through the app's own ApiClient against the server stand-in, and keeps
 * the session in DataManager. Tests of the screens behind the login start here.
 */
object TestSession {
    @JvmStatic
    @JvmOverloads
    fun login(server: StubServer, account: String, password: String = "Test1234") = login(account, password)

    @JvmStatic
    fun login(account: String, password: String) {
        val api = ApiClient.getService()
        val captcha = api.captchaInit(EmptyBody()).execute().body()!!.data!!
        val res = api.login(LoginReq(account = account, password = password.md5Upper(), loginWay = 1, challenge = captcha.challenge,
            validate = "ok:" + captcha.challenge)).execute().body()!!
        if (!res.success) throw AssertionError(res.message)
        DataManager.token = res.data!!.accessToken
        DataManager.userInfo = api.accountInfo(EmptyBody()).execute().body()!!.data!!
    }
}
