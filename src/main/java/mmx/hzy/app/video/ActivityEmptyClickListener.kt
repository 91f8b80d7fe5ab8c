package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/**
 * Shared click handler that does nothing past the fast-click check; also the click handler for
 * paishe_text, which is hidden in VideoPlayFragmentActivity.
 */
object ActivityEmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
    }

}
