/*
 * Collects a form of text fields and images, checks only the parts that are visible, then uploads
 * the images one widget after another and ends with a single API call that sends all values.
 * Pickers return through onActivityResult, keyed by request code, into the path fields or the
 * photo widgets. After uploadInfo passes its checks, uploadPhoto starts the chain at
 * layout_photo_upload. eventInfo then receives a PhotoSelectEvent tagged with this fragment's hash
 * code and starts the next visible widget's upload, until requestUpdateInfo submits. Request
 * codes, image paths and address indices are the state these steps share, so a changed code must
 * match in every place it is compared.
 */
package mmx.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import cn.luck.picture.lib.entity.LocalMedia

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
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

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.KindData

/**
 * The root layout is built lazily: onCreateView builds it only if the fragment is already visible,
 * otherwise setUserVisibleHint builds it on the first visible hint.
 */
class WeicnTuikuanFragment : BaseFragment() {
    /**
     * Overwritten in onCreate from the "entryType" argument; getInt returns 0 when the key is
     * missing, which equals ENTRY_TYPE_WEICN_TUIKUAN.
     */
    private var entryType = ENTRY_TYPE_WEICN_TUIKUAN
    /**
     * Becomes true once the user confirms the dialog shown while the button reads "审核已通过". Later
     * clicks then submit without asking again, and nothing shown resets it.
     */
    var isConfirmUpdate = false

    companion object {
        const val ENTRY_TYPE_WEICN_TUIKUAN: Int = 0
        /**
         * The value goes into arguments rather than a field, so onCreate reads it from the Bundle
         * the fragment keeps.
         */
        fun newInstance(entryType: Int): WeicnTuikuanFragment {
            val fragment = WeicnTuikuanFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * When true, disallowEdit shows a toast and the hand-held photo picker stays closed.
     */
    private var isDisallowEdit = false
    /**
     * Diverts the next upload event for code 188: the flag is cleared and requestGetYyzzInfo is
     * called instead of continuing the upload chain.
     */
    private var isUploadYyzzOnly = false
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }


    /**
     * Indices into the three address levels. showChoose passes them to the picker as its starting
     * selection; initAddressOption or a previous pick sets them.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mListSex; it is the picker's starting row, so a reopened picker shows the last
     * choice.
     */
    private var optionSex = 0
    private var renzhengId = 0


    /**
     * Local paths chosen for layout_photo_upload under codes 1 and 2. Both are passed to setData
     * together, so picking one side does not clear the other.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    /**
     * Paths for layout_photo_upload_jsz, set under requestTypeJustJsz and requestTypeBackJsz;
     * uploadInfo requires only the first.
     */
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""

    /**
     * Starts as the local path of the hand-held photo. uploadPhoto replaces it with the OSS file
     * name, and requestUpdateInfo sends that value.
     */
    private var headIcon = ""
    /**
     * Request codes for pickers and upload events. They must stay distinct from each other and
     * from the literals 1, 2 and 188, because onActivityResult and eventInfo branch on the code
     * alone.
     */
    private var requestTypeJustJsz: Int = 30
    private var requestTypeBackJsz: Int = 31
    private var requestTypeHeadIcon: Int = 32
    private var requestTypeLogo: Int = 33
    private var requestTypeVod: Int = 34




    /**
     * Filled with the two options on the first changeSex call only, so repeated opens do not add
     * duplicates.
     */
    private val mListSex = ArrayList<String>()
    /**
     * Empty until an address is picked or matched. initAddressOption writes indices only while
     * option1Id is still empty, so a user's pick made before the background match finishes is
     * kept.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * Names of the picked address levels, set together with the ids in showChoose.
     */
    private var province = ""
    private var city = ""
    private var county = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            entryType = bundle.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }


    /**
     * The hint can arrive before the view exists, so isInitView guards the call. isInitRoot stops
     * a second build when onCreateView has already built the root.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates mView here; the root is built now only if the fragment is
        // already visible.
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

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_weicn_tuikuan
    }


    override fun initView(mView: View) {

        // kindData is lateinit and first assigned here, so any use before initView would throw.
        kindData = KindData()
        kindData.initAddressDataHasCurrent(getMContext())
        // The current district name is matched against the area list in the background, so the
        // address picker can open at that county.
        val addressName = getDistrictLocation(getMContext())
        initAddressOption(addressName)


        // No request codes are passed to this uploader. onActivityResult and eventInfo treat codes
        // 1 and 2 as its front and back results.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(
            getMContext(),
            R.drawable.zb_rz_tj,
            R.drawable.zb_rz_tj,
            this@WeicnTuikuanFragment
        )
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text =
            "上传身份证人像面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text =
            "上传身份证国徽面"
        // Limits are 18 for the name field, 11 for the phone field (number input) and 12 for
        // mmx_edit.
        AppUtil.setCardNoEditText(
            mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit)
        )

        AppUtil.setLengthInputFilter(
            mView.findViewById<EditTextApp>(R.id.xingming_edit),
            18
        )
        AppUtil.setNumberEditNoLimit(
            mView.findViewById<EditTextApp>(R.id.phone_edit),
            11
        )

        AppUtil.setLengthInputFilter(
            mView.findViewById<EditTextApp>(R.id.mmx_edit),
            12
        )



        // The second uploader is given requestTypeJustJsz and requestTypeBackJsz, so its picks
        // return under 30 and 31, and eventInfo continues the chain on requestTypeJustJsz.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(
            getMContext(), R.drawable.rz_yyzz, R.drawable.rz_yyzz,
            this@WeicnTuikuanFragment, requestTypeJustJsz, requestTypeBackJsz
        )
        mView.findViewById<TextViewApp>(R.id.jsz_tip_text).text =
            "营业执照和承诺授权书"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.text =
            "上传营业执照"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.text =
            "上传承诺授权书"


        // This grid uses the literal 188 instead of a field. onActivityResult and eventInfo
        // compare against the same literal, so all three must change together.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            getMContext(), 8,
            188, null, AppUtil.displayW, 4,
            R.drawable.default_add_img_photo, this@WeicnTuikuanFragment
        )

        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(
            getMContext(), 8,
            requestTypeLogo, null, AppUtil.displayW, 4,
            R.drawable.default_add_img_photo, this@WeicnTuikuanFragment
        )


        // Only this grid gets the trailing true, and only its results are checked for video items
        // in onActivityResult.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).initData(
            getMContext(), 8,
            requestTypeVod, null, AppUtil.displayW, 4,
            R.drawable.default_add_img_photo, this@WeicnTuikuanFragment, true
        )

        initClickPhoto()


        // Each picker click returns early when AppUtil.isFastClick reports a repeated tap, so only
        // one dialog opens.
        mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeDate(mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).contentText)
            }
        })

        mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeSex(mView.findViewById<LayoutTextWithContent>(R.id.xingbie).contentText)
            }
        })

        mView.findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText)
            }
        })

        mView.findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(getMContext(), 0, "用户协议")
        }
        mView.findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(getMContext(), 1, "隐私政策")
        }

        // The selected state of agree_img is the agreement flag. It starts false, a tap anywhere
        // on agree_layout toggles it, and uploadInfo reads it when xieyi_layout is visible.
        mView.findViewById<ImageView>(R.id.agree_img).isSelected = false
        mView.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            mView.findViewById<ImageView>(R.id.agree_img).isSelected =
                !mView.findViewById<ImageView>(R.id.agree_img).isSelected
        }


        // The button's text selects its behaviour: "提交" submits, "审核已通过" submits after a one-time
        // confirmation, and any other text shows that text followed by ",不可修改".
        mView.findViewById<TextViewApp>(R.id.confirm_text).setText("提交")
        mView.findViewById<TextViewApp>(R.id.confirm_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    if (mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() == "提交") {
                        uploadInfo()
                    } else {
                        if (mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString()
                            == "审核已通过"
                        ) {
                            // After one confirmation, later clicks call uploadInfo directly.
                            if (isConfirmUpdate) {
                                uploadInfo()
                            } else {
                                var fragment =
                                    AppTipDialogFragment.newInstance("审核已通过，确定修改相关信息吗？")
                                fragment.setMOnDismissListener(object :
                                    BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        isConfirmUpdate = true
                                        uploadInfo()

                                    }
                                })
                                // The dialog is owned by childFragmentManager, so it is tied to
                                // this fragment.
                                fragment.show(
                                    childFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                            }
                        } else {
                            getMContext().showToast(
                                mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() + ",不可修改"
                            )
                        }
                    }
                }
            })

    }

    private lateinit var kindData: KindData


    /**
     * Each check runs only when its field or container is visible. The first failure shows a toast
     * and stops, so the order of checks decides which message the user sees. A hidden field is
     * never checked, and requestUpdateInfo still sends its text, which may be empty.
     */
    fun uploadInfo() {
        if (mView.findViewById<EditTextApp>(R.id.xingming_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.xingming_edit).text.isNullOrEmpty()) {
                getMContext().showToast("请输入真实姓名")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).visibility == View.VISIBLE) {
            // Hands the raw text to AppUtilJava.IDCardValidate; a false result stops submission.
            if (!AppUtilJava.IDCardValidate(mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString())) {
                getMContext().showToast("请输入正确的身份证号")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.phone_edit).visibility == View.VISIBLE) {
            if (!AppUtil.isPhoneNo(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())) {
                getMContext().showToast("请输入正确的手机号")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.mmx_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.mmx_edit).text.isNullOrEmpty()) {
                getMContext().showToast("请输入萌马象账号")
                return
            }
        }
        if (mView.findViewById<EditTextApp>(R.id.chongzhi_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.chongzhi_edit).text.isNullOrEmpty()) {
                getMContext().showToast("请输入充值订单号")
                return
            }
        }

        // The front and back sides are checked separately, so a missing front is reported before a
        // missing back.
        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {
            if (headIconJust.isNullOrEmpty()) {
                getMContext().showToast("请上传身份证人像面")
                return
            }
        }
        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {
            if (headIconBack.isNullOrEmpty()) {
                getMContext().showToast("请上传身份证国徽面")
                return
            }
        }
        // The grid's count of selected images must be at least 1; currentRealImgListSize <= 0
        // means nothing has been picked.
        if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).currentRealImgListSize <= 0) {
                getMContext().showToast("请上传证明资料")
                return
            }
        }


        if (mView.findViewById<EditTextApp>(R.id.miaoshu_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.miaoshu_edit).text.isNullOrEmpty()) {
                getMContext().showToast("请输入情况描述")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).currentRealImgListSize <= 0) {
                getMContext().showToast("请上传材料举证")
                return
            }
        }

        // Unlike the other image checks, this one uses the grid's own visibility rather than a
        // container's.
        if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).currentRealImgListSize <= 0) {
                getMContext().showToast("请上传视频口述")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.header_view_layout_parent).visibility == View.VISIBLE) {
            if (headIcon.isNullOrEmpty()) {
                getMContext().showToast("请上传手持身份证照片")
                return
            }
        }
        if (mView.findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE) {
            if (!mView.findViewById<ImageView>(R.id.agree_img).isSelected) {
                getMContext().showToast("请阅读并同意协议内容")
                return
            }
        }
        // Only the first image of the second uploader is required; headIconBackJsz is never
        // checked.
        if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
            if (headIconJustJsz.isNullOrEmpty()) {
                getMContext().showToast("请上传营业执照")
                return
            }
        }

        // This runs even when header_view_layout_parent is hidden. An empty headIcon skips OSS and
        // goes straight to layout_photo_upload's upload.
        uploadPhoto(headIcon)
    }

    /**
     * 生日
     */
    fun changeDate(tvBirthDay: TextView) {
        //关闭软键盘
        AppUtil.hideInput(getMContext() as Activity)
        // The field text must be yyyy-MM-dd; any other non-empty text makes SimpleDateFormat.parse
        // throw ParseException before the picker opens.
        val curBirthDay = tvBirthDay.text.toString()

        // The bound starts 16 years before now. A field that already has a date replaces it with
        // that date.
        val endCalendar = Calendar.getInstance()
        endCalendar.add(Calendar.YEAR, -16)
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(curBirthDay)) {
            endCalendar.time = formatter.parse(curBirthDay)
        }
        val startCalendar = Calendar.getInstance()
        // Kotlin turns this indexed assignment into Calendar.set(1900, 0, 1): year 1900, month
        // index 0, day 1.
        startCalendar[1900, 0] = 1
        val defCalendar = Calendar.getInstance()
        // The third calendar, 10 years before now, is passed as the picker's default.
        defCalendar.add(Calendar.YEAR, -10)
        PickerDialogUtil.initTimePickView(
            getMContext(), object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The same formatter writes the result, so the text can be parsed back on the
                    // next open.
                    val time: String = formatter.format(date)
                    tvBirthDay.text = time
                }
            }, endCalendar, startCalendar, defCalendar, "选择出生年月"
        ).show()
    }

    /**
     * initData and retry both show the loading state and then call requestData.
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
        // nextInfoCommon is given null. The view is then filled from a new, empty PersonInfoBean
        // rather than from fetched data.
        BaseRequestUtil.nextInfoCommon(getMContext(), this@WeicnTuikuanFragment, null)
        initViewData(PersonInfoBean())
    }

    private fun initViewData(personBean: PersonInfoBean) {

    }

    /**
     * Shows the toast itself when editing is blocked, so callers only need to return on true.
     */
    private fun disallowEdit(): Boolean {
        if (isDisallowEdit) {
            getMContext().showToast("信息已审核通过，不可修改")
        }
        return isDisallowEdit
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, photoData: Intent?) {
        super.onActivityResult(requestCode, resultCode, photoData)
        // A null Intent or a result other than RESULT_OK leaves every field and widget unchanged.
        if (photoData == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // Multi-select results become one PhotoListBean per LocalMedia, holding its path, and
            // replace the grid's data through setData.
            if (requestCode == 188) {
                val selectList: List<LocalMedia> =
                    PictureSelector.obtainMultipleResult(photoData)
                val list = ArrayList<PhotoListBean>()
                for (item in selectList) {
                    val bean = PhotoListBean()
                    bean.setPhotoPath(item.path)
                    list.add(bean)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                    getMContext(),
                    list,
                    null,
                    false,
                    this@WeicnTuikuanFragment
                )
            } else if (requestCode == requestTypeLogo) {
                val selectList: List<LocalMedia> =
                    PictureSelector.obtainMultipleResult(photoData)
                val list = ArrayList<PhotoListBean>()
                for (item in selectList) {
                    val bean = PhotoListBean()
                    bean.setPhotoPath(item.path)
                    list.add(bean)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(
                    getMContext(),
                    list,
                    null,
                    false,
                    this@WeicnTuikuanFragment
                )
            } else if (requestCode == 1) {
                // Single-image codes read only index 0 of the result list; initPictureSelector
                // opens the gallery with selectionMode(1).
                headIconJust =
                    PictureSelector.obtainMultipleResult(photoData)[0].path
                // Both paths are passed each time, so the layout keeps showing the side that was
                // not just picked.
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(headIconJust, headIconBack)
            } else if (requestCode == 2) {
                headIconBack =
                    PictureSelector.obtainMultipleResult(photoData)[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(headIconJust, headIconBack)
            } else if (requestCode == requestTypeJustJsz) {
                headIconJustJsz =
                    PictureSelector.obtainMultipleResult(photoData)[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                    .setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeBackJsz) {
                headIconBackJsz =
                    PictureSelector.obtainMultipleResult(photoData)[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                    .setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeHeadIcon) {
                headIcon =
                    PictureSelector.obtainMultipleResult(photoData)[0].path
                // Clearing the placeholder background keeps it from showing behind the rounded
                // image, whose radius is 8dp converted to pixels.
                mView.findViewById<ImageView>(R.id.header_view_layout).setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.header_view_layout)
                    .setImageURLRound(headIcon, AppUtil.dp2px(8f))
            } else if (requestCode == requestTypeVod) {
                val selectList: List<LocalMedia> =
                    PictureSelector.obtainMultipleResult(photoData)
                val list = ArrayList<PhotoListBean>()
                for (item in selectList) {
                    val compressPath = item.path
                    val bean = PhotoListBean()
                    bean.setPhotoPath(compressPath)
                    // An item counts as video when its pictureType contains "video", ignoring
                    // case. Its path is then stored as both the photo path and the video path.
                    val pictureType = item.pictureType
                    if (pictureType.contains("video", true)) {
                        bean.setVideoPath(compressPath)
                        bean.setVideo(true)
                    }
                    list.add(bean)
                }
                this.view!!.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod)
                    .setData(getMContext(), list, null)
            }

        }
    }

    /**
     * The image shows the placeholder zb_rz_tj until a photo is picked. A click passes the
     * fast-click and disallowEdit checks, then opens the picker with requestTypeHeadIcon.
     */
    private fun initClickPhoto() {
        mView.findViewById<ImageView>(R.id.header_view_layout)
            .setBackgroundResource(R.drawable.zb_rz_tj)
        mView.findViewById<ImageView>(R.id.header_view_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    if (disallowEdit()) {
                        return
                    }
                    initPictureSelector(requestTypeHeadIcon)
                }

            })

    }

    /**
     * Called from the hand-held photo click. Storage read and write permissions are requested
     * first. On grant, the gallery opens for images only, with single selection, a camera entry,
     * no crop and no compression. The result returns to onActivityResult under the given
     * requestCode. Both denial callbacks show the same dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(
            getMContext() as Activity,
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(this@WeicnTuikuanFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题风格
                        .selectionMode(1)// 单选模式
                        .previewImage(true)//预览图片
                        .imageSpanCount(3)
                        .isCamera(true)//是否显示拍照按钮
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)// 是否显示裁剪网格
                        .compress(false)
                        .synOrAsy(true)//同步压缩
                        .minimumCompressSize(100)
                        .forResult(requestCode)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * The loading dialog stays up while the chain continues; only onFail here hides it.
     */
    private fun uploadPhoto(imageUrl: String) {
        getMContext().showDialogLoading(true)
        // An empty value, or one starting with "http" in any case, is treated as already uploaded.
        // The OSS step is skipped and the chain goes on with layout_photo_upload. For example, a
        // local storage path goes to OSS, while a value beginning "HTTP" does not.
        if (imageUrl.isNullOrEmpty() ||
            imageUrl.startsWith("http", true)
        ) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(
                getMContext(),
                this@WeicnTuikuanFragment
            )
            return
        }
        OSSUploadUtil.uploadOss(
            getMContext() as Activity,
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                // The uploaded file name replaces the local path in headIcon, which
                // requestUpdateInfo later sends, and then the chain moves on the same way as the
                // skip branch.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show(
                        "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                        this@WeicnTuikuanFragment
                    )
                    headIcon = fileName
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                        .requestUploadPhoto(getMContext(),
                            this@WeicnTuikuanFragment)
                }

                // The chain stops here: loading is hidden, a toast shows, and no later upload or
                // request runs.
                override fun onFail() {
                    LogUtil.show("========"+Thread.currentThread().name, this@WeicnTuikuanFragment)
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("上传图片失败")
                }

                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                }

            })
    }

    private fun requestGetYyzzInfo(imageUrl: String) {

    }

    /**
     * Only events whose eventType equals this fragment's hash code, as a string, are handled, so
     * events tagged for other instances are ignored. The request code tells which widget just
     * finished. The next visible widget in the order layout_photo_upload, layout_photo_upload_jsz,
     * layout_photo_select, layout_photo_select_logo, layout_photo_select_vod then uploads, or
     * requestUpdateInfo runs when none remain. Events with any other request code do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(photoSelectEvent: PhotoSelectEvent) {
        if (photoSelectEvent.eventType == this@WeicnTuikuanFragment.hashCode().toString()) {
            if (photoSelectEvent.requestCode == 188) {
                // The flag is one-shot: it is cleared before the call, so the next 188 event
                // continues the normal chain.
                if (isUploadYyzzOnly) {
                    isUploadYyzzOnly = false
                    requestGetYyzzInfo(mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else {
                    requestUpdateInfo()
                }
                return
            } else if (photoSelectEvent.requestCode == requestTypeLogo) {
                if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else {
                    requestUpdateInfo()
                }
                return
            } else if (photoSelectEvent.requestCode == 1) {
                if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else {
                    requestUpdateInfo()
                }

                return
            } else if (photoSelectEvent.requestCode == requestTypeJustJsz) {
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod)
                        .requestUploadPhoto(getMContext(), this@WeicnTuikuanFragment)
                } else {
                    requestUpdateInfo()
                }
                return
            } else if (photoSelectEvent.requestCode == requestTypeVod) {

                // The vod grid is last in the order, so its event always submits.
                requestUpdateInfo()
                return
            }

        }
    }

    /**
     * Sends every field, including hidden ones whose text may be empty. ID card and photo values
     * are read from the layouts, not from the local paths held in this class; the hand-held photo
     * is headIcon, which uploadPhoto has set to its uploaded file name.
     */
    private fun requestUpdateInfo() {
        // The loading dialog shown here covers the request; the success and error callbacks both
        // go through the shared BaseRequestUtil handlers with mode 1.
        getMContext().showDialogLoading(true)

        BaseRequestUtil.requestApiString<String>(
            BaseRequestUtil.getHttpApi().weichengnianTuikuan(
                getUserId(getMContext()),
                mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.mmx_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString(),
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                mView.findViewById<EditTextApp>(R.id.miaoshu_edit).text.toString(),
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).photo,
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_vod).photo,
                headIcon
            ),
            getMContext(),
            this@WeicnTuikuanFragment,
            object : HttpObserver<String>(getMContext()) {
                override fun next(baseResponse: BaseResponse<String>) {
                    // On success, the common handler runs, the server's message is shown centred,
                    // and an UpdateUserInfoEvent tagged with UpdateUserInfoActivity's class name
                    // is posted before MainActivity is opened.
                    BaseRequestUtil.nextInfoCommon(
                        getMContext(),
                        this@WeicnTuikuanFragment,
                        null,
                        1
                    )

                    getMContext().showToastCenterText(baseResponse.msg)
                    val event = UpdateUserInfoEvent()
                    event.setEventType(UpdateUserInfoActivity::class.java.name)
                    EventBusUtil.post(event)
                    // 重新打开app首页
                    MainActivity.newInstance(getMContext())
                }

                override fun error(errorInfo: String?) {
                    // Errors go to the shared handler with the same mode, 1, that the success path
                    // passes to nextInfoCommon.
                    BaseRequestUtil.errorInfoCommon<Any>(
                        getMContext(),
                        this@WeicnTuikuanFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    // 在后台线程中查找当前区县在地区列表中的位置
    private fun initAddressOption(addressName: String) {
        if (addressName.isNotEmpty()) {
            // The area lists are loaded on the calling thread before the background task reads
            // OptionData.areaList1.
            OptionData.getAreaList(getMContext())
            // Runs off the main thread and hands the match to the main thread, where it is kept
            // unless the user has already picked an address.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isOk = false
                    // Only third-level names are compared, and the first county whose name equals
                    // addressName wins. isOk then breaks the two outer loops. For example, a match
                    // at indices 2, 5, 3 sets option1=2, option2=5, option3=3 together with their
                    // ids.
                    for (i in 0 until OptionData.areaList1.size) {
                        if (isOk) {
                            break
                        }
                        val parentData1 =
                            OptionData.areaList1[i]
                        for (ii in 0 until parentData1.getChild().size) {
                            if (isOk) {
                                break
                            }
                            val parentData2 = parentData1.getChild()[ii]
                            for (jj in 0 until parentData2.getChild().size) {
                                val parentData3 = parentData2.getChild()[jj]
                                //判断是否是当前地址
                                if (parentData3.getName() == addressName) {
                                    // Field writes are posted to the main looper, where showChoose
                                    // reads the same fields.
                                    Handler(Looper.getMainLooper()).post {
                                        if (option1Id.isEmpty()) {
                                            option1 = i
                                            option1Id = parentData1.getId()
                                            option2 = ii
                                            option2Id = parentData2.getId()
                                            option3 = jj
                                            option3Id = parentData3.getId()
                                        }
                                    }
                                    isOk = true
                                    break
                                }
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * The keyboard is hidden first so it does not cover the picker. Inside the listener, option1
     * is the callback parameter, not the fragment field, so it indexes mListSex as 0 or 1.
     */
    fun changeSex(sexText: TextView) {
        AppUtil.hideInput(getMContext() as Activity)
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }

        PickerDialogUtil.initStringPickerView(getMContext(),
            optionSex,
            mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    option1: Int,
                    option2: Int,
                    option3: Int,
                    option4: Int,
                    v: View?
                ) {
                    //返回的分别是三个级别的选中位置
                    sexText.text = mListSex[option1]
                    optionSex = option1
                }

            },
            "选择性别",
            R.color.black
        ).show()
    }

    /**
     * The three lists are indexed by nesting: level two by [option1][option2], level three by
     * [option1][option2][option3]. The picker opens at the stored indices, which are 0, 0, 0 when
     * nothing was matched or picked.
     */
    fun showChoose(addressName: TextView) {
        AppUtil.hideInput(getMContext() as Activity)
        OptionData.getAreaList(getMContext())
        val optionsOneSelectList = OptionData.areaList1
        val optionsTwoSelectListAll = OptionData.areaList2
        val optionsThreeSelectListAll = OptionData.areaList3

        PickerDialogUtil.initCityPickView(getMContext(),
            option1,
            option2,
            option3,
            optionsOneSelectList,
            optionsTwoSelectListAll,
            optionsThreeSelectListAll,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    option1: Int, option2: Int, option3: Int, option4: Int,
                    v: View?
                ) {
                    //返回的分别是三个级别的选中位置
                    val addressTab =
                        optionsOneSelectList!![option1].getName() + optionsTwoSelectListAll!![option1][option2].getName() + optionsThreeSelectListAll!![option1][option2][option3].getName()
                    option1Id = optionsOneSelectList!![option1].getId()
                    option2Id = optionsTwoSelectListAll!![option1][option2].getId()
                    option3Id = optionsThreeSelectListAll!![option1][option2][option3].getId()
                    province = optionsOneSelectList!![option1].getName()
                    city = optionsTwoSelectListAll!![option1][option2].getName()
                    county = optionsThreeSelectListAll!![option1][option2][option3].getName()

                    addressName.text = addressTab

                    // The callback parameters shadow the fields, so the qualified this is needed
                    // to store the new starting indices for the next open.
                    this@WeicnTuikuanFragment.option1 = option1
                    this@WeicnTuikuanFragment.option2 = option2
                    this@WeicnTuikuanFragment.option3 = option3
                }

            },
            "选择地区",
            R.color.black
        ).show()
    }
}
