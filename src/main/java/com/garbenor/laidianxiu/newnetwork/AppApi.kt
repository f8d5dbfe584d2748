package com.garbenor.laidianxiu.newnetwork

import android.os.Handler
import android.os.Looper
import com.garbenor.laidianxiu.network.RRetrofit
import com.garbenor.laidianxiu.network.entity.BeanDingGou
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The billing server's client (plain Retrofit calls, BaseBean envelopes), at the app's server address;
 * callbacks run on the main thread.
 */
class AppApi {
    interface Service {
        @FormUrlEncoded @POST("billing/strategy")
        fun strategy(@Field("phone") phone: String, @Field("nonce_str") nonce_str: String, @Field("timespan") timespan: String,
                     @Field("sign") sign: String): Call<BaseBean<BeanDingGou>>
    }

    private val service: Service = Retrofit.Builder()
        .baseUrl(RRetrofit.baseUrl())
        .client(RRetrofit.client())
        .addConverterFactory(GsonConverterFactory.create())
        // answers reach the callers' views on the main thread, as Retrofit does by itself only when it detects Dalvik
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(Service::class.java)

    /** Asks whether the phone's subscription is active and, if not, how to subscribe; signed with Constants.generateSignatures. */
    fun strategy(phone: String, nonce_str: String, timespan: String, sign: String): Call<BaseBean<BeanDingGou>> =
        service.strategy(phone, nonce_str, timespan, sign)
}
