package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

/** When the list gets shorter (the keyboard or the panel opened), the last message is kept in sight. */
class InitDataLayoutListener(private val owner: ChatRecyclerDataCustom, private val recyclerView: RecyclerView) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val count = owner.mAdapter?.itemCount ?: 0
        if (bottom < oldBottom && count > 0) recyclerView.post { recyclerView.scrollToPosition(count - 1) }
    }
}
