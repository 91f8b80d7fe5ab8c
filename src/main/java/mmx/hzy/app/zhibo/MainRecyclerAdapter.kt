/*
 * Binds each live room in list to a full-screen item: status-dependent loading, fail and cover
 * layers, header and texts, click listeners, and nested praise and comment lists built by the
 * fragment. During a full bind, the comment list's adapter is stored in that RecyclerView's tag. A
 * later partial update carrying the payload "comment" reads it back and refreshes only the
 * comments instead of rebinding the whole item. Both paths index rooms from list, not from the
 * base class's datas.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * 直播列表适配器
 */
class MainRecyclerAdapter(private val fragment: ZhiboRoomListMultiFragment,
                          private val list: ArrayList<ZhiboRoomInfo>,
                          private val recyclerView: RecyclerView,
                          private val topMargin: Int,
                          layoutId: Int,
                          datas: List<ZhiboRoomInfo?>?)
    : BaseRecyclerAdapter<ZhiboRoomInfo>(layoutId, datas) {
    /**
     * initView only binds holders of this type and returns early for any other.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * An empty payload list means a full bind and is passed to the two-argument overload;
     * otherwise only the recognised payloads are applied to the existing views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
        if (payloads.isEmpty()) {//payloads.isEmpty()---说明是完整绑定，不是局部刷新
            onBindViewHolder(holder, position)
        } else {
            val realPosition = holder.getRealPosition()
            // The holder's real position must lie inside list, e.g. 0..4 for 5 rooms, so a holder
            // that no longer matches a room returns without touching its views.
            if (realPosition < 0 || realPosition > list.size - 1) {
                return
            }
            val itemView = holder.itemView
            val info = list[position]

            for (payloadsItem in payloads) {
                LogUtil.show("payloadsItem:" + payloadsItem, "onBindViewHolder")
                // Only the "comment" payload is acted on; any other payload is logged and ignored.
                if (payloadsItem == "comment") {//评论
                    // The tag holds the comment adapter only after a full bind; if it is missing
                    // or of another type, the refresh is skipped and only logged.
                    if (itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag != null && itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag is BaseRecyclerAdapter<*>) {
                        LogUtil.show("tag保存adapter成功", "onBindViewHolder")
                        val adapter: BaseRecyclerAdapter<*> = itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag as BaseRecyclerAdapter<*>
                        adapter?.notifyDataSetChanged()
                    } else {
                        LogUtil.show("tag保存adapter失败", "onBindViewHolder")
                    }
                }
            }
        }
    }

    /**
     * Full bind for one room: sets layer visibility from zhiboStatus, fills static texts and
     * images, builds the nested lists through the fragment and wires every click listener.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) {
            return
        }
        val info = list[position]
        val itemView = holder.itemView
        //按直播状态切换加载中、加载失败提示和封面图的显示
        when (info.zhiboStatus) {
            2 -> {
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.VISIBLE)
            }
            5 -> {
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.GONE)
            }
            4 -> {
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.VISIBLE)
            }
            3 -> {
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.GONE)
            }
            1 ->{
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.VISIBLE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.VISIBLE)
            }
            else ->{
                itemView.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).setVisibility(View.VISIBLE)
                itemView.findViewById<LinearLayout>(R.id.load_fail_tip_layout).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.bg_img).setVisibility(View.VISIBLE)
            }
        }

        // Retry, exit and more-rooms listeners are built per bind with this adapter and the
        // current room, so recycled views act on the room now shown.
        itemView.findViewById<LinearLayout>(R.id.chongxin_jiazai_text).setOnClickListener(RetryLoadClickListener(this, info))
        // A recycled holder still carries the previous room's comment adapter in its tag; clearing
        // it here means a failed rebuild below cannot leave a stale adapter for payload refreshes.
        if (itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag != null) {
            if (itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag is BaseRecyclerAdapter<*>) {
                itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag = null
            }
        }
        itemView.findViewById<ImageView>(R.id.tuichu_img).setOnClickListener(ExitClickListener(this, info))
        // Pushes the placeholder view down by topMargin from the constructor; only the second
        // margin argument is non-zero.
        viewSetLayoutParamsMarginLinear(itemView.findViewById(R.id.view_temp_zhibo_room), 0, topMargin, 0, 0)
        itemView.findViewById<ImageView>(R.id.bg_img).setImageURLRound(info.frontImg, 0)
        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl("http://media.example/webStorage/web_15970283162756124.jpg")
        itemView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl("http://media.example/webStorage/web_15970283162756124.jpg")
        itemView.findViewById<TextViewApp>(R.id.name_text).setText(itemView.resources.getString(R.string.app_name))
        itemView.findViewById<TextViewApp>(R.id.dianzan_num_text).setText("点赞：8954")
        itemView.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).setText("欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法违规。欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法 违规。")
        // The praise list is always built, even when empty, but its view is hidden when praiseList
        // has no entries.
        fragment.initMainPersonRecyclerAdapter(itemView.findViewById(R.id.recycler_view_person), info.praiseList)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_person).setVisibility(if (info.praiseList.isEmpty()) View.GONE else View.VISIBLE)
        //创建评论列表的adapter对象
        val adapter2: BaseRecyclerAdapter<DataInfoBean> = fragment.initMainCommentRecyclerAdapter(itemView.findViewById(R.id.recycler_view_comment), info.commentList)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).setVisibility(if (info.commentList.isEmpty()) View.GONE else View.VISIBLE)
        //保存adapter
        itemView.findViewById<RecyclerView>(R.id.recycler_view_comment).tag = adapter2//保存adapter，后续局部刷新使用
        // These listeners are shared objects that take no room info, so every item gets the same
        // instances.
        itemView.findViewById<ImageView>(R.id.care_img).setOnClickListener(CareClickListener)
        itemView.findViewById<LinearLayout>(R.id.user_info_tip_layout).setOnClickListener(UserInfoTipClickListener)
        itemView.findViewById<ImageView>(R.id.care_img_bot).setOnClickListener(CareBotClickListener)
        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(HeaderIconClickListener)
        itemView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setOnClickListener(HeaderIconBotClickListener)
        itemView.findViewById<TextViewApp>(R.id.person_num_text).setText("1000")
        itemView.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(PersonNumClickListener)
        itemView.findViewById<TextViewApp>(R.id.gengduo_zhibo_text).setOnClickListener(MoreZhiboClickListener(this, info))
        itemView.findViewById<TextViewApp>(R.id.comment_text).setOnClickListener(CommentClickListener)
        itemView.findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener(ZhiboMoreClickListener)
        itemView.findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(GiftClickListener)
        itemView.findViewById<ImageView>(R.id.zhibo_dianzan_img).setOnClickListener(LikeClickListener)
        itemView.findViewById<ImageView>(R.id.zhibo_gwc).setOnClickListener(CartClickListener)
    }
}
