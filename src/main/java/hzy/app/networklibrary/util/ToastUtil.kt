/*
 * Shows short toasts through the application context, so a queued toast holds no Activity; a null
 * context or an empty message shows nothing.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** A short toast at the bottom. */
fun showToast(context: Context?, msg: String?) {
    if (context == null || msg.isNullOrEmpty()) return
    Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastExt")
fun Context.showToast(msg: String?) = showToast(this, msg)

/** A short toast in the middle of the screen. */
fun showToastCenterText(context: Context?, msg: String?) {
    if (context == null || msg.isNullOrEmpty()) return
    val toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

@JvmName("showToastCenterTextExt")
fun Context.showToastCenterText(msg: String?) = showToastCenterText(this, msg)
