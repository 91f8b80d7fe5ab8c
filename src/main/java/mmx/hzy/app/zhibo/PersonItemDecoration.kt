package mmx.hzy.app.zhibo

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.util.AppUtil

/** Spacing between the viewer heads of a live room's horizontal viewer strip. */
class PersonItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = AppUtil.dp2px(4f)
        }
    }
}
