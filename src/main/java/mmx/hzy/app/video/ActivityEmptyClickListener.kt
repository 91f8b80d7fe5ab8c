package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/**
 * Click handler for paishe_text, which is hidden in this activity.
 */
object ActivityEmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
    }

}
