/*
 * Binds one row per good in an order. The base adapter gets the layout resource and listData,
 * while initView reads each row's DataInfoBean from list by position and fills in the image, name,
 * spec, count and price. getViewHolder wraps each row in a MainViewHolder, and initView checks for
 * that type before it binds anything.
 */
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
 * The goods of an order, one row each; radius sets the image corner rounding for every row.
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
            // Rows are read from list, not listData, so list must hold an item at every position
            // the base adapter binds, or this lookup throws IndexOutOfBoundsException.
            val info = list[position]
            // Shows this order row's good: its spec's first photo, name, spec, count and price.
            val photoList = AppUtil.getPhotoRealList(info.goodsInfo.goodSpec.photo)
            // When the photo list is empty, the placeholder drawable is shown with the same corner
            // radius as a real photo.
            if (photoList.isNotEmpty()) {
                v.findViewById<ImageView>(R.id.good_img).setImageURLRound(photoList[0], radius)
            } else {
                v.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, radius)
            }
            v.findViewById<TextViewApp>(R.id.name_text).text = info.goodsInfo.name
            v.findViewById<TextViewApp>(R.id.guige_tip_text).text = info.goodsInfo.goodSpec.name
            v.findViewById<TextViewApp>(R.id.num_text).text = "共${info.goodNum}件"
            v.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(info.goodsInfo.goodSpec.price)
        }
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}
