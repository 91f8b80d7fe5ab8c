/*
 * Binds each row to a single title text, showing selected items in a darker colour and fake bold.
 * The same adapter serves two lists: with isTopic set it shows the name after a '#', otherwise the
 * address, falling back to the city.
 */
package mmx.hzy.app.publish

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class MainTopicRecyclerAdapter(
        private val list: ArrayList<*>,
        private val isTopic: Boolean,
        layoutId: Int,
        items: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, items) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view: View = holder.itemView
            // Rows are read from the separate list field, not from the items given to the base
            // class, so the two must hold the same entries; a non-DataInfoBean element throws
            // ClassCastException.
            val dataInfo: DataInfoBean = list[position] as DataInfoBean
            val titleView: TextViewApp = view.findViewById(R.id.title_text_item)
            titleView.setTextColor(if(dataInfo.isSelectBase)
                    view.resources.getColor(R.color.main_gray_34)
                else view.resources.getColor(R.color.main_6e81a0))
            // Set on every bind so a recycled row that was selected does not stay bold.
            titleView.paint.isFakeBoldText = dataInfo.isSelectBase
            if (isTopic) {
                view.findViewById<TextViewApp>(R.id.title_text_item).text = "#${dataInfo.name}"
            } else {
                // For example, an empty address and a null city give a blank title, while address
                // "X" shows "X" whatever the city.
                view.findViewById<TextViewApp>(R.id.title_text_item).text = if (dataInfo.address.isNullOrEmpty())dataInfo.city?:"" else dataInfo.address
            }
        }
    }
}
