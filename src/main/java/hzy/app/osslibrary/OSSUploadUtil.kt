/*
 * Uploads one local file over HTTP with OkHttp and reports progress and outcome to a callback.
 * Every callback call is posted to a main-thread Handler. The request body streams the file in
 * chunks and reports each time the whole percent changes. The response is parsed as JSON, and
 * success needs code 200 and a non-empty data string. The base address comes from a system
 * property; context and dir are not read by this code.
 */
package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.net.URLEncoder

/**
 * Uploads a local file to the app's server: POST <mmx.baseUrl>upload?name=<file name> with the
 * file's bytes as the body (dir is not sent: the server picks the place); the answer
 * {code, msg, data} carries the file's URL in data when code is 200.
 */
object OSSUploadUtil {
    /**
     * One client is shared by all uploads and created on first use.
     */
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    fun uploadOss(context: Context?, filePath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(filePath)
        // A missing path or a directory fails at once, still through the handler, so the callback
        // never runs inside this call.
        if (!file.isFile) {
            main.post { callback.onFail() }
            return
        }
        // The content type is guessed from the file extension, and an unknown extension falls back
        // to octet-stream.
        val type = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        val base = System.getProperty("mmx.baseUrl", "http://127.0.0.1:8620/mengmaxiang/")
        // The name is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive in the
        // query.
        val url = base + "upload?name=" + URLEncoder.encode(file.name, "UTF-8")
        client.newCall(Request.Builder().url(url).post(ProgressBody(file, type, callback)).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. Any parse failure, such as a missing body, non-JSON
                // text or an absent or wrongly typed field, becomes null and so leads to onFail.
                val answer = response.use {
                    runCatching {
                        val json = JsonParser().parse(it.body()!!.string()).asJsonObject
                        if (json.get("code").asInt == 200) json.get("data").asString else null
                    }.getOrNull()
                }
                main.post { if (answer.isNullOrEmpty()) callback.onFail() else callback.onSuccess(answer, filePath) }
            }
        })
    }

    /**
     * Below 1 MiB the size is shown in whole KB rounded down, so 1500 bytes gives "1KB". Larger
     * sizes show one decimal of MB, so 1572864 bytes gives "1.5MB".
     */
    private fun size(bytes: Long) = if (bytes < 1024 * 1024) "${bytes / 1024}KB" else "%.1fMB".format(bytes / 1048576.0)

    /** The file's bytes, telling the callback each new percent written. */
    private class ProgressBody(val file: File, val type: MediaType?, val callback: OSSUploadProgressCallback) : RequestBody() {
        override fun contentType() = type

        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = file.length()
            var done = 0L
            var percent = -1
            Okio.source(file).use { source ->
                while (true) {
                    // Appends up to 8192 bytes to the sink's buffer and returns -1 at the end of
                    // the file.
                    val n = source.read(sink.buffer(), 8192)
                    if (n < 0) break
                    done += n
                    // Flushing each chunk makes the percent follow bytes handed to the connection
                    // rather than bytes waiting in the buffer.
                    sink.flush()
                    // An empty file counts as 100%; otherwise the percent is rounded down, so
                    // 20000 of 80000 bytes gives 25.
                    val p = if (total == 0L) 100 else (done * 100 / total).toInt()
                    // Posts once per change of the whole percent, not once per chunk.
                    if (p != percent) {
                        percent = p
                        main.post { callback.onUploading(p, size(done), size(total)) }
                    }
                }
            }
        }
    }
}
