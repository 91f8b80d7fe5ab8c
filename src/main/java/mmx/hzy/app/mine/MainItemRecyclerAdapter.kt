package mmx.hzy.app.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * radius sets the image corner rounding for every row.
 */
class MainItemRecyclerAdapter(
    private val list: ArrayList<DataInfoBean>,
    private val radius:Int,
    resource:Int,
    listData:List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(resource,listData) {
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val v = holder.itemView
            // Rows read from list, not the listData handed to the base class, so position must
            // also be a valid index into list.
            val info = list[position]
            // Draws the bundled drawable with corners rounded by radius.
            setImageURLRound(v.findViewById<ImageView>(R.id.good_img), R.drawable.photo_temp2, radius)
            v.findViewById<TextViewApp>(R.id.name_text)
                .text = "Beats Solo Pro 无线降噪头戴式耳机 - 象牙白"

            v.findViewById<TextViewApp>(R.id.num_text)
                .text = "共1件"
            v.findViewById<TextViewApp>(R.id.price_text)
                .text = AppUtil.formatPriceWithRmb(2499.0)
        }
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}
