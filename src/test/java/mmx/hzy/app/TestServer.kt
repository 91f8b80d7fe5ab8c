package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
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
import hzy.app.networklibrary.util.AppUtil
import org.robolectric.Robolectric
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

    /**
     * Signs a seeded user in on the server and stores the answer as the app's sign-in does; answers the user id.
     * Each test is a new start of the app: AppUtil's screen size, read once per process, is read again for this test's screen.
     */
    fun signIn(phone: String, password: String = "123456"): Int {
        AppUtil.displayW = android.content.res.Resources.getSystem().displayMetrics.widthPixels
        AppUtil.displayH = android.content.res.Resources.getSystem().displayMetrics.heightPixels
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

    /** Settles until [done] holds (at most about 5 s): for answers that come from the IM worker or several requests in turn. */
    fun waitFor(done: () -> Boolean) {
        repeat(250) { if (done()) return; settle(1) }
    }

    /** The texts a person sees on the screen, in view-tree order. */
    fun screenTexts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** A tap after a pause (the screens drop a second tap within 500 ms, AppUtil.isFastClick), then settle. */
    fun tap(v: View, long: Boolean = false) {
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        if (long) v.performLongClick() else v.performClick()
        settle()
    }

    /** Every fragment under a fragment manager, nested ones included. */
    fun all(fm: FragmentManager): List<Fragment> =
        fm.fragments.filterNotNull().flatMap { listOf(it) + all(it.childFragmentManager) }

    /** The last added fragment of a type under a fragment manager (dialogs included). */
    inline fun <reified T : Fragment> find(fm: FragmentManager): T =
        all(fm).filterIsInstance<T>().lastOrNull { it.isAdded } ?: throw AssertionError(T::class.java.simpleName + " is not shown")

    /** The visible texts under a view, in view-tree order. */
    fun texts(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            if (x is TextView && x.text.isNotBlank()) out.add(x.text.toString())
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    /** Starts the activity an intent names, as the system would for startActivity; then settle. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().visible().get()
            .also { settle() }

    /** Asks the server as the signed-in user (or, with [phone], as that seeded user): the answer's data. */
    fun call(path: String, vararg fields: Pair<String, Any>, phone: String? = null): com.google.gson.JsonElement {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val token = if (phone == null) hzy.app.networklibrary.util.getToken(RuntimeEnvironment.getApplication())
        else JsonParser.parseString(OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "user/loginByPwdPhone")
            .post(FormBody.Builder().add("phone", phone).add("password", "123456").build()).build()).execute().body()!!.string())
            .asJsonObject["data"].asJsonObject["token"].asString
        val body = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).header(Server.TOKEN_HEADER, token).post(form).build())
            .execute().body()!!.string()
        return JsonParser.parseString(body).asJsonObject["data"]
    }

    /** Taps the visible text [label] under [root] where it takes the tap (the text or the nearest clickable parent; with [listened], the nearest one with a click listener). */
    fun tapText(root: View, label: String, listened: Boolean = false) {
        fun find(v: View): TextView? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == label) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View = find(root) ?: throw AssertionError("no \"$label\" on screen: " + texts(root))
        while (!(if (listened) v.hasOnClickListeners() else v.isClickable) && v.parent is View) v = v.parent as View
        tap(v)
    }

    /** The row of a list under [root] that shows [text], scrolling each list to it as a user would. */
    fun rowShowing(root: View, text: String): View {
        fun lists(v: View): List<android.support.v7.widget.RecyclerView> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is android.support.v7.widget.RecyclerView -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        for (rv in lists(root)) for (p in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(p)
            settle(2)
            for (i in 0 until rv.childCount) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i)
        }
        throw AssertionError("no row shows \"$text\" in " + texts(root))
    }

    /** The shown text view reading [text] under [v]. */
    fun view(v: View, text: String): View {
        fun walk(x: View): View? {
            if (!x.isShown) return null
            if (x is TextView && x.text.toString() == text) return x
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))?.let { return it }
            return null
        }
        return walk(v) ?: throw AssertionError("no \"$text\" in " + texts(v))
    }

    /** The list row (a RecyclerView's child) holding the shown text [text] under [v]. */
    fun row(v: View, text: String): View {
        var row = view(v, text)
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        return row
    }
}
