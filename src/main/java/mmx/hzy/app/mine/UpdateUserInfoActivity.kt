/*
 * Lets a signed-in user edit their profile: it loads the current profile into the form rows and
 * lets the user change them. Nickname and signature go through a text dialog, sex, birthday and
 * area through pickers, and the avatar through the gallery. Saving runs as a chain. confirm_text
 * checks the avatar and nickname, uploadPhoto sends a local avatar file to OSS and replaces
 * headIcon with the returned file name, and then layout_photo_select.requestUploadPhoto is called.
 * The profile request itself is sent only from eventInfo, when a PhotoSelectEvent arrives tagged
 * with the hash of mContext and with request code requestTypeLogo. A successful save posts
 * UpdateUserInfoEvent and closes the screen.
 */
package mmx.hzy.app.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateUserInfoActivity : AppBaseActivity() {
    /**
     * Picker indices into OptionData.areaList1, areaList2 and areaList3. They are reused as the
     * starting position each time showChoose opens, so the wheel reopens on the last choice.
     */
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    /**
     * Index into mListSex, so 0 shows 男 and 1 shows 女. The same number is sent as the sex field in
     * requestUpdateData, and initViewData maps 0 to 男 and any other value to 女.
     */
    private var optionSex: Int = 0
    private val mListSex: ArrayList<String> = ArrayList()
    /**
     * Besides holding the chosen area id, an empty option1Id tells initAddressOption's main-thread
     * callback that the user has not picked an area yet.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""
    /**
     * Holds either the server value loaded by initViewData, a local file path set in
     * onActivityResult, or the OSS file name set after upload. uploadPhoto tells a remote value
     * from a local one by the "http" prefix.
     */
    private var headIcon: String = ""
    /**
     * Request code shared by the photo grid's gallery results in onActivityResult and by the
     * PhotoSelectEvent filter in eventInfo. Changing it in one place alone breaks the save chain.
     */
    private var requestTypeLogo: Int = 33

    override fun getLayoutId(): Int =R.layout.mine_activity_userinfo_update

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Opens InputContentDialogFragment, seeded with the row's hint and current text, and writes
     * the confirmed text straight back into that TextView. The value is only read again when
     * saving. Defaults allow 60 characters of free text.
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        // Drops rapid repeat taps so only one dialog is shown.
        if (AppUtil.isFastClick()) return
        val newCommentDialogFragment = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(),
            textView.hint.toString(),
            textView.text.toString(),
            maxLength,
            isInputNumber, isInputFloat
        )
        newCommentDialogFragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        })
        newCommentDialogFragment.show(
            supportFragmentManager,
            InputContentDialogFragment::class.java.name
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sets up the header, wires every row's click handler, prepares the photo grid, and only then
     * starts the profile load through initData.
     */
    override fun initView() {

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header,true,true)
        layout_header.title = "编辑资料"
        layout_header.getFabiaoText().text="保存"
        layout_header.getFabiaoText().setTextColor(resources.getColor(R.color.main_color))
        val tp = layout_header.getFabiaoText().paint
        tp.isFakeBoldText = true
        // The header's save text is hidden, so confirm_text at the bottom is the only way to save.
        layout_header.getFabiaoText().visibility = View.GONE

        // Starts the background search for the located city early, so the area picker is likely
        // preselected by the time the user opens it.
        initAddressOption(getCityLocation(this))

        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Both an avatar and a nickname are required. Validation stops at the first
                // missing one and shows its toast.
                if(headIcon.isEmpty()){
                    this@UpdateUserInfoActivity.showToast("请上传头像")
                    return
                }
                if(nicheng.getContentTextStr().isEmpty()){
                    mContext.showToast("请输入昵称")
                    return
                }
                AppUtil.hideInput(this@UpdateUserInfoActivity)
                // Starts the save chain. The profile is not sent here but later, from eventInfo.
                uploadPhoto(headIcon)
            }


        })


        birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                changeDate(birthday.getContentText())
            }
        })


        sex_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeSex(sex_text.getContentText())
            }

        })

        address_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(address_text.getContentText())
            }
        })

        nicheng.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The nickname is capped at 20 characters. The signature row below uses the
                // 60-character default.
                openInputContentDialog(nicheng.getContentText(), 20)
            }
        })

        sign_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                openInputContentDialog(sign_text.getContentText())
            }
        })


        // requestTypeLogo is passed in so gallery results for this grid come back to
        // onActivityResult under that code.
        layout_photo_select.initData(
            mContext,
            9,
            requestTypeLogo,
            null,
            AppUtil.getDisplayW(),
            4, R.drawable.default_add_img_photo
        )

        initClickPhoto()

        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fills the two-item sex list on first use only, so repeated opens do not add duplicates. The
     * wheel starts at optionSex.
     */
    private fun changeSex(blackTextView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }

        PickerDialogUtil.initStringPickerView(
            mContext,
            optionSex,
            mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: Int,
                    view: View
                ) {
                    val s: String = mListSex[options1]
                    blackTextView.text=(s)
                    // Keeps the chosen index so the next open starts there and requestUpdateData
                    // sends it.
                    optionSex = options1
                }
            }, "选择性别", R.color.black
        ).show()



    }

    /**
     * Builds the birthday picker. The current row text must be empty or in yyyy-MM-dd form,
     * because SimpleDateFormat.parse throws ParseException on anything else.
     */
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)
        val text = textView.text.toString()
        /** 设置可以选择的时间范围  */
        val startDate = Calendar.getInstance()
        //设置开始时间 ,当前时间减去16年
        startDate.add(Calendar.YEAR, -16)
        @SuppressLint("SimpleDateFormat") val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(text)) {
            // A saved birthday replaces the default of 16 years before now.
            startDate.time = simpleDateFormat.parse(text)
        }

        val endDate = Calendar.getInstance()
        // In Calendar, month 0 is January, so this sets 1 January 1900.
        endDate.set(1900, 0, 1) //设置起始
        val selectedDate = Calendar.getInstance()
        PickerDialogUtil.initTimePickView(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    // The chosen date is written back in the same yyyy-MM-dd pattern that the
                    // parse above reads, so reopening the picker works on its own output.
                    val format = simpleDateFormat.format(date)
                    textView.text=(format)
                }
            }, startDate, endDate, selectedDate, "选择出生日期"
        ).show()
    }

    /**
     * Shows the loading state over root_layout before the first profile request. retry repeats
     * exactly the same two steps after a failure.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Copies the fetched profile into the form. A null head icon becomes "" so the avatar check in
     * confirm_text treats it as missing.
     */
    private fun initViewData(info: PersonInfoBean) {
        headIcon = info.getHeadIcon() ?: ""
        header_icon.setImageURLRound(headIcon, AppUtil.dp2px(12f))
        nicheng.setContentStr(info.getNickname())
        optionSex = info.getSex()
        sex_text.setContentStr(if (optionSex == 0) "男" else "女")

        // A null or empty birthday becomes an empty row, which changeDate treats as "use the
        // default range".
        if (info.getBirthday().isNullOrEmpty()) {
            birthday.setContentStr("")
        } else {
            birthday.setContentStr(info.getBirthday())
        }

        address_text.setContentStr(info.getArea())
        sign_text.setContentStr(info.getSign())
    }

    /**
     * Preselects the picker on the province and city matching the located city. The search runs on
     * a background thread and hands its match to the main thread, unless the user has picked first.
     * If showChoose opens first, it starts at index 0. With an empty city nothing is searched and all options
     * stay 0.
     */
    private fun initAddressOption(city: String) {
        // Area lists are loaded on the calling thread before the background search reads areaList1
        // and its children.
        if (city.isNotEmpty() && city.length > 0) {
            OptionData.getAreaList(mContext)
            val newExecutorService = ExecutorObj.newExecutorService()
            newExecutorService.execute(Runnable {
                var isFind = false
                // Only second-level names are compared with the located city, and the first match
                // wins. For example, a match at province 2, child 3 sets option1 = 2 and option2 =
                // 3, and option3 stays 0.
                for (j in OptionData.areaList1.indices) {
                    val areaList = OptionData.areaList1[j]
                    val secondArea = areaList.getChild()
                    for (v in secondArea!!.indices) {
                        val area = areaList.getChild()[v]
                        if (area.getName() == city) {
                            // The index fields are written on the main thread, the same thread
                            // that showChoose reads them on.
                            runOnUiThread {
                                if (option1Id.isEmpty()) {
                                    option1 = j
                                    option1Id = areaList.getId()
                                    option2 = v
                                    option2Id = area.getId()
                                }
                            }
                            isFind = true
                            break
                        }
                    }
                    // isFind carries the inner break out to the outer loop, so the search stops at
                    // the first match.
                    if (isFind) {
                        break
                    }
                }
            })
        }
    }

    /**
     * Opens the province and city picker at the saved indices and, on confirm, shows "province
     * city" in the row while storing both indices and ids.
     */
    private fun showChoose(city: TextView) {
        AppUtil.hideInput(this)
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            null,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    v: Int,
                    view: View
                ) {
                    // The three indices must address the same entry in areaList1, areaList2 and
                    // areaList3. Otherwise the list lookups throw. The shown text holds
                    // only the first two names, but option3Id still records the third level.
                    val name1: String = OptionData.areaList1[options1].getName()
                    val name2: String =
                        OptionData.areaList2[options1][options2].getName()
                    val s: String = "$name1 $name2"
                    option1Id = OptionData.areaList1[options1].getId()
                    option2Id =
                        OptionData.areaList2[options1][options2].getId()
                    option3Id =
                        OptionData.areaList3[options1][options2][options3].getId()

                    city.text=(s)

                    // Storing the indices makes the next open start here. Because option1Id is now
                    // non-empty, a late result from initAddressOption no longer overrides this
                    // choice.
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }
            }, "选择地区", R.color.black
        ).show()
    }


    /**
     * Fetches the current user's profile. nextInfoCommon runs before the data is read, and a
     * response without data leaves the form as it is.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext, this,
            object : HttpObserver<PersonInfoBean?>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean?>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)
                    val data: PersonInfoBean? = t.getData()
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UpdateUserInfoActivity,
                        errorInfo,
                        null
                    )
                }
            }
        )
    }


    /**
     * Sends the edited profile. headIcon is by now a remote URL or the OSS file name, an empty
     * birthday is sent as null, and area is the displayed "province city" text rather than the
     * stored ids.
     */
    private fun requestUpdateData() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(
                getUserId(mContext),
                headIcon,
                nicheng.getContentTextStr(),
                optionSex,
                //Birthday
                if(birthday.getContentTextStr().isEmpty()) null else birthday.getContentTextStr(),
                address_text.getContentTextStr(),
                sign_text.getContentTextStr()
            ), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null,1)
                    mContext.showToastCenterText(t.getMsg())
                    // The event type is set to this class name so subscribers can tell that the
                    // profile change came from this screen.
                    val updateUserInfoEvent=UpdateUserInfoEvent()
                    updateUserInfoEvent.setEventType(UpdateUserInfoActivity::class.java.name)
                    EventBusUtil.post(updateUserInfoEvent)
                    // The screen closes only after a successful update. On error it stays open
                    // with the user's edits intact.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UpdateUserInfoActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // 188 is the avatar request code that onActivityResult checks.
                initPictureSelector(188)
            }
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without an Intent are ignored, so headIcon keeps its
        // previous value.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                val selectList: List<LocalMedia?>? = PictureSelector.obtainMultipleResult(data)

                if (selectList != null) {
                    for (media in selectList) {
                        val pictureType = media!!.getPictureType()
                        if (pictureType.contains("image", true)) {
                            // A cropped image uses its crop output, otherwise the original file.
                            // The avatar selector is single-select, and if several images came
                            // back the last one would win.
                            val cutPath = if (media.isCut()) {
                                media.getCutPath()
                            } else {
                                media.getPath()
                            }
                            // A local path is stored here, which makes uploadPhoto send it to OSS
                            // on save.
                            headIcon = cutPath
                            header_icon.setImageURLRound(headIcon, AppUtil.dp2px(12f))
                        }
                    }
                }
            } else if (requestCode == requestTypeLogo) {
                // 图片选择结果回调
                val selectList: List<LocalMedia?>? = PictureSelector.obtainMultipleResult(data)

                // Grid results use each item's original path, not a crop path, and replace the
                // grid's data through setData.
                val mDatas: ArrayList<PhotoListBean?> = ArrayList()
                if (selectList != null) {
                    for (media in selectList) {
                        val bean: PhotoListBean? = PhotoListBean()
                        bean?.setPhotoPath(media!!.getPath())
                        mDatas.add(bean)
                    }
                }
                layout_photo_select.setData(mContext, mDatas)
            }

        }
    }

    @Suppress("DEPRECATION")
    private fun initPictureSelector(requestTypeQuYu: Int) {
        StringUtil.requestPermissions(
            mContext as Activity,
            object : BasePermission {
                override fun grantPermission(string: String) {

                    PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(PictureConfig.SINGLE) // 单选
                        .previewImage(true)// 是否可预览图片
                        .imageSpanCount(3)// 每行显示个数
                        .isCamera(true)// 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(true)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compress(false) // 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .minimumCompressSize(100)
                        .forResult(requestTypeQuYu) //结果回调onActivityResult code


                }

                override fun deniedAskPermission(string: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(
                            R.string.duxie_quxian_jujue_tip_text
                        )
                    )
                }

                override fun deniedNoAskPermission(string: String) {

                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(
                            R.string.duxie_quxian_jujue_tip_text
                        )
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }



    /**
     * Shows the loading dialog and makes sure headIcon refers to an uploaded file before handing
     * off to the photo grid. Only onFail hides the loading dialog here.
     */
    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        //上传头像
        if (imageUrl.isEmpty()) {
            layout_photo_select.requestUploadPhoto(mContext)
            return
        }
        // A value starting with "http", in any letter case, is treated as already uploaded, so no
        // OSS upload is done for an unchanged avatar.
        if(imageUrl.startsWith("http",true)){
            layout_photo_select.requestUploadPhoto(mContext)
        }else{
            OSSUploadUtil.uploadOss(
                mContext,
                imageUrl, Constant.DIR_IMG, object :
                    OSSUploadProgressCallback {
                    @SuppressLint("" +
                            "LongLogTag")
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show(
                            "=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        // headIcon now holds the OSS file name, which requestUpdateData sends in
                        // place of the local path.
                        headIcon= fileName
                        layout_photo_select.requestUploadPhoto(mContext)
                    }

                    // The chain stops here: loading is hidden, a toast is shown, and no profile
                    // request is sent.
                    override fun onFail() {
                        LogUtil.show(
                            "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        showDialogLoading(false)
                        this@UpdateUserInfoActivity.showToast("上传图片失败")
                    }
                })
        }

    }

    /**
     * Runs on the main thread and filters events by this screen's mContext hash and by
     * requestTypeLogo, so photo events from other screens or other codes do not trigger a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event != null) {
            if (event.getEventType() !== null) {
                if (event.getEventType().equals(
                        mContext.hashCode().toString()
                    )
                ) {
                    if (event.getRequestCode() == requestTypeLogo) {
                        requestUpdateData()
                    }
                }
            }

        }

    }
    companion object {
        /**
         * Starts this screen only when isNoLoginToLogin returns true for the caller. Otherwise
         * nothing is started here.
         */
        fun newInstance(context: BaseActivity) {
            if(context.isNoLoginToLogin()){
                context.startActivity(Intent(context, UpdateUserInfoActivity::class.java))
            }

        }
    }



}
