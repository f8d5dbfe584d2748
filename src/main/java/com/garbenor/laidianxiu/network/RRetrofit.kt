/*
 * Builds and caches one Retrofit, reading the server address on every instance() call so that a
 * changed system property yields a new Retrofit on the next call. Every request passes through an
 * interceptor that adds the stored token.
 */
package com.garbenor.laidianxiu.network

import cn.sinata.xldutils.utils.SPUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit: Gson, RxJava2 calls, and the stored session token sent as header "token".
 * The server address is the system property "laidianxiu.server" (default this machine, port 8080).
 */
object RRetrofit {
    const val SERVER_PROPERTY = "laidianxiu.server"
    private const val DEFAULT_SERVER = "http://127.0.0.1:8080/"

    private var retrofit: Retrofit? = null

    fun baseUrl(): String {
        val url = System.getProperty(SERVER_PROPERTY) ?: DEFAULT_SERVER
        return if (url.endsWith("/")) url else "$url/"
    }

    fun client(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = SPUtils.instance().getString("token", "")
            chain.proceed(chain.request().newBuilder().header("token", token).build())
        }
        .build()

    @Synchronized
    fun instance(): Retrofit {
        val url = baseUrl()
        val current = retrofit
        if (current != null && current.baseUrl().toString() == url) return current
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
    }
}
