package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import mmx.hzy.app.login.LoginAppbarLayoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 11: the app from its launcher, the home tab's videos, the bottom tabs, publish when signed out. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    private fun start(): Activity {
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(launch)).setup().get()
        TestServer.settle()
        return activity
    }

    /** Clicks the visible view showing exactly [label], then lets the screen settle. */
    private fun click(activity: Activity, label: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == label) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val view = find(activity.window.decorView) ?: error("no \"$label\" on screen")
        assertTrue(view.performClick())
        TestServer.settle()
    }

    @Test
    fun signedInUserSeesVideosShopAndOwnName() {
        TestServer.signIn("13800000001")
        val activity = start()
        val home = TestServer.screenTexts(activity)
        assertTrue(home.toString(), home.any { it.contains("西湖边的清晨") || it.contains("今晚直播预告") })
        assertFalse(home.contains("萌象毛绒公仔"))

        click(activity, "商城")
        val shop = TestServer.screenTexts(activity)
        assertTrue(shop.toString(), shop.contains("萌象毛绒公仔") && shop.contains("潮玩"))
        assertFalse(shop.contains("萌萌"))

        click(activity, "我")
        val me = TestServer.screenTexts(activity)
        assertTrue(me.toString(), me.contains("萌萌"))
        assertEquals("萌萌", getName(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun signedOutPublishLandsOnLogin() {
        val app = RuntimeEnvironment.getApplication()
        setToken(app, "")
        setUserId(app, 0)
        val activity = start()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        click(activity, "+")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginAppbarLayoutActivity::class.java.name, next?.component?.className)
    }
}
