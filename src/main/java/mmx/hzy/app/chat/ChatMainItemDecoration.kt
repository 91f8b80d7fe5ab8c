/*
 * Pulls every chat row after the first up by 6dp by giving it a negative top offset, so
 * neighbouring rows overlap.
 */
package mmx.hzy.app.chat

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.util.AppUtil

/**
 *  RecyclerView item间距
 */
class ChatMainItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect?,
        view: View?,
        parent: RecyclerView?,
        state: RecyclerView.State?
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val integer = parent?.getChildPosition(view)
        // Position 0 and a null position keep the default offsets, so the first row is never
        // shifted.
        if (integer != null && integer != 0) {
            outRect?.top = -AppUtil.dp2px(6f)
        }
    }
}
