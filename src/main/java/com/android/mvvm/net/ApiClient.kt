/*
 * Builds the Retrofit ApiService against baseUrl, with an OkHttp client that adds the stored login
 * token to requests.
 */
package com.android.mvvm.net

import android.content.Context
import app.util.UserPrefs
import com.android.mvvm.convert.CustomGsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** Backend base URL, ending in "/": the system property backend.url, or set here; read whenever an ApiService is built. */
var baseUrl: String = System.getProperty("backend.url", "http://127.0.0.1:8080/")

fun client(context: Context): OkHttpClient {
    val prefs = UserPrefs.Companion.obtain(context)
    return OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // The token is read from preferences on every request, so a login made after the
            // client was built still takes effect. A request that already has a token header goes
            // out unchanged, and so does every request while the stored token is empty.
            val token = prefs.token
            chain.proceed(
                if (request.header("token") != null || token.isEmpty()) request
                else request.newBuilder().header("token", token).build()
            )
        }
        .build()
}

fun getApiService(context: Context): ApiService =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client(context))
        .addConverterFactory(CustomGsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
