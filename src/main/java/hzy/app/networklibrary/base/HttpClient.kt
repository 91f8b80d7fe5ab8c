/*
 * Builds the Retrofit API used for HTTP calls and supplies the addresses and key names around it.
 * baseUrl picks the server, and the token and user id getters read saved values through
 * App.instance() on every access. The web socket URLs append that user id to a base address. Each
 * create() call assembles a new Gson, OkHttp client and Retrofit instance from the current
 * baseUrl, so a change to the local-server setting only reaches APIs created afterwards.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object HttpClient {

    /* 正式地址 */
    private const val baseURLNetWork = "https://203.0.113.10:8620/mengmaxiang/"

    /* 本地测试地址 */
    private const val baseURLLocal = "http://local.example/mengmaxiang/"


    private const val URLWebSocket = "wss://203.0.113.10:8621/privateLetterWebSocket/"
    private const val URLWebSocketChatRoom = "wss://203.0.113.10:8621/liveWebSocket/"


    const val TOKEY_KEY = "token_mengmaxiang"

    const val DEVICE_TYPE_KEY = "deviceType"

    const val JPUSH_REGISTRATION_KEY = "registrationId"

    const val LANGUAGE_KEY = "Accept-Language"


    const val CONNECT_TIME_OUT = 20L
    const val READ_TIME_OUT = 20L


    /**
     *  是否需要 加载sdk
     *  首次进入不需要加载
     *  登录成功后需要加载
     *  如何判断：
     *  首次进入app 去查找token和 是否未第一次进入app
     *  如果token为空或者是首次进入，则不需要加载
     */
    val isAllowLoadSdk: Boolean
        get() {
            return tokenValue.isNotEmpty() && !getFirstResumeApp(App.instance())
        }


    val jpushValue: String
        get() {
            var str = ""
            if (isAllowLoadSdk) {

            }

            return str
        }

    val baseUrl: String
        get() {

            // The local address is used only when the debug flag and the saved local-server
            // setting are both on; otherwise the mmx.baseUrl system property, if set, replaces the
            // built-in network address.
            if (LogUtil.DEBUG && getHttpUrlLocal(App.instance())) {
                return baseURLLocal
            } else {
                return System.getProperty("mmx.baseUrl", baseURLNetWork)
            }
        }


    val tokenValue: String
        get() {
            return getToken(App.instance())
        }

    val tokenKey: String
        get() = TOKEY_KEY

    val deviceTypeKey: String
        get() = DEVICE_TYPE_KEY

    val deviceTypeValue: String
        get() = "1"

    val jpushKey: String
        get() = JPUSH_REGISTRATION_KEY

    val webSocketUrl: String
        get() {

            // The user id is appended with no separator, so the base must end in a slash; for user
            // 42 the default gives .../privateLetterWebSocket/42.
            var url = System.getProperty("mmx.webSocketUrl", URLWebSocket)
            url += getUserId(App.instance())
            LogUtil.show("URLWebSocket:$url", "WebSocketUtil")

            return url

        }

    fun getWebSocketChatRoomUrl(zhiboRoomId: String): String {

        var url = System.getProperty("mmx.webSocketChatRoomUrl", URLWebSocketChatRoom)
        // Room id then user id, separated by a slash: room 7 and user 42 give
        // .../liveWebSocket/7/42.
        url = url + zhiboRoomId + "/" + getUserId(App.instance())
        LogUtil.show("URLWebSocket:$url", "WebSocketUtil")

        return url
    }

    fun create(): API {
        return get()
    }


    private fun get(): API {

        val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request after GetRetrofitInterceptor has handled it; the Rx adapter subscribes
        // each call on the io scheduler, and both timeouts are 20 seconds.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder()
                .addInterceptor(GetRetrofitInterceptor())
                .addInterceptor(BaseHttpLoggingInterceptor(GetRetrofitLogger)
                    .setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory
                .createWithScheduler(Schedulers.io()))
            .build()

        return retrofit.create(API::class.java)
    }


}
