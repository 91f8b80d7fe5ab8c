package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context

/** The open activities (kept by BaseActivity) and which one the user sees. */
object AppManager {
    private val activities = ArrayList<Activity>()
    private var resumed: Activity? = null

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
        if (resumed === activity) resumed = null
    }

    fun setResumed(activity: Activity) {
        resumed = activity
    }

    fun setPaused(activity: Activity) {
        if (resumed === activity) resumed = null
    }

    /** true when the screen in front is of the class named className. */
    fun isForeground(context: Context?, className: String): Boolean {
        val top = resumed ?: return false
        return !top.isFinishing && top.javaClass.name == className
    }

    fun finishAllActivity() {
        ArrayList(activities).forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }
}
