/*
 * Shows a verification form and submits it: name, ID number, ID card front and back images, a
 * photo in header_view_layout, business licence and authorisation images, a logo, birth date, sex
 * and region. initData loads the user's existing record and fills the form, and the record's
 * status sets the confirm button text, which then decides whether submitting is allowed.
 * Submitting checks only the sections that are visible, then runs a chain of uploads. Each
 * upload's end arrives as a PhotoSelectEvent and starts the next visible upload, then the add or
 * update request. Images come back from the gallery through onActivityResult, keyed by request
 * code, and the path fields here hold either a server value or a local file path.
 */
package mmx.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Context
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

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.Area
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.KindData

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UploadInfoFragment : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate; stays 0, the value of ENTRY_TYPE_SHIMINGRZ,
     * when no arguments were passed.
     */
    private var entryType: Int = 0

    /**
     * Set to true when licence images are picked under code 188, which starts their upload right
     * away. The 188 event that follows then goes to requestGetYyzzInfo instead of continuing the
     * submit chain, and the flag is cleared there.
     */
    private var isUploadYyzzOnly: Boolean = false
    /**
     * Assigned at the start of initView, so it must not be read before initView runs.
     */
    private lateinit var kindData: KindData
    /**
     * option1 to option3 are positions in the province, city and county lists of OptionData.
     * initAddressOption sets them from the device's district, showChoose sets them from the user's
     * pick, and the city picker opens at them.
     */
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    /**
     * Position in mListSex: 0 is "男" and 1 is "女". changeSex opens its picker at this position.
     */
    private var optionSex: Int = 0
    /**
     * Nonzero once initViewData finds an existing record; requestUpdateInfo then calls
     * updateShimingrenzheng with this id instead of addShimingrenzheng.
     */
    private var renzhengId = 0//已有的认证记录id

    /**
     * ID card front and back. Each holds the server value from initViewData or a local path from
     * the picker (request codes 1 and 2), and is pushed into layout_photo_upload after every
     * change.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    /**
     * Licence and authorisation letter picked under requestTypeJustJsz and requestTypeBackJsz;
     * uploadInfo requires only the first of the pair when jsz_layout is visible.
     */
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""
    /**
     * Photo shown in header_view_layout. It holds a server value, a local path after picking, or
     * the OSS fileName after uploadPhoto succeeds; requestUpdateInfo sends whatever it holds at
     * that point.
     */
    private var headIcon = ""
    /**
     * Request codes 30 to 33 are matched in onActivityResult and eventInfo next to codes 1, 2 and
     * 188, so they must stay distinct from those.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32//头像
    private var requestTypeLogo = 33//logo
    /**
     * Filled once, lazily, the first time changeSex runs.
     */
    private val mListSex: ArrayList<String> = ArrayList()

    /**
     * Region ids and names are written by showChoose; initAddressOption writes only the ids and
     * indices, never the three names.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var province = ""
    private var city = ""
    private var county = ""

    /**
     * Hands the base class the root FrameLayout of mine_fragment_upload_info.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        //实名认证
        const val ENTRY_TYPE_SHIMINGRZ = 0

        /**
         * Stores entryType in the fragment arguments under "entryType", the same key onCreate
         * reads back, so the value survives the fragment being recreated by the system.
         */
        fun newInstance(entryType: Int): UploadInfoFragment {
            val fragment = UploadInfoFragment()
            val bundle = Bundle().apply {
                putInt("entryType", entryType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 是否禁止修改信息
     */
    private var isDisallowEdit: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
        }
    }

    /**
     * Lazy start: initRootLayout runs only once the view exists (isInitView) and the page becomes
     * visible for the first time (isInitRoot still false). onCreateView covers the case where the
     * page is already visible when the view is built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * The base call builds mView. If the page is already visible it is set up at once; otherwise
     * setUserVisibleHint does it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }


    /**
     * Becomes true after the user confirms editing an approved record, so the warning dialog
     * appears at most once for this fragment instance.
     */
    private var isConfirmUpdate = false

    override fun getLayoutId(): Int  = R.layout.mine_fragment_upload_info

    /**
     * Wires every widget of the form. The data itself is filled later by initViewData when the
     * request made from initData returns.
     */
    override fun initView(mView: View) {
        kindData = KindData().apply {
            initAddressDataHasCurrent(mContext)
        }
        // The district name from getDistrictLocation is matched against third-level area names to
        // preselect the region picker; an empty name skips the lookup.
        val cityGaode = getDistrictLocation(mContext)
        initAddressOption(cityGaode)

        mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text = "*营业执照"

        // Reapplies the label through putStrSearch, which gets the "*" and the colour
        // R.color.red_f0, marking the field as required.
        mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text =
            AppUtil.putStrSearch(
                mContext, "*", mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text.toString(),
                R.color.red_f0
            )


        mView.findViewById<TextViewApp>(R.id.logo_tip_text).text =
            "*公司LOGO"

        mView.findViewById<TextViewApp>(R.id.logo_tip_text).text =
            AppUtil.putStrSearch(
                mContext, "*", mView.findViewById<TextViewApp>(R.id.logo_tip_text).text.toString(),
                R.color.red_f0
            )
        // The ID card layout takes no explicit request codes here; its picks are handled in
        // onActivityResult under codes 1 and 2, and its finished upload arrives in eventInfo under
        // code 1.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(
            mContext,
            R.drawable.sfrz_zm,
            R.drawable.sfrz_fm,
            this
        )
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text =
            "上传身份证人像面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text =
            "上传身份证国徽面"
        AppUtil.setCardNoEditText(mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit))

        // The same upload widget is reused for the licence and the authorisation letter, with
        // codes 30 and 31 so their results don't mix with the ID card's.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(
            mContext,
            R.drawable.rz_yyzz,
            R.drawable.rz_yyzz,
            this,
            requestTypeJustJsz,
            requestTypeBackJsz
        )

        mView.findViewById<TextViewApp>(R.id.jsz_tip_text).text =
            "营业执照和承诺授权书"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.text =
            "上传营业执照"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.text =
            "上传承诺授权书"
        // Licence list under request code 188, the value onActivityResult and eventInfo match for
        // it.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext,
            1,
            188,
            null,
            AppUtil.getDisplayW(),
            4,
            R.drawable.default_add_img_photo,
            this
        )
        // Same widget as the licence list but under requestTypeLogo (33), so its results and
        // upload event are told apart.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(
            mContext,
            1,
            requestTypeLogo,
            null,
            AppUtil.getDisplayW(),
            4,
            R.drawable.default_add_img_photo,
            this
        )
        initClickPhoto()

        // Each picker click is dropped when AppUtil.isFastClick reports a repeated tap, so a
        // double tap does not open two dialogs.
        mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeDate(mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).contentText)
        }

        mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeSex(mView.findViewById<LayoutTextWithContent>(R.id.xingbie).contentText)
        }
        mView.findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            showChoose(mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText)
        }

        mView.findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }

        mView.findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 1, "隐私政策")
        }

        // The selected state of agree_img is the agreement flag itself; uploadInfo reads it when
        // xieyi_layout is visible. Each tap on agree_layout flips it.
        mView.findViewById<ImageView>(R.id.agree_img).isSelected = false
        mView.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            val view = mView.findViewById<ImageView>(R.id.agree_img)
            view.isSelected = !view.isSelected
        }

        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交审核"
        // The button's text acts as the form state. "提交审核" submits at once, "审核已通过" asks for
        // confirmation first, and any other text stops with a toast. For example, with "等待审核中" the
        // toast reads "等待审核中,不可修改".
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() == "提交审核" ||
                mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() == "审核已通过"
            ) {} else {
                mContext.showToast(mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() + ",不可修改")
                return@setOnClickListener
            }

            if (mView.findViewById<TextViewApp>(R.id.confirm_text).text.toString() == "审核已通过") {
                // After the first confirmation, later clicks skip the dialog and submit directly.
                if (isConfirmUpdate) {
                    uploadInfo()
                } else {
                    val dialogFragment = AppTipDialogFragment.newInstance("审核已通过，确定修改相关信息吗？")
                    dialogFragment.mOnDismissListener =
                        object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                isConfirmUpdate = true
                                uploadInfo()
                            }
                        }
                    // Shown with childFragmentManager, so the dialog belongs to this fragment;
                    // uploadInfo runs only from onConfirmClick.
                    dialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                }
                return@setOnClickListener
            }

            uploadInfo()
        }
    }

    /**
     * Checks run in a fixed order, and each applies only when its section is visible, so hidden
     * sections never block a submit. The first failed check shows its toast and returns before
     * anything is uploaded. When all checks pass, the upload chain starts with the headIcon photo.
     */
    internal fun uploadInfo() {
        if (mView.findViewById<EditTextApp>(R.id.xingming_edit).visibility == View.VISIBLE) {
            if (mView.findViewById<EditTextApp>(R.id.xingming_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入真实姓名")
                return
            }
        }

        if (mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).visibility == View.VISIBLE) {
            // The number is checked with AppUtilJava.IDCardValidate on the raw text of the field.
            if (!AppUtilJava.IDCardValidate(mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString())) {
                mContext.showToast("请输入正确的身份证号")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {
            if (headIconJust.isEmpty()) {
                mContext.showToast("请上传身份证人像面")
                return
            }
        }
        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {
            if (headIconBack.isEmpty()) {
                mContext.showToast("请上传身份证国徽面")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.header_view_layout_parent).visibility == View.VISIBLE) {
            if (headIcon.isEmpty()) {
                mContext.showToast("请上传手持身份证照片")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE) {
            if (!mView.findViewById<ImageView>(R.id.agree_img).isSelected) {
                mContext.showToast("请阅读并同意协议内容")
                return
            }
        }

        // Only the licence image of the pair is required; the authorisation letter is not checked.
        if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
            if (headIconJustJsz.isEmpty()) {
                mContext.showToast("请上传营业执照")
                return
            }
        }

        if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
            // Counts only real images in the list; the add placeholder is not included.
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).currentRealImgListSize <= 0) {
                mContext.showToast("请上传营业执照")
                return
            }
        }
        if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).currentRealImgListSize <= 0) {
                mContext.showToast("请上传公司LOGO")
                return
            }
        }


        // Starts the chain: headIcon first, then the ID card, then each visible licence, letter
        // and logo section, and finally requestUpdateInfo, linked through eventInfo.
        uploadPhoto(headIcon)
    }

    /**
     * The picker opens at the date in textView, or at today minus 16 years when it is empty. The
     * text must be empty or in yyyy-MM-dd form, because SimpleDateFormat.parse throws
     * ParseException otherwise. The allowed range runs from 1900-01-01 to today minus 10 years.
     */
    internal fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        val time = textView.text.toString()
        val selectedDate = Calendar.getInstance()
        selectedDate.add(Calendar.YEAR, -16)
        val sf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(time)) {
            selectedDate.time = sf.parse(time)
        }


        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so 0 here means January.
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -10)
        //时间选择器
        val pvTime = PickerDialogUtil.initTimePickView(
            mContext as Context, TimePickerView.OnTimeSelectListener { date, _ ->
                val newTime = sf.format(date)
                textView.text = newTime
            }, selectedDate, startDate, endDate, "选择出生年月"
        )
        //弹出时间选
        pvTime.show()
    }

    /**
     * First load and retry follow the same path: show the loading state, then fetch the record.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Fetches the current user's existing record. nextInfoCommon runs before the form is filled. A
     * response with null data leaves the form empty, so the user starts a new record.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shimingrenzhengInfo(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@UploadInfoFragment,
                        null
                    )

                    val data = t.data
                    data?.let {

                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UploadInfoFragment,
                        errorInfo,
                        null
                    )

                }
            }
        )


    }

    /**
     * Returns true and shows a toast when isDisallowEdit is set; the header photo click checks it
     * before opening the gallery.
     */
    private fun disallowEdit(): Boolean {
        return if (isDisallowEdit) {
            mContext.showToast("信息已审核通过，不可修改")
            true
        } else {
            false
        }
    }

    /**
     * An id of 0 means no record exists, and nothing is filled. Status 1 sets "审核已通过", 0 sets
     * "等待审核中", and any other value sets "提交审核"; the confirm click reads this text later. Null
     * strings become "" so the later isEmpty checks still work.
     */
    private fun initViewData(info: PersonInfoBean) {
        if (info.id != 0) {
            renzhengId = info.id

            if (info.status == 1) {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "审核已通过"
            } else if (info.status == 0) {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "等待审核中"
            } else {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交审核"
            }
            val cardName = if (info.cardName != null) {
                info.cardName!!
            } else {
                ""
            }

            mView.findViewById<EditTextApp>(R.id.xingming_edit).setText(
                cardName
            )
            // Puts the cursor after the loaded text, so typing continues at the end.
            mView.findViewById<EditTextApp>(R.id.xingming_edit).setSelection(cardName.length)
            val cardNo = if (info.cardNo != null) {
                info.cardNo!!
            } else {
                ""
            }

            mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).setText(cardNo)
            mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).setSelection(cardNo.length)


            headIconJust = if (info.cardFront != null) {
                info.cardFront!!
            } else {
                ""
            }


            headIconBack = if (info.cardBack != null) {
                info.cardBack!!
            } else {
                ""
            }
            // Server values for the ID card go into the layout, and requestUpdateInfo later reads
            // the layout's own fields rather than headIconJust and headIconBack.
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                .setData(
                    headIconJust, headIconBack
                )

            // A server value here usually starts with "http", so uploadPhoto skips OSS for it when
            // the form is resubmitted unchanged.
            headIcon = if (info.headIcon != null) {
                info.headIcon!!
            } else {
                ""
            }

            mView.findViewById<ImageView>(R.id.header_view_layout)
                .setImageURLRound(headIcon, AppUtil.dp2px(8f))
        }
    }

    /**
     * Only RESULT_OK with a non-null Intent is handled, so a cancelled pick changes nothing.
     * Licence picks (188) are uploaded at once. Logo picks are only shown and wait for the submit
     * chain. The single-image codes take the first result, which the single selection mode of
     * initPictureSelector provides.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {//营业执照
                val selectList = PictureSelector.obtainMultipleResult(data)
                val listPhotoListBean = ArrayList<PhotoListBean>()
                for (localMedia in selectList) {
                    listPhotoListBean.add(PhotoListBean().apply { photoPath = localMedia.path })
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                    mContext,
                    listPhotoListBean,
                    null,
                    false, this
                )
                // Marks the upload below as pick-triggered, so its 188 event goes to
                // requestGetYyzzInfo instead of continuing a submit.
                isUploadYyzzOnly = true
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    .requestUploadPhoto(mContext, this)

            } else if (requestCode == requestTypeLogo) {//LOGO
                val selectList = PictureSelector.obtainMultipleResult(data)
                val listPhotoListBean = ArrayList<PhotoListBean>()
                for (localMedia in selectList) {
                    listPhotoListBean.add(PhotoListBean().apply { photoPath = localMedia.path })
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                    .setData(
                        mContext,
                        listPhotoListBean,
                        null,
                        false, this
                    )

            } else if (requestCode == 1) {//第一张身份证正面
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconJust = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(
                        headIconJust, headIconBack
                    )
            } else if (requestCode == 2) {//第二张身份证反面
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconBack = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(
                        headIconJust, headIconBack
                    )
            } else if (requestCode == requestTypeJustJsz) {//营业执照
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconJustJsz = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(
                    headIconJustJsz, headIconBackJsz
                )
            } else if (requestCode == requestTypeBackJsz) {//承诺授权书
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIconBackJsz = selectList[0].path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(
                    headIconJustJsz, headIconBackJsz
                )
            } else if (requestCode == requestTypeHeadIcon) {//头像
                val selectList = PictureSelector.obtainMultipleResult(data)
                headIcon = selectList[0].path
                // Clears the placeholder background set in initClickPhoto so only the picked image
                // shows.
                mView.findViewById<ImageView>(R.id.header_view_layout)
                    .setBackgroundResource(0)
                mView.findViewById<ImageView>(R.id.header_view_layout)
                    .setImageURLRound(headIcon, AppUtil.dp2px(8f))
            }
        }
    }

    /**
     * Sets the placeholder background and opens the gallery under requestTypeHeadIcon, unless the
     * tap is a fast repeat or disallowEdit returns true.
     */
    private fun initClickPhoto() {
        mView.findViewById<ImageView>(R.id.header_view_layout)
            .setBackgroundResource(R.drawable.zb_rz_tj)
        mView.findViewById<ImageView>(R.id.header_view_layout).setOnClickListener {

            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (disallowEdit()) {
                return@setOnClickListener
            }
            initPictureSelector(requestTypeHeadIcon)
        }

    }

    /**
     * Asks for the two storage permissions first, and the gallery opens only after they are
     * granted. Selection is single, with the camera shown and no crop, compression or GIFs, and
     * the result returns to onActivityResult under requestCode. Both denial paths show the same
     * explanation dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        //访问系统图库和存储需要权限
        StringUtil.requestPermissions(
            mContext as Activity,
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(this@UploadInfoFragment)//这里可以是Activity或者Fragment（v4）
                        .openGallery(PictureMimeType.ofImage())//表示要加载的图片展示
                        .theme(R.style.picture_QQ_style)//表示使用QQ风格的主题进行展示
                        .selectionMode(1)// 单选
                        .previewImage(true)//是否可预览图片
                        .imageSpanCount(3)//每行的图片个数
                        .isCamera(true)// 是否显示拍照按钮 ture or false
                        .isGif(false)// 是否显示gif图片 ture or false
                        .isZoomAnim(true)// 是否开启动画效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compress(false)// 是否压缩
                        .synOrAsy(true)// 同步or异步压缩图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )


    }

    private fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                .requestUploadPhoto(mContext, this)
        } else {
            if (imageUrl.startsWith("http", true)) {
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .requestUploadPhoto(mContext, this)
            } else {
                OSSUploadUtil.uploadOss(
                    mContext as Activity, imageUrl, Constant.DIR_IMG,
                    object : OSSUploadProgressCallback {
                        override fun onUploading(
                            current: Int,
                            currentSize: String,
                            totalSize: String
                        ) {

                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show(
                                "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                                this@UploadInfoFragment
                            )
                            // Swaps the local path for the stored OSS fileName before the chain
                            // goes on, so requestUpdateInfo sends the uploaded name, not a device
                            // path.
                            headIcon = fileName
                            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                                .requestUploadPhoto(mContext, this@UploadInfoFragment)

                        }

                        override fun onFail() {
                            LogUtil.show(
                                "========" + Thread.currentThread().name,
                                this@UploadInfoFragment
                            )
                            mContext.showDialogLoading(false)
                            mContext.showToast("上传图片失败")
                        }
                    }
                )

            }
        }

    }

    /**
     * Runs on the main thread through EventBus. Only events whose eventType equals this instance's
     * hashCode string are handled. Each finished upload starts the next visible one in the order
     * ID card (1), licence pair (30), licence list (188), logo (33), then requestUpdateInfo. For
     * example, with jsz_layout hidden and yyzz and logo shown, event 1 uploads the licence list,
     * its 188 uploads the logo, and 33 submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == this.hashCode().toString()) {
            if (event.requestCode == 188) {

                // This 188 came from a pick-triggered upload in onActivityResult, not from a
                // submit, so the flag is cleared and the chain does not go on.
                if (isUploadYyzzOnly) {//只传营业执照
                    isUploadYyzzOnly = false
                    requestGetYyzzInfo(
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo
                    )
                } else {
                    //看是否要上传-logo
                    if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                            .requestUploadPhoto(mContext, this)
                    } else {
                        requestUpdateInfo()
                    }
                }

            } else if (event.requestCode == requestTypeLogo) {
                requestUpdateInfo()
            } else if (event.requestCode == 1) {//第一张身份证正面
                //需要上传营业执照了
                if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                        .requestUploadPhoto(mContext, this)
                } else {
                    if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                            .requestUploadPhoto(mContext, this)
                    } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                            .requestUploadPhoto(mContext, this)
                    } else {
                        requestUpdateInfo()
                    }
                }


            } else if (event.requestCode == requestTypeJustJsz) {//营业执照
                //看是否要上传-营业执照
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .requestUploadPhoto(mContext, this)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                        .requestUploadPhoto(mContext, this)
                } else {
                    requestUpdateInfo()
                }
            }
        }


    }

    /**
     * Shows the loading dialog and sends either an update (renzhengId nonzero) or an add request.
     * The request carries the name, the ID number, the front and back values held by
     * layout_photo_upload, and headIcon. On success it shows the server message, posts an
     * UpdateUserInfoEvent tagged with the UpdateUserInfoActivity class name, and opens
     * MainActivity.
     */
    private fun requestUpdateInfo() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            if (renzhengId != 0) {
                BaseRequestUtil.getHttpApi().updateShimingrenzheng(
                    renzhengId,
                    mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString(),
                    mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString(),
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust,
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                    headIcon
                )
            } else {
                BaseRequestUtil.getHttpApi().addShimingrenzheng(
                    mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString(),
                    mView.findViewById<EditTextApp>(R.id.shenfenzhenghao_edit).text.toString(),
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust,
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                    headIcon
                )
            },
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@UploadInfoFragment,
                        null,
                        1
                    )
                    mContext.showToastCenterText(t.msg)
                    val updateUserInfoEvent = UpdateUserInfoEvent().apply {
                        eventType = UpdateUserInfoActivity::class.java.name
                    }
                    EventBusUtil.post(updateUserInfoEvent)
                    MainActivity.newInstance(mContext)

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UploadInfoFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Loads the area lists, then walks the three levels on a worker thread to find the first
     * county whose name equals finalCityGaode. Its indices and ids are posted to the main thread
     * and applied only if option1Id is still empty, so a pick the user already made is kept. When
     * no name matches, nothing changes and the picker opens at 0, 0, 0.
     */
    private fun initAddressOption(finalCityGaode: String) {
        if (finalCityGaode.isNotEmpty()) {
            OptionData.getAreaList(mContext)
            ExecutorObj.newExecutorService().execute {
                //需要在子线程中处理的逻辑
                var isFind = false
                var size = OptionData.areaList1.size
                for (index1 in 0 until size) {
                    if (!isFind) {
                        val area = OptionData.areaList1[index1]
                        var size2 = area.child.size
                        for (index2 in 0 until size2) {
                            if (!isFind) {
                                val area2 = area.child[index2]
                                var size3 = area2.child.size
                                if (!isFind) {
                                    for (index3 in 0 until size3) {
                                        if (!isFind) {
                                            val area3 = area2.child[index3]
                                            if (area3.name == finalCityGaode) {
                                                // isFind stops the remaining loops after the first
                                                // match, so a name that repeats in another province
                                                // is not applied.
                                                isFind = true
                                                val id1 = area.id
                                                val id2 = area2.id
                                                val id3 = area3.id
                                                // The fields are written on the main thread, the
                                                // same thread where showChoose reads and writes
                                                // them.
                                                Handler(Looper.getMainLooper()).post {
                                                    if (option1Id.isEmpty()) {
                                                        option1 = index1
                                                        option1Id = id1
                                                        option2 = index2
                                                        option2Id = id2
                                                        option3 = index3
                                                        option3Id = id3
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        break
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard, then opens a two-item picker at optionSex. A pick writes the text and
     * stores the index, so picking "女" sets optionSex to 1 and the next open starts there.
     */
    internal fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }

        //条件选择器
        val pvOptions = PickerDialogUtil.initStringPickerView(
            mContext as Context,
            optionSex,
            mListSex,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
                textView.text = mListSex[options1]
                optionSex = options1
            },
            "选择性别",
            R.color.black
        )
        pvOptions.show()
    }


    /**
     * Opens the three-level picker at option1 to option3. A pick joins the three names with no
     * separator, for example province "A", city "B" and county "C" show as "ABC", and stores the
     * ids, names and indices for the next open.
     */
    internal fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)


        OptionData.getAreaList(mContext)
        val pvOptions = PickerDialogUtil.initCityPickView(
            mContext as Context, option1, option2, option3,
            OptionData.areaList1, OptionData.areaList2, OptionData.areaList3,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
                //                返回的分别是三个级别的选中位置
                val tx1 = OptionData.areaList1[options1].name
                // The lower lists are indexed by the picked parents, so
                // areaList2[options1][options2] is the city inside the picked province.
                val tx2 = OptionData.areaList2[options1][options2].name
                val tx3 =
                    OptionData.areaList3[options1][options2][options3].name
                val tx = tx1 + tx2 + tx3
                option1Id = OptionData.areaList1[options1].id
                option2Id = OptionData.areaList2[options1][options2].id
                option3Id =
                    OptionData.areaList3[options1][options2][options3].id

                province = OptionData.areaList1[options1].name
                city = OptionData.areaList2[options1][options2].name
                county =
                    OptionData.areaList3[options1][options2][options3].name

                textView.text = tx
                option1 = options1
                option2 = options2
                option3 = options3
            },
            "选择地区",
            R.color.black
        )
        pvOptions.show()
    }

    private fun requestGetYyzzInfo(yyzzImg: String) {
    }


}
