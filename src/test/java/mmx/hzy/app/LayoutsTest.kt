/*
 * Inflates every layout XML under src/main/res/layout through an AppCompat-themed context and
 * collects one line per failure, so a single assertion reports all broken layouts at once.
 */
package mmx.hzy.app

import android.support.v7.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Each layout of src/main/res inflates with the app's theme: its views, drawables, colours, styles and strings all resolve. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar)
        val inflater = LayoutInflater.from(context)
        val failed = ArrayList<String>()
        // The folder is read relative to the working directory, so listFiles is null and the test
        // fails here unless it runs from the module root. Sorting keeps the failure report in a
        // stable order.
        val files = File("src/main/res/layout").listFiles()!!.sortedBy { it.name }
        for (file in files) {
            val name = file.name.removeSuffix(".xml")
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            try {
                // A merge layout can only inflate attached to a parent, so attachToRoot is true
                // exactly when the file's text contains a merge tag.
                inflater.inflate(id, FrameLayout(context), file.readText().contains("<merge"))
            } catch (e: Exception) {
                // Walks the cause chain to its last element and reports that innermost throwable
                // rather than the outer inflate wrapper.
                failed.add(name + ": " + generateSequence(e as Throwable) { it.cause }.last())
            }
        }
        // A floor on the file count, so an empty or wrong folder cannot pass with no failures.
        assertTrue(files.size > 100)
        assertEquals("", failed.joinToString("\n"))
    }
}
