package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the chat list adapters: twelve row layouts chosen by view type (1 tip, -1 limit tip,
 * then 2..11 for text, image, voice, video and location, other side then own side) over the
 * rows of mIdHeadList.
 */
abstract class ChatRecyclerAdapterCustom(
    headLayoutId1: Int, headLayoutId2: Int, headLayoutId3: Int, headLayoutId4: Int, headLayoutId5: Int,
    headLayoutId6: Int, headLayoutId7: Int, headLayoutId8: Int, headLayoutId9: Int, headLayoutId10: Int,
    headLayoutId11: Int, headLayoutId12: Int, private val mIdHeadList: List<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layouts = intArrayOf(headLayoutId1, headLayoutId2, headLayoutId3, headLayoutId4, headLayoutId5,
        headLayoutId6, headLayoutId7, headLayoutId8, headLayoutId9, headLayoutId10, headLayoutId11, headLayoutId12)

    abstract override fun getItemViewType(position: Int): Int

    abstract fun getViewHolder(itemView: View): RecyclerView.ViewHolder

    abstract fun initView(viewHolder: RecyclerView.ViewHolder, position: Int)

    override fun getItemCount(): Int = mIdHeadList.size

    /** The row's place in the list now (rows may have been added or removed since it was bound). */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int = holder.adapterPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val index = when (viewType) {
            1 -> 0
            -1 -> 1
            else -> viewType.coerceIn(2, layouts.size - 1)
        }
        return getViewHolder(LayoutInflater.from(parent.context).inflate(layouts[index], parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder, position)
    }
}
