package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the stored token, the device type and the push id to every request. */
class GetRetrofitInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header(HttpClient.tokenKey, HttpClient.tokenValue)
            .header(HttpClient.deviceTypeKey, HttpClient.deviceTypeValue)
            .header(HttpClient.jpushKey, HttpClient.jpushValue)
        return chain.proceed(builder.build())
    }
}
