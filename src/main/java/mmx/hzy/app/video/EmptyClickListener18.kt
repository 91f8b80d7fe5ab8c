package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/**
 * Shared click handler that does nothing past the fast-click check.
 */
object EmptyClickListener18 :
        View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
    }
}
