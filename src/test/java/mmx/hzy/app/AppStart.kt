package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The program's start (the README's start command): the backend replacement, then `App` and the
 * launcher Activity of the manifest, then the texts the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("backend replacement: " + TestServer.server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity: Activity = Robolectric.buildActivity(cls, Intent(launch) as Intent?).setup().get()
        TestServer.settle()
        val texts = TestServer.screenTexts(activity)
        println("screen " + cls.simpleName + ":\n  " + texts.joinToString("\n  "))
        assertTrue(texts.isNotEmpty())
    }
}
