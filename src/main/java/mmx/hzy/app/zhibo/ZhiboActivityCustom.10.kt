package mmx.hzy.app.zhibo

import android.Manifest
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.util.ModuleUtil

class ZhiboActivityCustom : AppBaseActivity() {

    // 直播间ID
    internal lateinit var zhiboRoomId: String
    // 直播间信息
    internal var zhiboInfo: ZhiboRoomInfo? = null

    // 直播PK信息
    internal var zhiboPkInfoByPkId: ZhiboRoomInfo? = null

    companion object {

        fun newInstance(mContext: FragmentActivity) {
            // Camera and microphone are asked for together; NewInstancePermission handles the
            // outcome.
            ModuleUtil.requestPermissions(mContext, NewInstancePermission(mContext), "视频直播，需要访问 \"摄像头和麦克风权限\"",
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )

        }
    }

    internal fun requestSendGift(giftInfo: GiftListInfoBean.GiftListBean) {

        // Without room info there is no receiver id, so nothing is sent and no loading dialog is
        // shown.
        zhiboInfo ?: return

        getMContext().showDialogLoading(true)
        // Always sends a single gift per call.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().sendGiftZhibo(
                zhiboRoomId,
                getMContext().getUserId(),
                zhiboInfo!!.userInfo.userId,
                giftInfo.id,
                1
            ),
            getMContext(),
            this,
            RequestSendGiftObserver(this, giftInfo, getMContext())
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 188 is the default requestCode of initPictureSelector; the two must stay equal or
            // the chosen cover is ignored.
            188 -> if (resultCode == RESULT_OK)
                if (data != null) {
                    val selectImgList = PictureSelector.obtainMultipleResult(data)
                    // The picker runs with selectionMode(1), so only the first entry is read.
                    val mLocalMedia = selectImgList[0] as LocalMedia
                    val coverStr = mLocalMedia.path
                    this.coverStr = coverStr

                    findViewById<ImageView>(R.id.cover_image).setImageURLRound(
                        coverStr,
                        AppUtil.dp2px(6f)
                    )
                }
        }
    }

    /**
     * Set only by a picker result or an OSS upload success; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coverStr: String

    // 选择封面图片
    private fun initPictureSelector(requestCode: Int = 188) {
        // 需要动态申请的权限
        ModuleUtil.requestPermissions(getMContext(), object : BasePermission() {

            // Opens the gallery only after storage permission is granted; the result arrives in
            // onActivityResult with requestCode.
            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(this@ZhiboActivityCustom)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            // Both kinds of denial show the same explanation dialog.
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // 上传封面图片
    private fun uploadPhoto(imageUrl: String) {
        getMContext().showDialogLoading(true)
        // An empty cover skips the upload and submits directly.
        if (imageUrl.isEmpty()) {// 封面为空直接提交
            requestData(true)
            return
        }
        // A path starting with "http" (any case) is already remote, so it is submitted as is
        // without uploading again.
        if (imageUrl.startsWith("http", true)) {
            requestData(true)
            return
        }
        OSSUploadUtil.uploadOss(
            getMContext(),
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show(
                        "====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}",
                        this@ZhiboActivityCustom
                    )

                    // Replace the local path with the uploaded file name so the submit that
                    // follows sends the OSS name.
                    coverStr = fileName

                    requestData(true)
                }

                // Only this path hides the loading dialog shown at the start of uploadPhoto.
                override fun onFail() {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("上传封面失败")
                }

                override fun onUploading(
                    current: Int,
                    currentSize: String,
                    totalSize: String
                ) {
                }
            }
        )
    }

    private fun initMainCommentRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<JPushBean>
    ): BaseRecyclerAdapter<JPushBean> {
        val adapter = MainCommentRecyclerAdapter(
            this,
            dataList,
            hashCode().toString(),
            AppUtil.dp2px(1f),
            R.layout.main_item_zhibo_comment_list,
            dataList
        )
        adapter.setOnItemClickListener(MainCommentItemClickListener())
        val manager = LinearLayoutManager(getMContext())
        // Keeps the comment list anchored to the bottom so the newest lines stay in view.
        manager.stackFromEnd = true
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the cross-fade when items are updated in place.
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mListPerson = ArrayList<PersonInfoBean>()

    private fun initMainPersonRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = MainPersonRecyclerAdapter(
            dataList, R.layout.custom_main_item_zhibo_person_list, dataList
        )
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated fast taps are dropped so the audience list opens once.
                if (AppUtil.isFastClick()) {
                    return
                }
                val itemData = dataList[position]
                ViewPagerListActivity.newInstance(
                    getMContext(),
                    12,
                    2,
                    "搜索用户",
                    "在线观众",
                    null,
                    0,
                    -1,
                    "",
                    zhiboRoomId
                )
            }
        })
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // Same as the comment list: no change animation on updates.
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    private fun initMainPersonPKRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = MainPersonPKRecyclerAdapter(
            dataList, R.layout.custom_main_item_zhibo_person_list_pk, dataList
        )
        adapter.setOnItemClickListener(MainPersonPKItemClickListener())
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    /**
     * 直播观众列表
     */
    private fun requestGuanzhongList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboGuanzhongList(
                0,
                zhiboRoomId,
                0,
                null,
                3
            ),
            getMContext(),
            this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    t.data?.run {
                        // The list is replaced, not appended; it holds only this page while the
                        // count text shows the server total, so the two can differ.
                        mListPerson.clear()
                        mListPerson.addAll(list)
                        mAdapterPerson?.notifyDataSetChanged()
                        findViewById<TextViewApp>(R.id.person_num_text).text =
                            AppUtil.getFormatNumber(total)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 直播PK队员列表
     */
    internal fun requestPkPersonList(roomId: String, pkId: Int, isLeft: Boolean) {
        // isLeft is passed unchanged to the observer that receives this list.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboPKPersonList(0, roomId, pkId, 5),
            getMContext(),
            this,
            RequestPkPersonListObserver(this, isLeft, getMContext())
        )
    }

    //*****************************************直播间定时器 开始**********************************************************

    /**
     * 刷新直播间信息
     */
    private var timerUtilZhiboInfo: TimerUtil? = null

    private fun initTimerZhibo() {
        timerUtilZhiboInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(false, true)
            }
        })
    }

    /**
     * 设备请求信息定时器间隔时间
     */
    private val requestZhiboInfoDelayDuration = 0L
    private val requestZhiboInfoDuration = 0L

    /**
     * 开始定时器
     */
    private fun startTimerZhiboInfo() {
        // Waits the delay duration first, then repeats at the period duration.
        timerUtilZhiboInfo?.startTimer(
            getMContext(),
            requestZhiboInfoDelayDuration,
            requestZhiboInfoDuration
        )
    }

    /**
     * 停止定时器
     */
    private fun cancelTimerZhiboInfo() {
        timerUtilZhiboInfo?.cancelTime()
    }

    /**
     * 直播间心跳
     */
    private var timerUtilZhiboInfoXintiao: TimerUtil? = null

    private fun initTimerZhiboXintiao() {
        timerUtilZhiboInfoXintiao = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestZhiboXintiaoUpdate()
            }
        })
    }

    /**
     * 设备请求信息定时器间隔时间
     */
    private var requestZhiboInfoXintiaoDelayDuration = 0L
    private val requestZhiboInfoXintiaoDuration = 0L

    /**
     * 开始定时器
     */
    internal fun startTimerZhiboInfoXintiao() {
        // Same as the PK timer: cancelling before starting keeps a single heartbeat running
        // however often this is called.
        cancelTimerZhiboInfoXintiao()
        timerUtilZhiboInfoXintiao?.startTimer(
            getMContext(),
            requestZhiboInfoXintiaoDelayDuration,
            requestZhiboInfoXintiaoDuration
        )
    }

    /**
     * 停止定时器
     */
    private fun cancelTimerZhiboInfoXintiao() {
        timerUtilZhiboInfoXintiao?.cancelTime()
    }


    //直播间心跳
    private fun requestZhiboXintiaoUpdate() {
        // A blank room id sends no heartbeat; zhiboRoomId must be initialised before the timer
        // fires, or reading it throws.
        if (zhiboRoomId.isEmpty()) {
            return
        }
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().zhiboXintiaoUpdate(zhiboRoomId),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                // Both results are ignored; a failed beat is just followed by the next tick.
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    /**
     * 刷新直播PK状态
     */
    private var timerUtilZhiboPKInfo: TimerUtil? = null

    private fun initTimerZhiboPK() {
        timerUtilZhiboPKInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {

                // With no PK info loaded the timer cancels itself, so a stale timer never keeps
                // running without data.
                zhiboPkInfoByPkId?.run {
                    // Remaining PK time in ms: with endTime 90000 ms past now, this is 90000 and
                    // the countdown shows that span; zero or below ends the countdown branch.
                    val pkNowDuration = endTime - System.currentTimeMillis()
                    // The countdown runs only while pkStatus is 1 and time is left; otherwise the
                    // timer stops and PK info is fetched again by id, so a finished or changed PK
                    // is refreshed from the server instead of ticking on.
                    if (pkStatus == 1 && pkNowDuration > 0) {

                        findViewById<TextViewApp>(R.id.pk_chengfa_text).text =
                            FormatTimeUtil.formatTimeMsToHmsmEn(pkNowDuration)

                    } else {
                        cancelTimerZhiboPKInfo()
                        requestZhiboPKInfo(id.toInt())
                    }
                } ?: cancelTimerZhiboPKInfo()
            }
        })
    }

    /**
     * 设备请求信息定时器间隔时间
     */
    private val requestZhiboPKInfoDuration = 0L
    /**
     * 开始定时器
     */
    internal fun startTimerZhiboPKInfo() {
        // Cancel first so a restart never leaves two timers ticking on the same listener.
        cancelTimerZhiboPKInfo()
        timerUtilZhiboPKInfo?.startTimer(
            getMContext(),
            0,
            requestZhiboPKInfoDuration
        )
    }

    /**
     * 停止定时器
     */
    internal fun cancelTimerZhiboPKInfo() {
        timerUtilZhiboPKInfo?.cancelTime()
    }

}
