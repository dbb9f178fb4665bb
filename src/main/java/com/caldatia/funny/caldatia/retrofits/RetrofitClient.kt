/*
 * Builds Retrofit instances from a base URL read from AppConfig. The main instance shares one
 * OkHttpClient, created when the object is first accessed, which rewrites the form body and then
 * logs at BASIC level. The debug instance builds its own client with body-level logging and
 * without the form interceptor. Each instance is created lazily under the object's lock and
 * cached, so later calls return the same Retrofit.
 */
package com.caldatia.funny.caldatia.retrofits

import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.LogUtils
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 註釋：retrofit添加配置
 */
object RetrofitClient {

    private val TIMEOUT_SECONDS = 120L
    private const val LOCAL_BASE_URL = "http://192.168.1.22:8080/paypal/"

    /**
     * The init block replaces this literal with AppConfig.baseUrl before either create method can
     * read it.
     */
    private var BASE_URL = "https://www.live-service.example/live-app/"

    private val httpClient: OkHttpClient


    /**
     * Each Retrofit is built once, on first use, from its own builder, so factories never pile up
     * and the Scalars converter stays ahead of Gson for String answers.
     */
    private var retrofit: Retrofit? = null
    private var debugRetrofit: Retrofit? = null

    init {
        BASE_URL = AppConfig.baseUrl
        // Application interceptors run in the order they are added, so the logger sees the request
        // after FormBodyInterceptor has rewritten it. BASIC logs only the request and response
        // lines.
        httpClient = OkHttpClient.Builder()
                .addInterceptor(FormBodyInterceptor())
                .addInterceptor(HttpLoggingInterceptor(BodyLogger).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
    }

    /**
     * Both create methods lock the same object, so two threads calling for the first time at once
     * still get a single shared Retrofit.
     */
    @Synchronized
    fun createRetrofit(): Retrofit {
        return retrofit ?: Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build().also { retrofit = it }
    }

    @Synchronized
    fun createDebugRetrofit(): Retrofit {
        debugRetrofit?.let { return it }
        // This local client shadows the shared one. Requests through the debug Retrofit therefore
        // keep their original bodies, without white_list_id, and have their headers and bodies
        // logged.
        val httpClient = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(DebugBodyLogger).setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()

        return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build().also { debugRetrofit = it }
    }

    /**
     * Each line from the logging interceptor goes to LogUtils.logError under the tag CaldaTia. How
     * much is logged depends on the level set on the interceptor, not on this object.
     */
    internal object BodyLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtils.logError("CaldaTia", "body = $message")
        }
    }

    internal object DebugBodyLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtils.logError("CaldaTia", "body = $message")
        }
    }
}
