/*
 * Opens the privacy-settings screen under Robolectric for a signed-in user and reads its texts
 * after TestServer.settle has run. One test clicks a toggle and opens the screen again to see it
 * stay checked; the other stores user id 999 after signing in and expects one text about a user.
 */
package mmx.hzy.app

import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.setUserId
import mmx.hzy.app.mine.YinsiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A first-commit screen sends its requests through BaseRequestUtil to the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class RequestPipelineTest {

    /**
     * Each call builds a new activity, so the second open in the first test reads the toggle from
     * a fresh screen and not from the clicked one.
     */
    private fun open(): YinsiSettingActivity {
        val activity = Robolectric.buildActivity(YinsiSettingActivity::class.java).setup().get()
        TestServer.settle()
        return activity
    }

    @Test
    fun privacySettingsLoadAndAChangeIsKept() {
        TestServer.signIn("13800000003")
        var screen = open()
        assertTrue(TestServer.screenTexts(screen).contains("仅好友可见"))
        val toggle = screen.findViewById<ToggleButton>(R.id.simizhanghao_tb)
        assertFalse(toggle.isChecked)
        toggle.performClick()
        TestServer.settle()
        screen = open()
        assertTrue(screen.findViewById<ToggleButton>(R.id.simizhanghao_tb).isChecked)
    }

    @Test
    fun anErrorAnswerReachesTheScreen() {
        TestServer.signIn("13800000002")
        // The stored id is replaced after signIn, so the screen's request is made for user 999
        // instead.
        setUserId(RuntimeEnvironment.getApplication(), 999)
        val texts = TestServer.screenTexts(open())
        assertFalse(texts.contains("仅好友可见"))
        assertEquals(1, texts.count { it.contains("用户") })
    }
}
