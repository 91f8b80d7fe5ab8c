/*
 * Binds each row of a vertical short-video list, setting up the MyVodPlayer, its thumbnail and the
 * overlay of author, like, comment, gift and share controls for one DataInfoBean. initView runs
 * for every bind and looks up views from the row each time, creating fresh listener objects that
 * hold the row view, this adapter and the bean, so a recycled row never keeps an older bean's
 * handlers. Layout depends on VideoPlayFragment: isFromMain() adds botMargin below the controls,
 * and a vodRequestEvent with isLocalVod true hides the social overlay and only plays the clip.
 * Listeners reach the fragment back through the fragment property.
 */
package mmx.hzy.app.video

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.MarqueeText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import mmx.hzy.app.R

/**
 *  短视频
 */
class VideoPlayMainAdapter(private val videoPlayFragment: VideoPlayFragment, private val list: ArrayList<DataInfoBean>, val dp24: Int, private val botMargin: Int, val baseActivity: BaseActivity,
                           val dp12: Int, val eventType: String,
                           private val radius: Int, layoutId: Int,
                           data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {
    /** The screen, as the row listeners reach it. */
    val fragment: VideoPlayFragment get() = videoPlayFragment

    /**
     * Fills one row for the item at position. The work follows a fixed order: touch and gesture
     * wiring, player chrome, thumbnail sizing, then either the local-clip branch or the full
     * social overlay. The thumbnail scale chosen in the sizing step is stored in
     * bean.isCenterCrop, and the image load at the end of each branch reads it.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // getViewHolder always returns a MainViewHolder, so this guard returns early only for a
        // holder built some other way.
        if (holder !is MainViewHolder) {
            return
        }
        // position indexes the constructor's list, not the data handed to the base adapter, so
        // both must hold the same items in the same order.
        val bean = list[position]
        val touchView = holder.itemView.findViewById<View>(R.id.view_temp)
        touchView.isClickable = true
        // Rows opened from the main screen reserve botMargin more space at the bottom, for example
        // dp24 = 72 plus botMargin = 150 gives a 222 px bottom margin on the touch layer.
        if (videoPlayFragment.isFromMain()) {
            holder.itemView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginRelative(0, 0, 0, dp24 + botMargin)
        } else {
            holder.itemView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginRelative(0, 0, 0, dp24)
        }
        // A new detector is built on every bind, so gestures act on the row's root view, its like
        // text and the bean currently shown.
        val gestureDetector = GestureDetector(baseActivity as Context?, VideoPlayFragment.GestureListener(holder.itemView.findViewById<View>(R.id.root_view) as RelativeLayout, videoPlayFragment, bean, holder.itemView.findViewById<View>(R.id.dianzan_text_part) as TextView))

        // Raw touches on the overlay layer go to the detector built above, which reports taps and
        // other gestures to the fragment's GestureListener.
        holder.itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(GestureTouchListener(gestureDetector))
        if (videoPlayFragment.vodRequestEvent?.isLocalVod == true) {
        }

        // The note animation gets the author's avatar only while it is visible; a hidden layout
        // keeps whatever image it had before.
        if (holder.itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
            holder.itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(bean.userInfo.headIcon)
        }
        // Drags on the player's progress bar go to TouchScrollListener, which holds this adapter
        // and the row's bean.
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(TouchScrollListener(this, bean))
        // Setting the fullscreen button and top container to 0 by 0 removes them from view without
        // changing the player's own layout.
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton.viewSetLayoutParamsWh(0, 0)
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer.viewSetLayoutParamsWh(0, 0)
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).rootLayout.setBackgroundColor(holder.itemView.resources.getColor(R.color.main_d6ebff))
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).total.setPadding(0, 0, dp12, 0)
        // Puts the shared MyVodPlayer into its short-video mode before any URL is set.
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
        // From the main screen the controls sit above the bottom bar: the background is cleared
        // and the bottom container, both progress bars and the second overlay layer are all lifted
        // by botMargin.
        if (videoPlayFragment.isFromMain()) {//从首页进来
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).bottomContainer.setBackgroundResource(0)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).bottomContainer.viewSetLayoutParamsMarginRelative(0, 0, 0, botMargin)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).bottomProgressBar.viewSetLayoutParamsMarginRelative(0, 0, 0, botMargin)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).loadingProgressBar.viewSetLayoutParamsMarginRelative(0, 0, 0, botMargin)
            holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsMarginRelative(0, 0, 0, botMargin)
        }
        // The state listener is replaced on each bind so player callbacks always refer to this row
        // and bean.
        holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VodPlayerStateListener(holder.itemView, this, bean))
        // A zero width or height would make the ratio below meaningless, so such items get
        // FIT_CENTER with a width of 0 and a height of -1.
        if (bean.imgWidth == 0 || bean.imgHeight == 0) {//原来发的内容没有保存图片的高度宽度数据
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.viewSetLayoutParamsWh(0, -1)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            bean.isCenterCrop = false
        } else {
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.viewSetLayoutParamsWh(-1, -1)
            // Float division gives the height-to-width ratio, for example 1920 / 1080 = 1.78 > 1.6
            // gives CENTER_CROP, while 720 / 1280 = 0.56 gives FIT_CENTER.
            if (bean.imgHeight / bean.imgWidth.toFloat() > 1.6f) {//长图视频
                bean.isCenterCrop = true
                holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                bean.isCenterCrop = false
                holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        // Local clips show only the player and thumbnail; the like column and author block are
        // hidden.
        if (videoPlayFragment.vodRequestEvent?.isLocalVod == true) {
            holder.itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
            holder.itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
            // The URL is stored with setUrlReal before setUp prepares the player with the same
            // URL.
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(bean.url)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(bean.url, "", 2)
            // Thumbnail source: photo if present; otherwise an http or https URL gets
            // getOssVodThumb() appended, checked case-insensitively, and any other URL, empty
            // included, is used unchanged.
            val photoUrls = if (bean.photo.isNullOrEmpty()) {
                if (bean.url.isNullOrEmpty()) {
                    bean.url
                } else {
                    if (bean.url.startsWith("http", true)) {//阿里视频
                        bean.url + getOssVodThumb()
                    } else {//其他视频
                        bean.url
                    }
                }
            } else {
                bean.photo
            }
            videoPlayFragment.getImgInfo(bean, photoUrls, holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView)
            // Loads the thumbnail with the isCenterCrop value set by the size check above and a
            // black placeholder.
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURLRound(photoUrls, 0, bean.isCenterCrop, 0, 0, R.drawable.default_placeholder_black)
        } else {
            // Network items show the like column and author block again, undoing a hide left on a
            // recycled row by a local clip.
            holder.itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
            if (videoPlayFragment.isFromMain()) {
                holder.itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).viewSetLayoutParamsMarginRelative(0, 0, 0, botMargin)
            }
            holder.itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<TextViewApp>(R.id.liwu_text_part).setOnClickListener(GiftClickListener(this, bean))
            // The like button shows as selected for any non-zero isPraise.
            holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = bean.isPraise != 0
            holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).setOnClickListener(LikeClickListener(holder.itemView, this, bean))
            holder.itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).setOnClickListener(CommentClickListener(this, bean))
            holder.itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility = View.VISIBLE
            holder.itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).setOnClickListener(VideoPlayShareClickListener(this, bean))
            // A non-zero popularizeId marks a promoted item: avatar, action button and name all
            // open PopularizeClickListener, and the button shows the sy_lj image instead of the
            // follow selector.
            if (bean.popularizeId != 0) {//是广告
                holder.itemView.findViewById<ImageView>(R.id.circle_img_person).setOnClickListener(PopularizeClickListener(this, bean))
                holder.itemView.findViewById<ImageView>(R.id.circle_img_person).setImageURLRound(bean.popularizeLogo, radius)
                holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setImageResource(R.drawable.sy_lj)
                holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(PopularizeClickListener(this, bean))
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = (bean.popularizeName)
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(PopularizeClickListener(this, bean))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.circle_img_person).setOnClickListener(UserInfoClickListener(this, bean))
                holder.itemView.findViewById<ImageView>(R.id.circle_img_person).setImageURLRound(bean.userInfo.headIcon, radius)
                //关注 已关注 判断 以及 自己不予以显示
                if (bean.userInfo.userId == getUserId(videoPlayFragment.mContext)) {//自己 关注按钮不显示
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                } else {
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setImageResource(R.drawable.vod_person_care_selector)
                    // Either care flag counts as followed; a followed author's button is both
                    // selected and invisible, so a visible button is always in the unfollowed
                    // state.
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = (bean.isCare != 0 || bean.userInfo.isCare != 0)
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = if (bean.isCare != 0 || bean.userInfo.isCare != 0) View.INVISIBLE else View.VISIBLE
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(CareClickListener(holder.itemView, this, bean))
                }
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = (bean.userInfo.nickname)
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(UserInfoClickListener(this, bean))
            }
            holder.itemView.findViewById<TextViewApp>(R.id.time_text_vod).text = bean.createTime.toSumTime()
            holder.itemView.findViewById<LinearLayout>(R.id.chakanxq_layout).setOnClickListener(ActivityEmptyClickListener)
            // Title wins over content; with neither the text is empty and the view is hidden
            // below.
            val sumConent = if (!bean.title.isNullOrEmpty()) bean.title else if (bean.content.isNullOrEmpty()) "" else bean.content
            holder.itemView.findViewById<TextViewApp>(R.id.view_text_dongtai).text = "播放" + bean.viewNum + "次"
            holder.itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = sumConent
            holder.itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).visibility = if (sumConent.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Mentions become two parallel arrays in the same order, "@nickname" and userId, which
            // putStrMultiAte uses to mark them in the decoded text; its result replaces the plain
            // text set above.
            if (bean.atInfo.isNotEmpty()) {
                val useridsArray = ArrayList<String>()
                val useridsArrayInt = ArrayList<Int>()
                for (id in bean.atInfo) {
                    useridsArray.add("@" + id.nickname)
                    useridsArrayInt.add(id.userId)
                }
                val userids = useridsArray.toTypedArray()
                val userIdsInt = useridsArrayInt.toTypedArray()
                holder.itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(holder.itemView.findViewById(R.id.content_text_dongtai),
                        baseActivity as Context, userids, userIdsInt, StringUtil.decode(sumConent), eventType, R.color.white, true)
            }
            // The ad span is applied after mention formatting, so it acts on the final text of the
            // content view.
            if (bean.popularizeId != 0) {//是广告
                videoPlayFragment.initAdSpan(holder.itemView.findViewById<TextView>(R.id.content_text_dongtai))
            }
            holder.itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).text = ("${bean.userInfo.nickname}创作的原声")
            holder.itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener(ActivityEmptyClickListener)
            if (bean.topicList.isEmpty() && bean.praiseList.isEmpty()) {
                holder.itemView.findViewById<LinearLayout>(R.id.topic_like_text_layout).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.topic_like_text_layout).visibility = View.GONE
            }
            //赞过列表
            if (bean.praiseList.isNotEmpty()) {
                holder.itemView.findViewById<LinearLayout>(R.id.like_text_layout).visibility = View.VISIBLE
                val userInfoInside = bean.praiseList[0]
                holder.itemView.findViewById<HeaderWithViewLayout>(R.id.user_head_icon_like).setHeadIcon(userInfoInside.headIcon)
                var nickNames = userInfoInside.nickname
                if (bean.praiseList.size > 1) {
                    val userInfoInside2 = bean.praiseList[1]
                    nickNames = nickNames + "," + userInfoInside2.nickname + if (bean.praiseList.size > 2) "等" else ""
                }
                holder.itemView.findViewById<TextViewApp>(R.id.like_name_text).text = "$nickNames 赞过"
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.like_text_layout).visibility = View.GONE
            }
            //话题列表
            if (bean.topicList.isNotEmpty()) {
                // Null topics are skipped, so content, names and ids all hold the same entries,
                // for example two topics give "#a #b " with names "#a" and "#b".
                val useridsArray = ArrayList<String>()
                val useridsArrayInt = ArrayList<Int>()
                var content = ""
                for (id in bean.topicList) {
                    if (id == null) {
                        continue
                    }
                    content += "#" + id.name + " "
                    useridsArray.add("#" + id.name)
                    useridsArrayInt.add(id.id)
                }
                val userids = useridsArray.toTypedArray()
                val useridsInt = useridsArrayInt.toTypedArray()
                // The topic line hides when every entry was null even though topicList was not
                // empty.
                holder.itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = if (userids.size == 0) View.GONE else View.VISIBLE
                holder.itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = AppUtil.putStrMultiAte(holder.itemView.findViewById(R.id.topic_text_dongtai),
                        baseActivity as Context, userids, useridsInt, content, eventType + "topic", R.color.white, true)
            } else {
                holder.itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = View.GONE
            }
            holder.itemView.findViewById<LinearLayout>(R.id.product_text_layout).visibility = View.GONE

            //更新点赞数量
            holder.itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = bean.praiseNum
            holder.itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = bean.commentNum
            // forwardNum is compared as a string; "0" shows the word 分享, any other value shows the
            // count.
            holder.itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = if (bean.forwardNum != "0") bean.forwardNum else "分享"
            if (bean.address.isNullOrEmpty() || bean.localCity.isNullOrEmpty()) {//地址是空
                holder.itemView.findViewById<LinearLayout>(R.id.address_text_layout).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.address_text_layout).visibility = View.GONE

                val addr = if (bean.address.isNullOrEmpty()) {
                    bean.localCity
                } else {
                    bean.address
                }
                holder.itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).text = addr
                holder.itemView.findViewById<TextViewApp>(R.id.address_sign_text_dongtai).text = "发现吃喝玩乐"
            }
            // The address row, like the details row and music title, shares the single
            // ActivityEmptyClickListener object.
            holder.itemView.findViewById<LinearLayout>(R.id.address_text_layout).setOnClickListener(ActivityEmptyClickListener)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(bean.url)
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(bean.url, "", 2)
            // Network thumbnails use photo if present, otherwise the URL with getOssVodThumb()
            // appended, without the http check used for local clips.
            val photoUrls = if (bean.photo.isNullOrEmpty()) {
                bean.url + getOssVodThumb()
            } else {
                bean.photo
            }
            videoPlayFragment.getImgInfo(bean, photoUrls, holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView)
            // Same load as the local branch, after the player has been given its URL.
            holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURLRound(photoUrls, 0, bean.isCenterCrop, 0, 0, R.drawable.default_placeholder_black)
        }
    }

    /**
     * Every row gets a MainViewHolder, which is the type initView requires.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}
