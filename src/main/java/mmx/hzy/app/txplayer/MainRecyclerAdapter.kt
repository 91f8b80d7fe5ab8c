/*
 * Binds each DataInfoBean in a full-screen short-video feed to its recycled item view, driven by
 * mode flags and location data read from the owning TxVideoPlayFragment. Every bind sizes spacers
 * by feed mode, restores seekbar progress, and picks the cover scale from the stored image size. A
 * local video (vodRequestEvent.isLocalVod) then gets only its cover. Any other item gets the full
 * overlay: distance or relationship tag, like, comment, share and gift buttons, an author or ad
 * header, @mentions, topics, likers and address. Each clickable element gets a small listener
 * object built from this adapter and the bound item, and those listeners reach the screen through
 * `fragment`.
 */
package mmx.hzy.app.txplayer

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.amap.api.maps.model.LatLng
import com.umeng.socialize.bean.SHARE_MEDIA

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.image.setImageURLRound

import java.text.DecimalFormat

import mmx.hzy.app.R
import kotlinx.android.synthetic.main.txpalyer_item_video_play.view.*

class MainRecyclerAdapter(
    private val owner: TxVideoPlayFragment,
    private val items: ArrayList<DataInfoBean>,
    private val dp60: Int,
    private val dp1: Int,
    private val botMargin: Int,
    private val decimalFormat: DecimalFormat,
    val eventType: String,
    private val radius: Int,
    val baseActivity: BaseActivity,
    layoutId: Int,
    data: MutableList<DataInfoBean>,
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    /** The feed screen, as the item listeners reach it. */
    val fragment: TxVideoPlayFragment get() = owner

    // Every item view is wrapped in a MainViewHolder, which is the only holder type initView
    // binds.
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    // Views are recycled, so this rewrites the visibility, text and listeners of each overlay
    // element on every bind rather than relying on layout defaults.
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left untouched.
        if (holder !is MainViewHolder) return
        // Binding reads `items`, not the base adapter's `data`, so every position the base adapter
        // hands in must be a valid index into `items`.
        val self = items[position]
        holder.itemView.apply {
            if (owner.isFromMain()) {
                // In the main-feed mode the player's empty spacer gets height dp60; in every other
                // mode it shrinks to dp1, with -1 passed as the width either way.
                viewSetLayoutParamsWh(vod_player.findViewById(R.id.empty_view), -1, dp60)
            } else {
                viewSetLayoutParamsWh(vod_player.findViewById(R.id.empty_view), -1, dp1)
            }
            //音符动画刷新
            if (music_note_layout.visibility == View.VISIBLE) {
                // The note animation is only refreshed with the author's avatar while it is
                // showing.
                music_note_layout.setImageUrl(self.userInfo.headIcon)
            }
            // Progress is restored from the item, so a recycled row shows how far this video had
            // played.
            vod_player.findViewById<SeekBar>(R.id.seekbar_short_video).progress = self.progress
            // The maximum never drops below 1000: a maxProgress of 300 gives 1000, one of 5000
            // stays 5000.
            vod_player.findViewById<SeekBar>(R.id.seekbar_short_video).max =
                Math.max(self.maxProgress, 1000)
            // The touch listener is given both the adapter and this item, so seeking acts on the
            // bound video.
            vod_player.findViewById<SeekBar>(R.id.seekbar_short_video)
                .setOnTouchListener(MainRecyclerTouchListener(this@MainRecyclerAdapter, self))
            if (owner.isFromMain()) {
                // Only the main feed lifts the temporary video view by botMargin.
                viewSetLayoutParamsMarginRelative(
                    view_temp_vod,
                    0, 0, 0,
                    botMargin
                )
            }

            // The status listener is given the item view as well as the adapter and item, so
            // playback events can update this row.
            vod_player.setVodStatusListener(
                VodPlayStatusListener(
                    this,
                    this@MainRecyclerAdapter,
                    self
                )
            )
            // The fragment wires the row's gesture handling, passing the like view so a gesture on
            // the root can drive it.
            owner.initItemTouch(root_view, self, dianzan_text_part)
            //设置宽高
            if (self.imgWidth != 0 && self.imgHeight != 0) {
                // Both dimensions are nonzero here, so the ratio below never divides by zero.
                vod_player.findViewById<ImageView>(R.id.iv_cover).apply {
                    viewSetLayoutParamsWh(this, -1, -1)
                    // Tall media fills the screen: 1080x1920 gives 1.78 > 1.6 and uses
                    // CENTER_CROP, while 1080x1350 gives 1.25 and uses FIT_CENTER. The choice is
                    // saved in centerCrop because the image load further down reads it.
                    if (self.imgHeight.toFloat() / self.imgWidth > 1.6F) {
                        self.centerCrop = true
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        self.centerCrop = false
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }
            } else {
                vod_player.findViewById<ImageView>(R.id.iv_cover).apply {
                    // With no known size, the cover gets width 0 and FIT_CENTER, and centerCrop is
                    // cleared.
                    viewSetLayoutParamsWh(this, 0, -1)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    self.centerCrop = false
                }
            }

            // A null request event counts as not local, so the full overlay is shown.
            if (owner.vodRequestEvent?.isLocalVod == true) {
                dianzan_text_part_layout.visibility = View.GONE
                person_content_layout.visibility = View.GONE

                // The cover URL is the photo if present; otherwise the video URL, with the OSS
                // thumbnail suffix added only to URLs starting with "http" (any case). A null or
                // empty URL passes through unchanged.
                var mImg = if (self.photo.isNullOrEmpty()) {
                    if (self.url.isNullOrEmpty()) {
                        self.url
                    } else {
                        if (self.url.startsWith("http", true)) {
                            self.url + getOssVodThumb()
                        } else {
                            self.url
                        }
                    }
                } else {
                    self.photo
                }

                // getImgInfo is called with the same URL before the image load starts.
                owner.getImgInfo(
                    self, mImg, vod_player.findViewById(R.id.iv_cover)
                )

                vod_player.findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                    mImg,
                    0,
                    self.centerCrop,
                    0,
                    0,
                    R.drawable.default_placeholder_black
                )
            } else {
                dianzan_text_part_layout.visibility = View.VISIBLE
                if (owner.isFromMain()) {
                    viewSetLayoutParamsMarginRelative(
                        dianzan_text_part_layout,
                        0, 0, 0,
                        botMargin
                    )
                }
                person_content_layout.visibility = View.VISIBLE


                // The relationship tag is visible only when isFromQita is true; its text is still
                // set below in every mode.
                guanxi_tip_text_vod.visibility = if (owner.isFromQita()) View.VISIBLE else View.GONE
                // 1.计算距离
                var distance =
                    if (owner.getMContext().getLatitude() != 0.0 && self.userInfo.lat != 0.0) {
                        var latLng =
                            LatLng(owner.getMContext().getLatitude(), owner.getMContext().getLongitude())
                        MapNaviUtils.calculateDistance(
                            latLng,
                            LatLng(self.userInfo.lat, self.userInfo.lon)
                        )
                    } else {
                        0.0
                    }
                //2.格式化距离
                var distanceStr: String
                // The distance is treated as meters. 2345 gives km 2.345 and "2.345"-style km
                // output; 350 gives km 0.35 and 350 formatted with decimalFormat plus "m"; 0.4
                // gives "<1m".
                if (distance != 0.0) {
                    var km = distance / 1000.0
                    if (km >= 1) {
                        distanceStr = AppUtil.formatPrice(km) + "km"
                    } else if (km >= 0.001) {
                        distanceStr =
                            AppUtil.formatPrice(1000.0 * km, true, decimalFormat) + "m"
                    } else {
                        distanceStr = "<1m"
                    }
                } else {
                    // An empty string makes the tag read just "同城". Following beats friend, and
                    // friend beats distance.
                    distanceStr = ""
                }

                //3.判断好友，关注
                guanxi_tip_text_vod.text =
                    if (owner.isFromCare()) "已关注"
                    else if (owner.isFromHaoyou()) "好友"
                    else if (distanceStr.isEmpty()) "同城"
                    else "同城：" + distanceStr

                //打赏
                liwu_text_part.setOnClickListener(GiftClickListener(this@MainRecyclerAdapter, self))

                //点赞
                dianzan_text_part.isSelected = (self.isPraise != 0)
                // The like state comes from isPraise being nonzero. The listener also gets the
                // item view so it can refresh this row.
                dianzan_text_part.setOnClickListener(LikeClickListener(this, this@MainRecyclerAdapter, self))
                //评论
                pinglun_text_part.setOnClickListener(CommentClickListener(this@MainRecyclerAdapter, self))
                //分享
                fenxiang_text_part.visibility = View.VISIBLE
                // The share button is forced visible because recycled rows may have hidden it.
                fenxiang_text_part.setOnClickListener(ShareClickListener(this@MainRecyclerAdapter, self))

                //头像
                if (self.popularizeId != 0) {
                    //广告
                    circle_img_person.setOnClickListener(PopularizeClickListener(this@MainRecyclerAdapter, self))
                    // A nonzero popularizeId turns the header into an ad: logo, action icon and
                    // name all open PopularizeClickListener, and the action icon uses a fixed
                    // drawable instead of the follow selector.
                    circle_img_person.setImageURLRound(
                        self.popularizeLogo,
                        radius
                    )

                    guanzhu_img_person.visibility = View.VISIBLE
                    guanzhu_img_person.setImageResource(R.drawable.sy_lj)
                    guanzhu_img_person.setOnClickListener(PopularizeClickListener(this@MainRecyclerAdapter, self))

                    name_text_vod.text = self.popularizeName
                    name_text_vod.setOnClickListener(PopularizeClickListener(this@MainRecyclerAdapter, self))

                } else {
                    // For ordinary posts the avatar and name both open the author's profile.
                    circle_img_person.setOnClickListener(UserInfoClickListener(this@MainRecyclerAdapter, self))
                    circle_img_person.setImageURLRound(
                        self.userInfo.headIcon,
                        radius
                    )

                    //关注
                    if (self.userInfo.userId == getUserId(owner.getMContext())) {
                        // On the viewer's own posts the follow button is hidden with INVISIBLE,
                        // which keeps its layout space.
                        guanzhu_img_person.visibility =
                            View.INVISIBLE
                    } else {
                        guanzhu_img_person.setImageResource(R.drawable.vod_person_care_selector)
                        // Following counts as true if either the item's or the author's isCare
                        // flag is nonzero; once followed, the button is hidden.
                        guanzhu_img_person.isSelected = (self.isCare != 0 || self.userInfo.isCare != 0)
                        guanzhu_img_person.visibility =
                            if (self.isCare != 0 || self.userInfo.isCare != 0) View.INVISIBLE
                            else View.VISIBLE

                        //关注
                        guanzhu_img_person.setOnClickListener(CareClickListener(this, this@MainRecyclerAdapter, self))
                    }
                    name_text_vod.text = self.userInfo.nickname
                    name_text_vod.setOnClickListener(UserInfoClickListener(this@MainRecyclerAdapter, self))
                }

                // createTime is rendered through toSumTime.
                time_text_vod.text = self.createTime.toSumTime()
                // An empty click listener makes this view clickable, so taps on it are consumed
                // here and not passed on to the row's own handling.
                chakanxq_layout.setOnClickListener { }
                //动态信息
                val content: String? = when {
                    // The title wins over content; if both are empty the text is blank and hidden.
                    !self.title.isNullOrEmpty() -> {
                        self.title
                    }
                    !self.content.isNullOrEmpty() -> {
                        self.content
                    }
                    else -> {
                        ""
                    }
                }
                //观看次数
                view_text_dongtai.text = "播放" + self.viewNum + "次"
                // Plain text is set first and replaced by the span-built text when there are
                // mentions.
                content_text_dongtai.text = content
                content_text_dongtai.visibility =
                    if (content.isNullOrEmpty()) View.GONE else View.VISIBLE

                // Parallel arrays are built so index i of the names ("@" + nickname) matches index
                // i of the user ids, as putStrMultiAte receives them.
                if (self.atInfo.isNotEmpty()) {
                    //对@用户文字的处理
                    val nicknames = ArrayList<String>()
                    val userIds = ArrayList<Int>()
                    for (i in self.atInfo) {
                        nicknames.add("@" + i.nickname)
                        userIds.add(i.userId)
                    }
                    val userArray = nicknames.toTypedArray()
                    val idArray = userIds.toTypedArray()
                    content_text_dongtai.text = AppUtil.putStrMultiAte(
                        content_text_dongtai,
                        baseActivity,
                        userArray,
                        idArray,
                        StringUtil.decode(content),
                        eventType,
                        R.color.white,
                        true
                    )
                }

                if (self.popularizeId != 0) {
                    // Ad styling is applied after mention handling, to the same text view.
                    owner.initAdSpan(content_text_dongtai)
                }

                //音频信息
                music_text_dongtai.text =
                    if (self.musicId != 0) self.musicName else self.userInfo.nickname + "创作的原声"
                // When musicId is 0, the label names the author's own original sound.
                music_text_dongtai.setOnClickListener(MusicInfoClickListener(this@MainRecyclerAdapter, self))
                // 1.话题点赞栏
                if (self.topicList.isEmpty() && self.praiseList.isEmpty()) {
                    topic_like_text_layout.visibility = View.GONE
                } else {
                    topic_like_text_layout.visibility = View.GONE
                }

                // 2.显示点赞列表
                if (self.praiseList.isNotEmpty()) {
                    like_text_layout.visibility = View.VISIBLE
                    // The first liker's avatar is shown. Names join at most two likers, plus "等"
                    // when there are more: [A,B,C] gives "A,B等 赞过" and [A] gives "A 赞过".
                    self.praiseList[0].run {
                        user_head_icon_like.setHeadIcon(this.headIcon)
                        var name = this.nickname // 拼接用户名
                        if (self.praiseList.size > 1) {
                            self.praiseList[1].run {
                                name += "," + this.nickname + if (self.praiseList.size > 2) "等" else ""
                            }
                        }
                        like_name_text.text = name + " 赞过"
                    }
                } else {
                    like_text_layout.visibility = View.GONE
                }

                //拼接话题文本
                if (self.topicList.isNotEmpty()) {
                    val topicList = ArrayList<String>()
                    val topicIds = ArrayList<Int>()
                    var strContent = ""
                    // Null topics are skipped. Each kept topic adds "#name " to the text and a
                    // matching name and id at the same index.
                    self.topicList.forEach {
                        if (it != null) {
                            strContent += "#" + it.name + " "
                            topicList.add("#" + it.name)
                            topicIds.add(it.id)
                        }
                    }
                    val topicListArray = topicList.toTypedArray()
                    val topicIdsArray = topicIds.toTypedArray()
                    // The topic line shows only if at least one topic was non-null. Its spans use
                    // eventType suffixed with "topic", so they are told apart from mention spans.
                    topic_text_dongtai.visibility =
                        if (topicListArray.isNotEmpty()) View.VISIBLE else View.GONE
                    topic_text_dongtai.text =
                        AppUtil.putStrMultiAte(
                            topic_text_dongtai,
                            baseActivity,
                            topicListArray,
                            topicIdsArray,
                            strContent,
                            eventType + "topic",
                            R.color.white,
                            true
                        )
                } else {
                    topic_text_dongtai.visibility = View.GONE
                }

                //4.处理商家链接
                product_text_layout.visibility = View.GONE
                //5.初始化点赞，评论，转发
                dianzan_text_part.text = self.praiseNum
                pinglun_text_part.text = self.commentNum
                // A forward count of exactly "0" shows the word "分享" instead of a number.
                fenxiang_text_part.text =
                    if (self.forwardNum == "0") "分享" else self.forwardNum

                //定位
                if (self.address.isNullOrEmpty() && self.localCity.isNullOrEmpty()) {
                    // The address row is hidden only when both city and address are empty; with
                    // only an address, just the city line is hidden.
                    address_text_layout.visibility = View.GONE
                } else {
                    address_text_layout.visibility = View.VISIBLE
                    address_text_dongtai.text = self.localCity ?: ""
                    address_text_dongtai.visibility =
                        if (self.localCity.isNullOrEmpty()) View.GONE else View.VISIBLE
                    address_sign_text_dongtai.text = self.address ?: ""
                }
                // As with the detail layout above, the empty listener makes the address row
                // swallow taps.
                address_text_layout.setOnClickListener { }
                // Unlike the local branch, this branch adds the thumbnail suffix whenever photo is
                // empty, whatever the URL.
                var mImg = if (self.photo.isNullOrEmpty()) {
                    self.url + getOssVodThumb()
                } else {
                    self.photo
                }
                owner.getImgInfo(self, mImg, vod_player.findViewById(R.id.iv_cover))
                // The image load reads centerCrop as set by the size check above, so that check
                // must run first.
                vod_player.findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                    mImg,
                    0,
                    self.centerCrop,
                    0,
                    0,
                    R.drawable.default_placeholder_black
                )
            }
        }
    }
}
