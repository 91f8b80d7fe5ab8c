/*
 * Binds each row's header_icon_img to the head icon of the entry at the same position in list,
 * drawn as a circle. Rows are read from list, not from the data given to BaseRecyclerAdapter, so
 * the two must stay the same length. The class is open for subclassing.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import mmx.hzy.app.R

/** The viewer strip of a live room: one head icon per viewer. */
open class ZhiboPersonAdapter(private val list: ArrayList<PersonInfoBean>, layoutId: Int, data: List<PersonInfoBean>) :
    BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.header_icon_img).setCircleImageUrl(list[position].headIcon)
    }
}
