/*
 * A click listener that only runs the fast-click check and does nothing else.
 */
package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.util.AppUtil

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
        }
    }
}
