/*
 * Builds the same Retrofit API as HttpClient but with its own log sink: each line from the logging
 * interceptor goes through AppUtil.decode, is shown via LogUtil and is forwarded to the
 * IHttpMessage given to create. The listener is a field that is read when each line is logged, so
 * calling create again on the same instance also redirects the logs of APIs it built earlier.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HttpClientInstance {

    private var httpMessage: IHttpMessage? = null

    fun create(httpMessage: IHttpMessage): API {

        this.httpMessage = httpMessage

        return get()
    }


    private fun get(): API {

        val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()

        val retrofit = Retrofit.Builder()
            .baseUrl(HttpClient.baseUrl)
            .client(OkHttpClient.Builder()
                .addInterceptor(GetRetrofitInterceptor())
                .addInterceptor(BaseHttpLoggingInterceptor(object : BaseHttpLoggingInterceptor.Logger {
                    override fun log(message: String?) {

                        var message = message

                        // A null log line stops at the !! before anything is shown or forwarded.
                        message = AppUtil.decode(message!!)
                        LogUtil.show(message, "请求日志")

                        if (httpMessage != null) {
                            httpMessage!!.httpMessage(message)
                        }


                    }
                })
                    .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
                .build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory
                .createWithScheduler(Schedulers.io()))
            .build()

        return retrofit.create(API::class.java)
    }

    private fun getDataJson(message: String?) {
        // Acts only on non-empty lines that contain {, end with } and contain "code":200, and
        // keeps the text from the first { onward: a line <-- {"code":200} yields {"code":200}.
        if (!message.isNullOrEmpty()
            && message!!.contains("{")
            && message.endsWith("}")
            && message.contains("\"code\":200")
        ) {

            val jsonData = message.substring(message.indexOf("{"))
            LogUtil.show("json数据jsonStr:$jsonData" + "\n完整日志message:" + message, "litepal")

        }
    }

    /**
     * Receives each decoded line on the thread that runs the call, which for these Rx calls is an
     * io scheduler thread.
     */
    interface IHttpMessage {

        fun httpMessage(message: String)
    }


}
