/*
 * A long press on a top-level comment passes it to the fragment's onLongClickOperate with false
 * and always consumes the event.
 */
package mmx.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class MainLongClickListener(private val adapter: MainCommentAdapter, private val info: DataInfoBean) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        adapter.fragment.onLongClickOperate(info,false)
        return true
    }
}
