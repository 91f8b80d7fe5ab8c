package mmx.hzy.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonParser
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import server.Server

/** One backend replacement per test run, on a free port of 127.0.0.1; the app's base URL points at it. */
object TestServer {
    val server: Server by lazy {
        Server().also {
            it.start(0)
            System.setProperty("mmx.baseUrl", it.baseUrl())
        }
    }

    /** Signs a seeded user in on the server and stores the answer as the app's sign-in does; answers the user id. */
    fun signIn(phone: String, password: String = "123456"): Int {
        val form = FormBody.Builder().add("phone", phone).add("password", password).build()
        val body = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "user/loginByPwdPhone").post(form).build())
            .execute().body()!!.string()
        val data = JsonParser.parseString(body).asJsonObject["data"].asJsonObject
        val app = RuntimeEnvironment.getApplication()
        setToken(app, data["token"].asString)
        setUserId(app, data["userId"].asInt)
        return data["userId"].asInt
    }

    /** Runs the main looper until the requests in flight have answered and their results are shown. */
    fun settle(times: Int = 20) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a person sees on the screen, in view-tree order. */
    fun screenTexts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
