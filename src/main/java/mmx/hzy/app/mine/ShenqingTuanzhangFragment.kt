/*
 * Shows an application form and sends it to the server. The form has text fields, pickers for
 * birth date, sex and region, and photo slots whose picks come back through onActivityResult by
 * request code. The renzhengType argument chooses between a self-photo section and ID-card
 * sections. The self-photo is compressed into a base64 string on pick. The photo widgets report
 * finished uploads as PhotoSelectEvent to eventInfo. eventInfo starts the next visible widget's
 * upload, and the last step of that chain reaches requestRenlianshibie and then requestUpdateInfo,
 * which submits the text of xingming_edit and closes the host activity on success.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.google.gson.Gson

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.setNeedRenlianshibie
import hzy.app.networklibrary.util.setNeedRenlianshibieRengong
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.StorageUtils2
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import mmx.hzy.app.R
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.util.ImgToBase64
import mmx.hzy.app.util.ModuleUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShenqingTuanzhangFragment : BaseFragment() {

    // 需要外部传入的参数
    private var entryType = ENTRY_TYPE_SHIMINGRZ
    /**
     * Read from the arguments in onCreate and copied into isNeedRenlianshibie in initView; any
     * value other than 1 behaves like 0.
     */
    private var renzhengType = 0 // 是否需要人脸识别 0:不需要 1:需要

    private var renzhengId = 0
    private var isConfirmUpdate = false
    private var isDisallowEdit = false // 审核通过时，不能编辑

    /**
     * Created in initView before anything reads it, so it must not be touched before the view is
     * initialised.
     */
    private lateinit var kindData: KindData
    /**
     * The three indices select the entries in OptionData.areaList1/2/3. The region picker opens at
     * them, and both initAddressOption and showChoose overwrite them.
     */
    private var option1 = 0    // 省的位置
    private var option2 = 0    // 市的位置
    private var option3 = 0    // 区的位置
    /**
     * Index into mListSex, so the default 0 points at the first entry added in changeSex.
     */
    private var optionSex = 0  // 性别

    /**
     * Local paths or server addresses of the two ID-card images; onActivityResult fills them for
     * request codes 1 and 2 and pushes both back into layout_photo_upload together.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    /**
     * Same pair for layout_photo_upload_jsz, filled by request codes 30 and 31.
     */
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""
    /**
     * Header image path, filled by request code 32 and drawn with rounded corners.
     */
    private var headIcon = ""

    // 营业执照和承诺书
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32
    private var requestTypeLogo = 33
    // 本人上传头像
    private var requestTypeHeadIconBase64 = 36
    /**
     * Path of the picked self-photo; requestUpdateInfoRenlian uploads this file as it is.
     */
    private var headIconBase64PhotoPath = ""    // 本人照片地址
    /**
     * Stays empty until a self-photo has been picked; requestRenlianshibie sends whatever it holds
     * as extraFile.
     */
    private var headIconBase64 = ""              // 本人照片base64地址

    /**
     * Decides both which sections initViewShow shows and whether requestRenlianshibie builds the
     * JSON upload or goes straight to requestUpdateInfo.
     */
    private var isNeedRenlianshibie = true     // 是否需要人脸识别  true:需要人脸， false:需要待审核

    /**
     * Filled lazily with two entries the first time changeSex runs, and never cleared.
     */
    private val mListSex = ArrayList<String>()

    /**
     * Supplies root_layout to BaseFragment as the view for its empty and loading states.
     */
    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    /**
     * Bundle.getInt gives 0 for a missing key, and without arguments the field defaults stay, so
     * both cases end in the non-face form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            entryType = it.getInt("entryType")
            renzhengType = it.getInt("renzhengType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    /**
     * Lazy start: before the view exists nothing happens, and once it exists the first visible
     * call builds the root layout; the isInitRoot check stops a second build.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers the case where the fragment is already visible when its view is created; otherwise
     * the build waits for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * isNeedRenlianshibie is set first because initViewShow further down reads it to choose the
     * visible sections.
     */
    override fun initView(mView: View) {
        isNeedRenlianshibie = renzhengType == 1
        kindData = KindData()
        kindData.initAddressDataHasCurrent(mContext)  // 初始化地址数据
        // 读取保存的地址
        initAddressOption(getDistrictLocation(mContext))

        // The text is set first because putStrSearch reads it back to colour the "*" red_f0.
        val zhengjianType = mView.findViewById<TextViewApp>(R.id.yyzz_tip_text)
        zhengjianType.text = "*营业执照"
        mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text = AppUtil.putStrSearch(mContext, "*", mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text.toString(),R.color.red_f0)

        val zhengjianType2 = mView.findViewById<TextViewApp>(R.id.logo_tip_text)
        zhengjianType2.text = "*公司LOGO"
        mView.findViewById<TextViewApp>(R.id.logo_tip_text).text = AppUtil.putStrSearch(mContext, "*", mView.findViewById<TextViewApp>(R.id.logo_tip_text).text.toString(),R.color.red_f0)


        // This call passes no request codes, and onActivityResult treats codes 1 and 2 as this
        // widget's front and back images.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
            .initData(mContext, R.drawable.sfrz_zm, R.drawable.sfrz_fm, this)

        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).getRenxiangmianTipText().text = "上传身份证人像面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).getGuohuimianTipText().text = "上传身份证国徽面"

        // Restricts what can be typed into the ID number field.
        AppUtil.setCardNoEditText(mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit))        // 数字限制
        // 经营执照
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
            .initData(
                mContext,
                R.drawable.rz_yyzz,
                R.drawable.rz_yyzz,
                this,
                requestTypeJustJsz,
                requestTypeBackJsz
            )
        val jszType = mView.findViewById<TextViewApp>(R.id.jsz_tip_text)
        jszType.text = "营业执照和承诺授权书"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).getRenxiangmianTipText().text = "上传营业执照"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).getGuohuimianTipText().text = "上传承诺授权书"

        // 选择营业执照照片
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, 1, 188,
                null, AppUtil.getDisplayW(), 4, R.drawable.default_add_img_photo, this)
        // 选择LOGO
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(mContext, 1, requestTypeLogo,
            null, AppUtil.getDisplayW(), 4, R.drawable.default_add_img_photo, this)


        // Sets the default header background and click handlers before initViewShow toggles
        // sections, and may start the config request.
        initClickPhoto()
        initViewShow()

        // 出生年月日
        mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).setOnClickListener {
            // isFastClick drops rapid repeated taps so only one picker opens.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeDate(mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).getContentText())
        }
        // 性别
        mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeSex(mView.findViewById<LayoutTextWithContent>(R.id.xingbie).getContentText())
        }
        // 地址
        mView.findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            showChoose(mView.findViewById<LayoutTextWithContent>(R.id.address_text).getContentText())
        }

        // 用户协议
        mView.findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext,0,"用户协议")
            }
        })
        // 隐私政策
        mView.findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                WebViewActivity.newInstance(
                    mContext,
                    "https://www.site.example/agreement.html",
                    "隐私政策"
                )
            }
        })

        // Starts unselected, and each tap on agree_layout flips the selected state of this image.
        val agreeImg = mView.findViewById<ImageView>(R.id.agree_img)
        agreeImg.isSelected = false
        // 同意协议，选择按钮
        mView.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            val agreeView = mView.findViewById<ImageView>(R.id.agree_img)
            agreeView.isSelected = !agreeView.isSelected
        }

        // 确定按钮
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交申请"
        // Submission runs through uploadInfo, which validates the name field first.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                uploadInfo()
            }
        })
    }

    private fun uploadInfoRequestPermission() {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                uploadInfo()
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, "人脸识别需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, "人脸识别需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, "人脸识别，需要访问 \"摄像头权限\"", "android.permission.CAMERA")
    }

    /**
     * The name field is required only while visible: for example, visible and empty shows a toast
     * and sends nothing, while a hidden field skips the check. The keyboard is hidden before the
     * request starts.
     */
    private fun uploadInfo() {
        if (mView.findViewById<EditTextApp>(R.id.xingming_edit).visibility == View.VISIBLE &&
            mView.findViewById<EditTextApp>(R.id.xingming_edit).text.isNullOrEmpty()) {
            mContext.showToast("请输入申请原因")
            return
        }
        AppUtil.hideInput(mContext as Activity)
        requestUpdateInfo()
    }

    // 显示日期选择框
    fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)
        val timeStr = textView.text.toString()
        val selectDate = Calendar.getInstance()
        selectDate.add(Calendar.YEAR, -16)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(timeStr)) {
            selectDate.time = format.parse(timeStr)
        }

        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR,-10)
        PickerDialogUtil.initTimePickView(
            mContext as Context,
            TimePickerView.OnTimeSelectListener { date, v ->
                val timeStr = format.format(date).split(" ")[0]
                textView.text = timeStr
            },
            selectDate,
            startDate,
            endDate, "选择出生年月"
        ).show()
    }

    /**
     * Both first load and retry show the loading state before the request.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
    }

    // 审核通过，不能重新编辑
    private fun disallowEdit() : Boolean {
        if (isDisallowEdit) {
            mContext.showToast("信息已审核通过，不可修改")
            return true
        }
        return false
    }

    private fun initViewData(info: PersonInfoBean) {
        info?.let {
            if (it.id == 0) {
                return
            }
            renzhengId = it.id
            var name = it.cardName ?: ""
            mView.findViewById<EditTextApp>(R.id.xingming_edit).setText(name)
            mView.findViewById<EditTextApp>(R.id.xingming_edit).setSelection(name.length)
            var cardNo = it.cardNo ?: ""
            mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).setText(cardNo)
            mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).setSelection(cardNo.length)
            // 身份证
            headIconJust = it.cardFront ?: ""
            headIconBack = it.cardBack ?: ""
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
            // 本人头像
            headIcon = it.headIcon ?: ""
            if (headIcon.length > 0) {
                mView.findViewById<ImageView>(R.id.header_view_layout).setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.header_view_layout).setImageURLRound(headIcon, AppUtil.dp2px(8f))
            } else {
                mView.findViewById<ImageView>(R.id.header_view_layout).setBackgroundResource(R.drawable.zb_rz_tj)
            }
            // 本人头像拍摄
            if (!it.extraFile.isNullOrEmpty()) {
                mView.findViewById<ImageView>(R.id.imageview_temp)
                    .setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.imageview_temp).setImageURL(it.extraFile)
            } else {
                mView.findViewById<ImageView>(R.id.imageview_temp)
                    .setBackgroundResource(R.drawable.corner_small_bg_main_c9)
            }
        }
    }

    /**
     * Only results with data and RESULT_OK are handled. Every branch except 188 and the logo reads
     * only element 0, because initPictureSelector allows a single selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val filePathList = ArrayList<PhotoListBean>()
                for (media in selectList) {
                    val bean = PhotoListBean()
                    bean.photoPath = media.path
                    filePathList.add(bean)
                }

                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, filePathList, null, false, this)
                // The flag is set before the upload so that the 188 event this upload produces
                // goes to requestGetYyzzInfo instead of continuing the submit chain.
                isUploadYyzzOnly = true
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
            } else if (requestCode == requestTypeLogo) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val filePathList = ArrayList<PhotoListBean>()
                for (media in selectList) {
                    val bean = PhotoListBean()
                    bean.photoPath = media.path
                    filePathList.add(bean)
                }

                // Logo picks only refresh the widget's preview here; their upload starts from
                // eventInfo.
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                    .setData(mContext, filePathList, null, false, this)

            } else if (requestCode == 1) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconJust = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
            } else if (requestCode == 2) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconBack = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
            } else if (requestCode == requestTypeJustJsz) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconJustJsz = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeBackJsz) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconBackJsz = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeHeadIcon) {
                // 显示头像
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIcon = selectList[0].path
                mView.findViewById<ImageView>(R.id.header_view_layout).setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.header_view_layout).setImageURLRound(headIcon, AppUtil.dp2px(8f))
            } else if (requestCode == requestTypeHeadIconBase64) {
                // 显示头像
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconBase64PhotoPath = selectList[0].path

                mView.findViewById<ImageView>(R.id.imageview_temp)
                    .setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.imageview_temp).setImageURL(headIconBase64PhotoPath)

                // The threshold is 400*1024 = 409600 bytes. A 1.5 MB file exceeds it but not 5
                // times it (2048000 bytes), so it is downsampled by 4. A 3 MB file is downsampled
                // by 8, and either result is then quality-compressed towards 409600 bytes.
                var pictureFile1 = File(headIconBase64PhotoPath)
                LogUtil.show("大小提示 maxFileSize:"+ FileUtils.getFormatSize(400*1024L), "fileSize")
                LogUtil.show("压缩前size:"+ FileUtils.getFormatSize(pictureFile1), "fileSize")
                val originallQuality = 400*1024L
                val fileQuality = FileUtils.getFileSize(pictureFile1)
                if (fileQuality > originallQuality) {
                    var bitmap = ImageUtils.getBitmap(headIconBase64PhotoPath)
                    // b. 压缩尺寸
                    var sampleSize = 4
                    if (fileQuality > 5 * originallQuality) {
                        sampleSize = 8
                    }
                    bitmap = ImageUtils.compressBySampleSize(bitmap, sampleSize, true)
                    // c. 压缩质量
                    bitmap = ImageUtils.compressByQuality(bitmap, originallQuality, true)
                    // The hidden view still receives the image, so the result exists without being
                    // shown.
                    mView.findViewById<ImageView>(R.id.imageview_temp2).visibility = View.INVISIBLE
                    mView.findViewById<ImageView>(R.id.imageview_temp2).setImageBitmap(bitmap)
                    val array: ByteArray? =
                        ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                    // If the bytes cannot be produced, headIconBase64 keeps its previous value.
                    if (array != null) {
                        LogUtil.show("压缩后size:" + FileUtils.getFormatSize(array.size), "fileSize")
                        val img = ImgToBase64.getBytesToBase642(array)
                        LogUtil.show("base64:" + img, "base64")
                        headIconBase64 = img
                    }
                } else {
                    // Small files are encoded to base64 straight from disk without recompression.
                    LogUtil.show("不需要压缩:"+ FileUtils.getFormatSize(pictureFile1), "fileSize")
                    mView.findViewById<ImageView>(R.id.imageview_temp2).visibility = View.INVISIBLE
                    mView.findViewById<ImageView>(R.id.imageview_temp2).setImageURL(headIconBase64PhotoPath)
                    val img = ImgToBase64.getImgFileToBase642(pictureFile1)
                    LogUtil.show("base64:" + img, "base64")
                    headIconBase64 = img
                }
            }
        }
    }

    // 显示需要人脸识别还是需要审核
    private fun initViewShow() {
        if (isNeedRenlianshibie) {
            mView.findViewById<TextViewApp>(R.id.shenfenzhenphoto_tip_text).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.shouchi_photo_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.shenfenzheng_photo_tip_text).visibility = View.GONE
            // 本人拍摄照片
            mView.findViewById<TextViewApp>(R.id.benrenphoto_tip_text).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.benrenphoto_tip_layout).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.shenfenzhenphoto_tip_text).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility = View.VISIBLE
            // 需要获取 需要手持照片的配置项,调用请求判断 是否手持
            requestShiminrenzhengConfig()

            // 本人拍摄照片
            mView.findViewById<TextViewApp>(R.id.benrenphoto_tip_text).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.benrenphoto_tip_layout).visibility = View.GONE
        }
    }

    // 是否需要上传手持照片
    private fun requestShiminrenzhengConfig() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi()
                .renlianshibieConfig(),
            mContext,
            this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    val data = t.data
                    data?.let {
                        setNeedRenlianshibie(mContext as Context, it.isOpenTxFaceScanRealName)
                        setNeedRenlianshibieRengong(mContext as Context, it.isOpenArtificialRealName)

                        if (it.isShowSfz != 0) {
                            mView.findViewById<TextViewApp>(R.id.shenfenzheng_photo_tip_text).visibility = View.VISIBLE
                            mView.findViewById<LinearLayout>(R.id.shouchi_photo_layout).visibility = View.VISIBLE

                        } else {
                            mView.findViewById<TextViewApp>(R.id.shenfenzheng_photo_tip_text).visibility = View.GONE
                            mView.findViewById<LinearLayout>(R.id.shouchi_photo_layout).visibility = View.GONE
                        }
                    }
                }

                override fun error(errorInfo: String) {

                }
            }
        )
    }

    /**
     * Only the header tap passes through disallowEdit; the self-photo tap always opens the picker.
     */
    private fun initClickPhoto() {
        // 上传头像
        mView.findViewById<ImageView>(R.id.header_view_layout).setBackgroundResource(R.drawable.zb_rz_tj)
        mView.findViewById<ImageView>(R.id.header_view_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (disallowEdit()) return

                initPictureSelector(requestTypeHeadIcon)
            }
        })

        mView.findViewById<ImageView>(R.id.imageview_temp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                initPictureSelector(requestTypeHeadIconBase64)
            }
        })
    }

    /**
     * Opens the gallery only after both storage permissions are granted, otherwise a dialog
     * explains the denial. The result returns to onActivityResult with the same requestCode, and
     * picker compression is turned on only for the self-photo code, with a lower minimum size.
     */
    private fun initPictureSelector(requestCode: Int) {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@ShenqingTuanzhangFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true) //可以预览大图
                    .imageSpanCount(3)// 图片展示
                    .isCamera(true) //可以选择图片或者拍照
                    .isGif(false)//不显示gif
                    .isZoomAnim(true)//开启动画
                    .enableCrop(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(requestCode == requestTypeHeadIconBase64)
                    .synOrAsy(true)
                    .minimumCompressSize(if (requestCode == requestTypeHeadIconBase64) 50 else 100)
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },"选择图片，需要访问 \"手机存储权限\"", "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE")
    }

    // 上传照片
    private fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
            return
        }

        if (imageUrl.startsWith("http", true)) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
            return
        }

        OSSUploadUtil.uploadOss(
            mContext as Activity,
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    // 上传进度
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    val thread = Thread.currentThread()
                    LogUtil.show(
                        "====fileName=====$fileName=======filePath=======$filePath========${thread.name}",
                        this@ShenqingTuanzhangFragment
                    )
                    headIcon = fileName
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                }

                override fun onFail() {
                    val thread = Thread.currentThread()
                    LogUtil.show("========${thread.name}", this@ShenqingTuanzhangFragment)
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })

    }

    /**
     * Set in onActivityResult for code 188 and cleared by the first 188 event that follows.
     */
    private var isUploadYyzzOnly = false        // 只上传营业执照
    /**
     * Only events whose eventType equals this fragment's hashCode string are handled. Each
     * finished upload starts the next visible widget in the order ID card, jsz, yyzz, logo, and
     * the last one calls requestRenlianshibie. For example, with jsz and logo visible and yyzz
     * gone: code 1 uploads jsz, then code 30 uploads the logo, then code 33 finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == hashCode().toString()) {
            // 最后上传服务
            if (event.requestCode == 188) {
                if (isUploadYyzzOnly) {
                    isUploadYyzzOnly = false
                    requestGetYyzzInfo(mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto())

                } else {
                    // 有上传LOGO，先上传LOGO
                    if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE ) {
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                    } else {
                        requestRenlianshibie()
                    }
                }
            } else if (event.requestCode == requestTypeLogo){
                requestRenlianshibie()
            } else if (event.requestCode == 1) {
                // 有上传承诺书，先上传承诺书
                if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                }
                // 有上传营业执照，先上传营业执照
                else if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                }

                // 有上传LOGO，先上传LOGO
                else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE ) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                } else {
                    requestRenlianshibie()
                }
            } else if (event.requestCode == requestTypeJustJsz) {
                // 有上传营业执照，先上传营业执照
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                }
                // 有上传LOGO，先上传LOGO
                else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE ) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext, this@ShenqingTuanzhangFragment)
                } else {
                    requestRenlianshibie()
                }
            }
        }
    }

    /**
     * Face path: the name, ID number and base64 photo are serialised with Gson into a new file in
     * the cache subfolder "json". The file name carries the current millis so each attempt gets
     * its own file. The file is uploaded to OSS, and the returned name is handed to
     * requestUpdateInfoRenlian. Without the face path it goes straight to requestUpdateInfo.
     */
    private fun requestRenlianshibie() {
        if (isNeedRenlianshibie) {
            mContext.showDialogLoading(true)
            val renlianBody = BaseRequestBody.RenlianshibieBody()
            renlianBody.realName = mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString()
            renlianBody.cardNo = mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString()
            renlianBody.extraFile = headIconBase64

            val updateInfoBodyJson = Gson().toJson(renlianBody)
            val jsonDir =
                StorageUtils2.getIndividualCacheDirectory(mContext, "json")
            val jsonFileName = "json-" + System.currentTimeMillis() + ".json"
            // The folder is created first because createNewFile needs the parent directory to
            // exist.
            if (!jsonDir.exists()) {
                jsonDir.mkdirs()
            }
            val jsonFile = File(jsonDir, jsonFileName)
            if (!jsonFile.exists()) {
                jsonFile.createNewFile()
            }
            FileIOUtils.writeFileFromBytesByStream(
                jsonFile.absolutePath,
                updateInfoBodyJson.toByteArray()
            )

            OSSUploadUtil.uploadOss(
                mContext as Activity,
                jsonFile.absolutePath,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        requestUpdateInfoRenlian(fileName)
                    }

                    // A failed upload closes the loading dialog and stops the chain with a toast.
                    override fun onFail() {
                        mContext.showDialogLoading(false)
                        mContext.showToast("上传失败")
                    }
                }
            )
        } else {
            requestUpdateInfo()
        }
    }

    /**
     * Uploads the picked self-photo file, logs both returned names, and continues to
     * requestUpdateInfo on success; on failure the dialog closes and a toast is shown.
     */
    fun requestUpdateInfoRenlian(authenticationId: String) {
        mContext.showDialogLoading(true)
        OSSUploadUtil.uploadOss(
            mContext as Activity,
            headIconBase64PhotoPath,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====authenticationId=====$authenticationId=======fileName=======$fileName", this@ShenqingTuanzhangFragment)
                    requestUpdateInfo()
                }

                override fun onFail() {
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            }
        )
    }

    /**
     * Only the text of xingming_edit goes into the request. On success the dialog closes, a toast
     * appears and the host activity finishes; on error only the dialog is closed.
     */
    private fun requestUpdateInfo() {
        mContext.showDialogLoading(true)
        val httpApi = BaseRequestUtil.getHttpApi().shenqingTuanzhang(mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString())

        BaseRequestUtil.requestApiString(
            httpApi,
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    mContext.showDialogLoading(false)
                    mContext.showToast("提交成功")
                    mContext.finish()
                }

                override fun error(errorInfo: String) {
                    mContext.showDialogLoading(false)
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /* ************ 初始化省市区选择器  **************** */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var province = ""
    private var city = ""
    private var county = ""
    /**
     * An empty district skips everything. The area list is loaded on the calling thread, then the
     * scan compares the name of each third-level entry with district. The first match in list
     * order stops all three loops, so a repeated district name resolves to the earliest province
     * and city. For example, a match at province 2, city 0, district 5 opens the picker at those
     * indices.
     */
    private fun initAddressOption(district: String) {
        if (district.isNotEmpty()) {
            OptionData.getAreaList(mContext as Context)
            // The scan runs on an executor thread and hands its match to the main thread, where it
            // is kept unless the user has already picked an address.
            ExecutorObj.newExecutorService().execute {
                var isSuccess = false   // 是否匹配到 省市区
                for (i in 0 until OptionData.areaList1.size) {
                    if (isSuccess) {
                        break
                    }
                    val areaTemp = OptionData.areaList1[i]
                    for (j in 0 until areaTemp.getChild().size) {
                        if (isSuccess) {
                            break
                        }
                        val areaTemp2 = areaTemp.getChild()[j]
                        for (k in 0 until areaTemp2.getChild().size) {
                            val areaTemp3 = areaTemp2.getChild()[k]
                            if (areaTemp3.getName() == district) {
                                Handler(Looper.getMainLooper()).post {
                                    if (option1Id.isEmpty()) {
                                        option1 = i
                                        option1Id = areaTemp.id
                                        option2 = j
                                        option2Id = areaTemp2.id
                                        option3 = k
                                        option3Id = areaTemp3.id
                                    }
                                }
                                isSuccess = true
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    // 改变性别的 dialog
    fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)
        if (mListSex.isEmpty()) {
            mListSex.add("男");mListSex.add("女");
        }
        PickerDialogUtil.initStringPickerView(mContext as Context, optionSex, mListSex, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, params5, v ->
            textView.text = mListSex[options1]
            optionSex = options1
        }, "选择性别", R.color.black).show()
    }

    /* ************ 初始化省市区选择器  **************** */
    fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)
        OptionData.getAreaList(mContext as Context)
        PickerDialogUtil.initCityPickView(mContext as Context, option1, option2, option3, OptionData.areaList1, OptionData.areaList2, OptionData.areaList3, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, params5: Int, v: View?) {
                val opt1tx = OptionData.areaList1[options1].getName()
                val opt2tx = OptionData.areaList2[options1][options2].getName()
                val opt3tx = OptionData.areaList3[options1][options2][options3].getName()
                val tx = opt1tx + opt2tx + opt3tx

                option1Id = OptionData.areaList1[options1].id
                option2Id = OptionData.areaList2[options1][options2].id
                option3Id = OptionData.areaList3[options1][options2][options3].id

                province = OptionData.areaList1[options1].getName()
                city = OptionData.areaList2[options1][options2].getName()
                county = OptionData.areaList3[options1][options2][options3].getName()

                textView.text = tx
                option1 = options1
                option2 = options2
                option3 = options3
            }
        }, "选择地区", R.color.black).show()
    }

    private fun requestGetYyzzInfo(photo: String?) {
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_shenqing_tuanzhang

    companion object {
        const val ENTRY_TYPE_SHIMINGRZ = 0
        private const val TAG = "UploadInfoFragment"

        /**
         * Both defaults are 0, which gives ENTRY_TYPE_SHIMINGRZ and the non-face form.
         */
        fun newInstance(entryType: Int = 0, renzhengType: Int = 0): ShenqingTuanzhangFragment {
            val fragment = ShenqingTuanzhangFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("renzhengType", renzhengType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
