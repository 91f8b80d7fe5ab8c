/*
 * Gives every order list item but the first a negative top offset, pulling it up over the item
 * above.
 */
package mmx.hzy.app.mine

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.util.AppUtil

class OrderListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val integer = parent?.getChildPosition(view)
        // A null parent leaves the offset untouched; on a density-3 screen dp2px(10F) is 30 px, so
        // items at position 1 and later get top = -30.
        if (integer != null && integer != 0) {
            outRect?.top = -AppUtil.dp2px(10F)
        }
    }
}
