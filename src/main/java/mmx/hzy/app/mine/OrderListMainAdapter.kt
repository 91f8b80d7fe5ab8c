/*
 * Binds each order row of a RecyclerView: shop logo and name, status text, first goods photo,
 * spec, count and price, then up to two action buttons chosen by the order's status. Row data
 * comes from the list field indexed by position, while the base adapter is given mDatas
 * separately. Status strings and every button handler go back to the OrderListFragment, and each
 * click listener receives the fragment, the bound order and its position.
 */
package mmx.hzy.app.mine

import android.annotation.SuppressLint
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
 * 订单列表适配器
 */
class OrderListMainAdapter(private val fragment: OrderListFragment, //Fragment
                           private val list: ArrayList<DataInfoBean>, //列表数据
                           private val radiusShop: Int, //店铺Logo圆角
                           private val radius: Int, //商品封面圆角
                           layoutIds: Int, mDatas: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutIds, mDatas) {
    /**
     * Rows use the shared MainViewHolder; initView binds nothing unless the holder is of that
     * type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Looks every view up by id on each bind and reads list[position], so list must hold at least
     * as many items as the adapter reports or this throws IndexOutOfBoundsException.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Both status text views further down receive the same string from
            // fragment.requestGetOrderStatusStr, which is called once per view with the whole
            // order bean.
            val dataInfoBean = list[position]
            // The logo uses radiusShop and the goods image uses radius, so the caller sets the two
            // corner sizes independently.
            holder.itemView.findViewById<ImageView>(R.id.shop_img).setImageURLRound(dataInfoBean.goodsInfo.shop.logo, radiusShop)
            holder.itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = dataInfoBean.goodsInfo.shop.name
            //订单状态
            holder.itemView.findViewById<TextViewApp>(R.id.order_status_text).text = fragment.requestGetOrderStatusStr(dataInfoBean)
            //订单状态
            holder.itemView.findViewById<TextViewApp>(R.id.order_status_text_bot).text = fragment.requestGetOrderStatusStr(dataInfoBean)

            //商品图片
            val photoList = AppUtil.getPhotoRealList(dataInfoBean.goodsInfo.goodSpec.photo)
            // Only the first real photo is shown; when getPhotoRealList returns an empty list, the
            // default placeholder drawable is loaded with the same corner radius instead.
            if (photoList.isNotEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(photoList[0], radius)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, radius)
            }
            holder.itemView.findViewById<TextViewApp>(R.id.name_text).text = dataInfoBean.goodsInfo.name
            holder.itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = dataInfoBean.goodsInfo.goodSpec.name
            // Builds the count label from goodNum, so goodNum 3 shows 共3件; the price below is the
            // spec's price formatted by AppUtil, not multiplied by the count.
            holder.itemView.findViewById<TextViewApp>(R.id.num_text).text = "共${dataInfoBean.goodNum}件"
            holder.itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(dataInfoBean.goodsInfo.goodSpec.price)

            // Hides both buttons before the status switch because views are recycled: without
            // this, a button shown for an earlier order in this holder would stay visible on a row
            // whose status shows fewer buttons, or none.
            holder.itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.GONE
            holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.GONE

            // Only statuses 0 to 7 show buttons, and any other value leaves both hidden. Branches
            // that show a single button always use action_text2, so a lone button keeps the same
            // slot.
            when (dataInfoBean.status) {
                0 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).text = "取消订单"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(CancelOrderClickListener(fragment, dataInfoBean, position))
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "付款"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(PayClickListener(fragment, dataInfoBean, position))
                }
                // RefundClickListener also backs the refund-details buttons of statuses 5, 6 and
                // 7; only the label set here differs.
                1 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "申请退款"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(RefundClickListener(fragment, dataInfoBean, position))
                }
                // Statuses 2 and 4 bind identically: a single delete button.
                2 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "删除订单"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(DeleteClickListener(fragment, dataInfoBean, position))
                }
                // Two buttons: view logistics in the first slot and confirm receipt in the second,
                // each with its own listener.
                3 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).text = "查看物流"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(LogisticsClickListener(fragment, dataInfoBean, position))
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "确认收货"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(ReceiveClickListener(fragment, dataInfoBean, position))
                }
                4 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "删除订单"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(DeleteClickListener(fragment, dataInfoBean, position))
                }
                5 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "退款详情"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(RefundClickListener(fragment, dataInfoBean, position))
                }
                // The only branch pairing refund details with delete, in the first and second
                // slots respectively.
                6 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).text = "退款详情"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(RefundClickListener(fragment, dataInfoBean, position))

                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "删除订单"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(DeleteClickListener(fragment, dataInfoBean, position))
                }
                7 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).text = "退款详情"
                    holder.itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(RefundClickListener(fragment, dataInfoBean, position))
                }
            }
        }
    }
}
