package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/** Logs each request and answer: the lines at BASIC, and the bodies (up to 64 KB) too at BODY. */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    interface Logger {
        fun log(message: String?)
    }

    enum class Level { NONE, BASIC, BODY }

    private var level = Level.NONE

    private companion object {
        /** Bodies are logged up to this size (uploads and downloads are not read whole). */
        const val MAX_BODY = 64 * 1024L
    }

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        logger.log("--> ${request.method()} ${request.url()}")
        val body = request.body()
        if (level == Level.BODY && body != null && body.contentLength() in 0..MAX_BODY) {
            val buffer = Buffer()
            body.writeTo(buffer)
            logger.log(buffer.readUtf8())
        }
        val response = chain.proceed(request)
        logger.log("<-- ${response.code()} ${request.url()}")
        if (level == Level.BODY && response.body() != null) {
            logger.log(response.peekBody(MAX_BODY).string())
        }
        return response
    }
}
