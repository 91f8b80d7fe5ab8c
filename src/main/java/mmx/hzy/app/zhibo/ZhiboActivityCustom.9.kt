package mmx.hzy.app.zhibo

import android.Manifest
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.util.ModuleUtil

/**
 * Set-up screen for the host's live room. initViewData runs with isAuto false for the first full
 * setup and true for later refreshes, which skip the one-time views and listeners.
 */
class ZhiboActivityCustom : AppBaseActivity() {

    companion object {
        /**
         * The screen opens only from the permission callback, so it never starts without camera
         * and microphone access.
         */
        fun newInstance(mContext: FragmentActivity) {
            ModuleUtil.requestPermissions(mContext,
                    object : BasePermission {
                        override fun superPermission() {
                            val intent = Intent(mContext, ZhiboActivityCustom::class.java)
                            mContext.startActivity(intent)
                        }
                    },
                    "视频直播，需要访问 \"摄像头和麦克风权限\"",
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    private var executorObjInstance2: ExecutorObjInstance? = null
    var mangheInfo: DataInfoBean? = null
    var zhiboRoomId: String? = null
    private val optionZhibo = KindInfoBean()
    var isAllowUpdateFengmian = false

    private val mListComment = ArrayList<JPushBean>()

    private lateinit var coverStr: String

    fun initViewData(info: ZhiboRoomInfo,
                     isAuto: Boolean) {
        // Only a manual call restarts the info timer. Cancelling first keeps a single timer
        // running, and automatic refreshes leave the current one alone.
        if (!isAuto) {
            cancelTimerZhiboInfo()
            startTimerZhiboInfo()
        }
        // Forced to 1 before fensi_tip_img reads it below, so the fan-group icon always shows as
        // selected whatever the server sent.
        info.isFansGroup = 1
        // This runs on every call, automatic refreshes included, so the audience list stays
        // current.
        requestGuanzhongList()
        if (!isAuto) {
            // 设置直播间头像
            this.findViewById<CircleImageView>(R.id.header_icon_img)
                    .setCircleImageUrl(info.userInfo.headIcon)

            this.findViewById<TextViewApp>(R.id.name_text).setText(info.userInfo.nickname)

            // 更新提示框
            executorObjInstance2?.delayInvoke(getMContext(), 10000L, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    // After 10 seconds, the head comment is removed only if it is a warning tip,
                    // then the tip text is hidden. If executorObjInstance2 is null, nothing is
                    // scheduled and the tip stays visible.
                    if (mListComment.isNotEmpty()) {
                        val model = mListComment[0]
                        if (model.isZhiboWarnTip != 0) {
                            mListComment.removeAt(0)
                            notifyCommentData()
                        }
                    }
                    this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text)
                            .visibility = View.GONE
                }
            })

            // 直播间信息
            this.findViewById<LinearLayout>(R.id.user_info_layout)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Ignores rapid repeat taps so the dialog is not stacked twice.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            val dialog = ZhiboPersonInfoDialogFragment.newInstance(
                                    info.userInfo.userId, 0, info,
                                    true,
                                    isOpenDengjiShenqing(),
                                    getDengjiInfo())
                            dialog.setMOnDismissListener(PersonDismissListener())
                            dialog.show(getMContext().getSupportFragmentManager(),
                                    ZhiboPersonInfoDialogFragment::class.java.name)
                        }
                    })

            // 标题
            var roomTitle = if (info.roomTitle == null) "" else info.roomTitle
            // A null title falls back to "", so setSelection(length) always gets a valid index and
            // puts the cursor at the end.
            this.findViewById<EditTextApp>(R.id.title_edit).setText(roomTitle)
            this.findViewById<EditTextApp>(R.id.title_edit).setSelection(roomTitle.length)

            this.findViewById<TextViewApp>(R.id.title_text).setText(roomTitle)

            // coverStr holds the current cover URL, or "" when there is none. Empty blocks the
            // confirm button and lets the cover be picked freely.
            coverStr = info.frontImg ?: ""
            if (info.frontImg.isNullOrEmpty()) {
                this.findViewById<ImageView>(R.id.cover_image)
                        .setImageURLRound(R.drawable.default_add_img_photo, AppUtil.dp2px(6f))
            } else {
                this.findViewById<ImageView>(R.id.cover_image)
                        .setImageURLRound(info.frontImg, AppUtil.dp2px(6f))
            }

            this.findViewById<ImageView>(R.id.cover_image).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // Once a cover exists, it can be replaced only while isAllowUpdateFengmian is
                    // true.
                    if (coverStr.isNotEmpty() && !isAllowUpdateFengmian) {
                        getMContext().showToast("直播间封面暂不允许修改")
                        return
                    }

                    initPictureSelector()
                }
            })

            // 分类
            optionZhibo.id = info.categoryType

            this.findViewById<TextViewApp>(R.id.category_text).setText(info.categoryName)

            this.findViewById<TextViewApp>(R.id.category_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    requestZhiboFenlei(this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.category_text), true, true)
                }
            })

            this.findViewById<TextViewApp>(R.id.yonghu_zhiboxieyi).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    XieyiActivity.newInstance(getMContext(), 6, "用户直播协议")
                }
            })

            this.findViewById<TextViewApp>(R.id.zhibo_guifan_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    XieyiActivity.newInstance(getMContext(), 8, "直播规范")
                }
            })
            // 同意协议
            this.findViewById<ImageView>(R.id.agree_img).isSelected = !(info.frontImg.isNullOrEmpty())

            // The agreement starts out accepted when a cover already exists, that is, when the
            // room was submitted before. Tapping toggles it.
            this.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected =
                            !this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected
                }
            })
        }

        // verifyStatus 1 means approved and 2 means rejected. Any other value with no cover counts
        // as never submitted. With a cover, it counts as waiting for review.
        when (info.verifyStatus) {
            1 -> this.findViewById<TextViewApp>(R.id.confirm_text).setText("开始直播")
            2 -> this.findViewById<TextViewApp>(R.id.confirm_text).setText("审核未通过，重新提交")
            else -> {
                if (info.frontImg.isNullOrEmpty()) {
                    this.findViewById<TextViewApp>(R.id.confirm_text).setText("开始直播")
                } else {
                    this.findViewById<TextViewApp>(R.id.confirm_text).setText("直播审核中，重新提交")
                }
            }
        }

        // Set outside the one-time block, so each call replaces the listener and it reads the
        // latest info.
        this.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The checks run in order: cover, then title, then category, then agreement. Only
                // the first failing one is shown, and the cover is uploaded only after all pass.
                if (coverStr.length == 0) {
                    getMContext().showToast("请上传直播间封面")
                    return
                }
                if (this@ZhiboActivityCustom.findViewById<EditTextApp>(R.id.title_edit).text.isNullOrEmpty()) {
                    getMContext().showToast("请输入直播间标题")
                    return
                }
                // A category id of 0 counts as not chosen, even when category text is shown.
                if (optionZhibo.id == 0 || this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.category_text).text.isNullOrEmpty()) {
                    getMContext().showToast("请选择直播分类")
                    return
                }
                // The agreement is required only while xieyi_layout is visible.
                if (this@ZhiboActivityCustom.findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE && !this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected) {
                    getMContext().showToast("请阅读并同意协议内容")
                    return
                }
                uploadPhoto(coverStr)
            }
        })

        // 粉丝团提醒
        this.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = (info.isFansGroup != 0)
        this.findViewById<ImageView>(R.id.fensi_tip_img).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhiboFensiInfoDialogFragment.newInstance(info.id,
                        info,
                        3)
                        .show(getSupportFragmentManager(), ZhiboFensiInfoDialogFragment::class.java.name)
            }
        })
        // 直播间所有人点赞数
        this.findViewById<TextViewApp>(R.id.dianzan_num_text)
                .setText(AppUtil.getFormatNumber(info.likeNum) + "本场点赞")

        // 在线观众
        this.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(getMContext(),
                        12,
                        2, "搜索用户", "在线观众", null, 0, -1, "", zhiboRoomId)
            }
        })

        // 评论
        this.findViewById<TextViewApp>(R.id.comment_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                initPinglunDialog()
            }
        })

        // 心愿单
        this.findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).setOnClickListener(XinyuandanClickListener(this, info))
        // 盲盒
        this.findViewById<ImageView>(R.id.zhibo_manghe_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // When a box is already set, it opens by boxId instead of the list for posting a
                // new one.
                if (mangheInfo != null) {
                    // 已设置盲盒，直接打开盲盒
                    ChaimhCareActivity.newInstance(getMContext(), 0, mangheInfo!!.boxId, zhiboRoomId)
                    return
                }
                ViewPagerListActivity.newInstance(getMContext(),
                        9, 0,
                        "搜索", "发盲盒", null, 0, -1, "", zhiboRoomId)
            }
        })

        this.findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener(MoreClickListener(this))

        // 直播礼物
        this.findViewById<ImageView>(R.id.zhibo_liwu_img).visibility = View.GONE
        // The listener is attached even though the gift button was just hidden. It only fires if
        // something makes the button visible again.
        this.findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(LiwuClickListener(this, info))
    }

}
