package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter

/**
 * Row taps of the live rooms' comment and viewer strips: the rows open nothing themselves (the
 * strips' own buttons do), so a tap is taken and dropped.
 */
class CommentItemClickListener : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
    }
}
