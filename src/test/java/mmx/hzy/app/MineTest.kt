/*
 * Robolectric tests of the me tab, run on a screen 1000dp tall, that change a profile, read and
 * delete one's works, and follow, block and unblock another user. Each test signs a phone in
 * through meTab, which starts MainActivity and taps 我. Any screen started from there is created
 * with TestServer.open from the intent the previous screen recorded. Dialogs are driven through
 * their own views: pick fills the NumberPickers of the latest AlertDialog and confirms, and
 * typeNickname fills InputContentDialogFragment. Where a change must be stored, the test checks it
 * twice, on the current screen and again on a freshly built screen that loads on its own.
 */
package mmx.hzy.app

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import hyz.app.gaodemaplibrary.OptionData
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.row
import mmx.hzy.app.TestServer.view
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.BlackNameListFragment
import mmx.hzy.app.mine.MineFragment
import mmx.hzy.app.mine.MineMoreFragment
import mmx.hzy.app.mine.UpdateUserInfoActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.mine.UserMoreDialogFragment
import mmx.hzy.app.mine.VodListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The me tab, profile editing, one's videos, another user's page and the blacklist. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MineTest {

    /** Signs [phone] in, starts the app and opens the bottom tab "我". */
    private fun meTab(phone: String): Activity {
        TestServer.server
        TestServer.signIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tap(view(main.window.decorView, "我"))
        return main
    }

    /**
     * Creates the activity that from asked to start last; nextStartedActivity consumes that
     * intent, so each started screen can be opened this way once.
     */
    private fun <T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity)

    /** Opens the latest picker dialog, sets its columns to [values] and confirms. */
    private fun pick(vararg values: Int) {
        // The cast fails if the latest dialog is not a framework AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val pickers = ArrayList<NumberPicker>()
        // Collects every NumberPicker in layout order, which is the column order the values
        // follow.
        fun walk(x: View) {
            if (x is NumberPicker) pickers.add(x) else if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        // A negative value leaves that column unchanged, and more values than pickers throws; the
        // birthday check shows pick(-1, 5, 14) ending as 2000-06-15, so the month and day columns
        // count from 0.
        values.forEachIndexed { i, value -> if (value >= 0) pickers[i].value = value }
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Reads the value half of a LayoutTextWithContent row, not its label.
     */
    private fun content(activity: Activity, id: Int) = activity.findViewById<LayoutTextWithContent>(id).getContentTextStr()

    private fun typeNickname(edit: UpdateUserInfoActivity, text: String) {
        // The nickname row opens the input dialog; confirming there only fills the row, and saving
        // needs the form's own confirm_text.
        tap(edit.findViewById(R.id.nicheng))
        val input = find<InputContentDialogFragment>(edit.supportFragmentManager)
        input.view!!.findViewById<EditText>(R.id.content_edit).setText(text)
        tap(input.view!!.findViewById(R.id.confirm_text))
    }

    @Test
    fun aProfileEditIsKeptAndAnEmptyNicknameRefused() {
        val main = meTab("13800000800")
        // User 800's me tab shows its ID before anything is opened.
        assertTrue(screenTexts(main).toString(), screenTexts(main).contains("ID:800"))
        tap(find<MineFragment>((main as MainActivity).supportFragmentManager).view!!.findViewById(R.id.user_info_layout))
        val edit = next<UpdateUserInfoActivity>(main)
        // The form opens with the stored nickname.
        assertEquals("编辑达人", content(edit, R.id.nicheng))

        // Two spaces count as no nickname: the form shows 请输入昵称 and stays open.
        typeNickname(edit, "  ")
        tap(edit.findViewById(R.id.confirm_text))
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        typeNickname(edit, "改名达人")
        tap(edit.findViewById(R.id.sex_text))
        // Sex column index 1; the reload below reads 女.
        pick(1)
        tap(edit.findViewById(R.id.birthday))
        pick(-1, 5, 14)  // the picker opens on the stored 2000-01-01
        tap(edit.findViewById(R.id.address_text))
        // Province index 1 and its first city; the expected text is built from the same OptionData
        // lists, joined by one space.
        pick(1, 0)
        // Fills areaList1 and areaList2 before they are indexed.
        OptionData.getAreaList(edit)
        val area = OptionData.areaList1[1].name + " " + OptionData.areaList2[1][0].name
        assertEquals(area, content(edit, R.id.address_text))
        tap(edit.findViewById(R.id.confirm_text))
        // A valid save finishes the form.
        assertTrue(edit.isFinishing)

        // A new form loads the profile on its own, so all four values must have been stored, not
        // just left on the old screen.
        val again = Robolectric.buildActivity(UpdateUserInfoActivity::class.java).setup().get()
        TestServer.settle()
        assertEquals(listOf("改名达人", "女", "2000-06-15", area),
            listOf(R.id.nicheng, R.id.sex_text, R.id.birthday, R.id.address_text).map { content(again, it) })
    }

    @Test
    fun myWorksFavouritesAndLikesListAndADeletedWorkIsGone() {
        val main = meTab("13800000800") as MainActivity
        val mine = find<MineFragment>(main.supportFragmentManager)
        // The me page's three VodListFragments in pager order: works, favourites, likes.
        val lists = mine.childFragmentManager.fragments.filterIsInstance<VodListFragment>()
        // Each page is selected and settled before its list is read, so that list has loaded.
        val ids = (0..2).map { tab ->
            mine.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = tab
            TestServer.settle()
            lists[tab].mList.map { it.id }
        }
        // User 800's works are posts 801 then 800; one favourite (1) and one like (3).
        assertEquals(listOf(listOf(801, 800), listOf(1), listOf(3)), ids)

        mine.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        TestServer.settle()
        val works = lists[0].view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Both works are laid out; row 0 is post 801.
        assertEquals(2, works.childCount)
        // The row's more button, then delete, then confirm in the tip dialog; the list drops 801
        // without a reload.
        tap(works.getChildAt(0).findViewById(R.id.more_img_tip))
        tap(works.getChildAt(0).findViewById(R.id.delete_tip_text))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals(listOf(800), lists[0].mList.map { it.id })

        // A second app start loads the list again, so 801 is gone on the server too.
        val reopened = meTab("13800000800") as MainActivity
        val list = find<MineFragment>(reopened.supportFragmentManager).childFragmentManager.fragments.filterIsInstance<VodListFragment>()[0]
        assertEquals(listOf(800), list.mList.map { it.id })
    }

    @Test
    fun anotherUserIsFollowedBlockedFoundInTheBlacklistAndUnblocked() {
        val main = meTab("13800000802") as MainActivity
        // Opens the list behind fensi_layout and taps the row of 路人阿甲.
        tap(find<MineFragment>(main.supportFragmentManager).view!!.findViewById(R.id.fensi_layout))
        val fans = next<Activity>(main)
        tap(row(fans.window.decorView, "路人阿甲"))
        // The intent is kept so the user page can be rebuilt after following and read afresh.
        val intent = shadowOf(fans).nextStartedActivity
        var page = open<UserInfoActivity>(intent)
        assertTrue(screenTexts(page).toString(), screenTexts(page).containsAll(listOf("路人阿甲", "ID:801")))
        // Fan count before following, for the comparison after reopening.
        val fansBefore = page.findViewById<TextView>(R.id.fensi_num_text).text.toString().toInt()

        tap(page.findViewById(R.id.guanzhu_layout))
        page = open(intent)
        // Reopened from the same intent: the count rose by exactly one.
        assertEquals(fansBefore + 1, page.findViewById<TextView>(R.id.fensi_num_text).text.toString().toInt())
        assertEquals(View.GONE, page.findViewById<View>(R.id.guanzhu_layout).visibility)

        // The header's more button opens UserMoreDialogFragment; lahei_text there puts the user on
        // the blacklist the test opens next.
        tap(page.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        tap(find<UserMoreDialogFragment>(page.supportFragmentManager).view!!.findViewById(R.id.lahei_text))

        main.findViewById<ViewPager>(R.id.viewpager_main_mine).currentItem = 2  // the menu tab (更多)
        TestServer.settle()
        tap(find<MineMoreFragment>(main.supportFragmentManager).view!!.findViewById(R.id.heimingdan))
        val black = next<Activity>(main)
        val list = find<BlackNameListFragment>((black as android.support.v4.app.FragmentActivity).supportFragmentManager)
        // Taps yichu_text in 路人阿甲's row and confirms; the row must leave the shown list at once.
        tap(row(list.view!!, "路人阿甲").findViewById(R.id.yichu_text))
        tap(find<AppTipDialogFragment>(black.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertFalse(texts(list.view!!).contains("路人阿甲"))
        // A new screen from the blacklist's own intent loads it again without the user.
        val reopened = open<Activity>(black.intent)
        assertFalse(screenTexts(reopened).contains("路人阿甲"))
    }
}
