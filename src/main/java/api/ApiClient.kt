package api

import com.beldelia.account.DataManager
import executor.TaskExecutor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The one Retrofit service of the JSON API; results arrive on the main thread, the session token goes as header "token". */
object ApiClient {
    private val api: ApiService by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = DataManager.token
            chain.proceed(if (token.isEmpty()) chain.request() else chain.request().newBuilder().header("token", token).build())
        }.build()
        Retrofit.Builder().baseUrl(ApiConfig.baseUrl).client(client)
            .callbackExecutor { TaskExecutor.execute(it) }
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
    }

    fun getService(): ApiService = api

    fun instance(): ApiService = api
}
