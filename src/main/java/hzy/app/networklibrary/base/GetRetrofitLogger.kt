package hzy.app.networklibrary.base

import hzy.app.networklibrary.util.LogUtil

/** Writes the request log to LogUtil (shown only when LogUtil.DEBUG). */
object GetRetrofitLogger : BaseHttpLoggingInterceptor.Logger {
    override fun log(message: String?) {
        LogUtil.show(message ?: "", "请求日志")
    }
}
