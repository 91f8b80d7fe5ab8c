/*
 * Lets the user add a new address or edit and delete an existing one; which mode applies depends
 * on whether a nonzero address id is passed in. newInstance posts the existing AddressListBean as
 * a sticky AddressInfoEvent and starts the activity. eventInfo stores that bean in info, and
 * initView wires the click handlers and, when info is present, fills the form from it. The region
 * fields province, city and country are shared state written by three sources: the saved address,
 * the picker in showChoose and a matching SearchAddressEvent, and the last one to write is what
 * gets sent. Submitting validates the inputs and calls addAddress or updateAddress; a successful
 * save, like a deletion, posts RefreshAddressList and closes the screen.
 */
package mmx.hzy.app.mine.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressUpdateActivity : AppBaseActivity() {

    /**
     * True in edit mode. It comes from the "isUpdate" extra, which newInstance sets to addressId
     * != 0, and it decides the title, the submit label and whether the delete action is shown.
     */
    private var isUpdate = false
    /**
     * Server id of the address being edited, 0 when adding. Both request methods send it, and a
     * nonzero value selects updateAddress over addAddress.
     */
    private var addressId = 0

    /**
     * Coordinates from the saved address or from the last accepted SearchAddressEvent; 0.0 when
     * neither supplied one.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Picker indices into OptionData.areaList1/2/3, used as the picker's starting position. They
     * stay 0 until initAddressOption finds the device's county or the user picks a region.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Either SEX_NAN or SEX_NV, sent as the sex parameter. initSexTag and the two sex buttons keep
     * it matched to the selected button.
     */
    private var sexType = SEX_NAN
    private var mapAddress = ""
    private var mapName = ""
    private var city = ""
    private var province = ""
    private var country = ""
    /**
     * One of TAG_JIA, TAG_GONGSI, TAG_XUEXIAO or TAG_NO; TAG_NO means no tag button is selected.
     */
    private var tagType = TAG_NO
    /**
     * Area ids that go with option1..option3. While option1Id is empty, initAddressOption's result
     * may still fill the indices; once it is set, that result is discarded.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Existing address to edit, delivered by the sticky event. It stays null in add mode, and
     * initView then leaves the form blank.
     */
    private var info: AddressListBean? = null

    /**
     * Sticky delivery means the event posted by newInstance before this activity exists still
     * reaches this subscriber once it is registered, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressInfoEvent) {
        info = event.info
    }

    /**
     * Wraps the AddressListBean that newInstance hands to the new screen through the event bus
     * rather than through the Intent.
     */
    class AddressInfoEvent{

        var info: AddressListBean? = null

    }

    override fun onStart() {
        super.onStart()
        // Removes sticky events each time the screen starts, so an AddressInfoEvent posted for
        // this screen is not left for the next one.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout() : View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so isUpdate and addressId already hold their
        // values while the base class creates the screen. A missing extra keeps the field default
        // (false, 0).
        isUpdate = intent.getBooleanExtra("isUpdate", isUpdate)
        addressId = intent.getIntExtra("addressId", addressId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        const val TAG_GONGSI = 1

        const val TAG_JIA = 0

        /**
         * 未选择标签
         */
        const val TAG_NO = -1

        const val TAG_XUEXIAO = 2

        const val SEX_NAN = 0

        const val SEX_NV = 1

        /**
         * Example: newInstance(ctx, 0, null) opens an empty add form, and newInstance(ctx, 12,
         * bean) posts bean as sticky and opens edit mode with isUpdate true. A null info posts
         * nothing, so the form starts empty even in edit mode.
         */
        fun newInstance(mContext: Context, addressId: Int, info: AddressListBean?) {
            if (info != null) {
                val event = AddressInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, AddressUpdateActivity::class.java)
                .putExtra("isUpdate", addressId != 0)
                .putExtra("addressId", addressId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_address_update
    }

    /**
     * Stores sex and tag, then selects the matching buttons. Any sex other than SEX_NAN selects
     * the SEX_NV button, and any tag outside the three known ones, such as TAG_NO (-1), clears all
     * three tag buttons.
     */
    private fun initSexTag(sex: Int, tag: Int) {
        sexType = sex
        tagType = tag
        when (sex) {
            SEX_NAN ->{
                findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = true
                findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = false

            }
            else ->{
                findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = false
                findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = true
            }
        }
        when (tag) {
            TAG_JIA -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = true
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
            TAG_GONGSI -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = true
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
            TAG_XUEXIAO -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = true
            }
            else -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
        }
    }

    override fun initView() {
        // Starts the background lookup that places the region picker at the device's county,
        // before any handlers are wired.
        initAddressOption(getDistrictLocation(mContext))
        findViewById<TextViewApp>(R.id.xingbie_nan).setOnClickListener {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = true
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = false
            // The literals 0 and 1 in these two handlers equal SEX_NAN and SEX_NV.
            sexType = 0
        }
        findViewById<TextViewApp>(R.id.xingbie_nv).setOnClickListener {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = false
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = true
            sexType = 1
        }
        // The three tag buttons act as a radio group that can be emptied: tapping the selected one
        // clears all of them and sets TAG_NO, while tapping another selects only that one.
        // Example: with TAG_JIA selected, tapping sign_gongsi gives TAG_GONGSI, and tapping it
        // again gives TAG_NO.
        findViewById<TextViewApp>(R.id.sign_jia).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_jia).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = true
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_JIA
            }
        }
        findViewById<TextViewApp>(R.id.sign_gongsi).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_gongsi).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = true
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_GONGSI
            }
        }
        findViewById<TextViewApp>(R.id.sign_xuexiao).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = true
                tagType = TAG_XUEXIAO
            }
        }
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(if (isUpdate){
            "修改地址"
        }else{
            "新增地址"
        })
        findViewById<TextViewApp>(R.id.tijiao_text).text = if (isUpdate){
            "确认修改"
        }else{
            "保存地址"
        }
        // The header's extra text view serves as the delete action and appears only in edit mode.
        // Deletion runs only from the confirmation dialog's confirm callback.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = if (isUpdate){
            View.VISIBLE
        }else{
            View.GONE
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setTextColor(resources.getColor(R.color.red_ff4457))
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text ="删除"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // isFastClick drops rapid repeat taps, so repeated taps neither stack dialogs nor send
            // duplicate requests.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            val dialogFragment = AppTipDialogFragment.newInstance("确定删除该地址吗？")
            dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteAddress()
                }
            })
            dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        findViewById<ImageView>(R.id.moren_tip_img).setOnClickListener {
            // Toggles the default-address mark; its selected state is sent as 1 or 0 when saving.
            findViewById<ImageView>(R.id.moren_tip_img).isSelected = !findViewById<ImageView>(R.id.moren_tip_img).isSelected
        }
        findViewById<TextViewApp>(R.id.tijiao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Checks run in the order name, phone, region, detailed address, and the first empty
            // one shows its toast and stops the save. Only emptiness is tested, so text made of
            // spaces passes. The region check reads the shown text, not the province, city or
            // country fields.
            if (findViewById<EditTextApp>(R.id.name_edit_address).text.toString().isEmpty()) {
                showToast("请输入收货人姓名")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.phone_edit_address).text.toString().isEmpty()) {
                showToast("请输入联系号码")
                return@setOnClickListener
            }
            if (findViewById<TextViewApp>(R.id.map_quyu_text_address).text.toString().isEmpty()) {
                showToast("请选择收货地址")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString().isEmpty()) {
                showToast("请输入详细地址")
                return@setOnClickListener
            }
            requestCreateUpdateAddress()
        }
        // The phone input starts in the 11-character mode.
        AppUtil.setLengthInputFilter(findViewById(R.id.phone_edit_address),11)
        findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).setOnClickListener {
            // Selected means the 19-character mode. Each switch clears the number, swaps the label
            // and hint, and resets the length limit (11 when unselected, 19 when selected).
            if (findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).isSelected){
                findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).text = "座机"
                findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).isSelected = false
                findViewById<TextViewApp>(R.id.shoujihao_tip_text).text = "手机号:${getString(R.string.empty_one_text)}"

                findViewById<EditTextApp>(R.id.phone_edit_address).hint = "请填写手机号"
                findViewById<EditTextApp>(R.id.phone_edit_address).setText("")
                AppUtil.setLengthInputFilter(findViewById(R.id.phone_edit_address),11)
            }else{
                findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).text = "手机"
                findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).isSelected = true
                findViewById<TextViewApp>(R.id.shoujihao_tip_text).text = "座机号:${getString(R.string.empty_one_text)}"
                findViewById<EditTextApp>(R.id.phone_edit_address).hint = "请填写座机号"
                findViewById<EditTextApp>(R.id.phone_edit_address).setText("")
                AppUtil.setLengthInputFilter(findViewById(R.id.phone_edit_address),19)
            }
        }


        // Fills the form from the saved address. Null strings become empty and null coordinates
        // become 0.0. The region line is province + city + country joined without separators, and
        // each edit text's cursor is placed at the end of its text.
        info?.let { it ->
            sexType = it.sex
            tagType = it.tag
            initSexTag(sexType,tagType)
            province = it.province ?:""
            city = it.city ?:""
            country = it.county ?:""
            mapAddress =  it.area ?:""
            lat =  it.lat ?:0.0
            lng =  it.lon ?:0.0
            findViewById<TextViewApp>(R.id.map_quyu_text_address).text = province + city + country
            findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).setText(it.address ?: "")
            findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).setSelection((it.address ?: "").length)
            findViewById<EditTextApp>(R.id.name_edit_address).setText(it.linkman ?: "")
            findViewById<EditTextApp>(R.id.name_edit_address).setSelection((it.linkman ?: "").length)
            // A number longer than 11 characters needs the 19-character mode. performClick
            // switches mode and clears the field, so it must run before setText: the reverse order
            // would wipe the loaded number, and the 11-character limit could cut it. Example: a
            // 12-character number switches mode first and is then set whole.
            if ((it.mobile ?: "").length > 11) {
                findViewById<TextViewApp>(R.id.zuoji_shouji_tip_text).performClick()
            }
            findViewById<EditTextApp>(R.id.phone_edit_address).setText(it.mobile ?: "")
            findViewById<EditTextApp>(R.id.phone_edit_address).setSelection((it.mobile ?: "").length)
            // Any nonzero isDefault marks the address as default.
            findViewById<ImageView>(R.id.moren_tip_img).isSelected = it.isDefault != 0
        } ?: run {
            // Without a saved address, the buttons show the starting values SEX_NAN and TAG_NO.
            initSexTag(sexType,tagType)
        }
        findViewById<TextViewApp>(R.id.map_quyu_text_address).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            showChoose(findViewById<TextViewApp>(R.id.map_quyu_text_address))
        }

        initData()
    }

    /**
     * Handles a place chosen on a search screen. Only events whose eventType equals this context's
     * hashCode as a string are taken, so results meant for another screen are ignored. An accepted
     * event overwrites the region fields and coordinates and shows mapName in the region line,
     * replacing any earlier picker choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (event.eventType == mContext.hashCode().toString()){
            mapName = event.addressName
            mapAddress = event.address
            lat = event.latitude
            lng = event.longitude
            province = event.addressProvince
            city = event.addressCity
            country = event.addressArea
            findViewById<TextViewApp>(R.id.map_quyu_text_address).text = mapName
        }
    }
    /**
     * Shows the loading dialog, then deletes addressId. On success it posts RefreshAddressList so
     * address-list subscribers can reload, shows the server's message and closes the screen. On
     * error, errorInfoCommon handles the failure and the screen stays open.
     */
    fun requestDeleteAddress() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteAddress (addressId), mContext, this, object :
            HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AddressUpdateActivity, null, 1)
                EventBusUtil.post(AddressListFragment.RefreshAddressList())
                mContext.showToastCenterText(t.msg)
                finish()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AddressUpdateActivity, errorInfo, null, 1)
            }
        })
    }
    /**
     * Both branches send the same fields in the same order: name, phone, province, city, country,
     * detailed address, default flag 1/0, sexType and tagType; the update call also passes
     * addressId first. The region values are whatever the prefill, the picker or a search event
     * wrote last, not the shown text. Success and error are handled as in requestDeleteAddress.
     */
    private fun requestCreateUpdateAddress() {
        mContext.showDialogLoading(true)
        if (addressId != 0){
            BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateAddress(
                addressId,
                findViewById<EditTextApp>(R.id.name_edit_address).text.toString(),
                findViewById<EditTextApp>(R.id.phone_edit_address).text.toString(),
                province,
                city,
                country,
                findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString(),
                if (findViewById<ImageView>(R.id.moren_tip_img).isSelected) 1 else 0,
                sexType,
                tagType,
            ), mContext, this, object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListFragment.RefreshAddressList())
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@AddressUpdateActivity, errorInfo, null, 1)
                }
            })
        }else{
            BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.addAddress(
                findViewById<EditTextApp>(R.id.name_edit_address).text.toString(),
                findViewById<EditTextApp>(R.id.phone_edit_address).text.toString(),
                province,
                city,
                country,
                findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString(),
                if (findViewById<ImageView>(R.id.moren_tip_img).isSelected) 1 else 0,
                sexType,
                tagType,
            ), mContext, this, object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListFragment.RefreshAddressList())
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@AddressUpdateActivity, errorInfo, null, 1)
                }
            })
        }
    }


    /**
     * Looks up the county name in the three-level area tree and stores its indices and ids as the
     * picker's starting position. An empty county skips the search. The area data is loaded on the
     * calling thread with getAreaList before the search starts.
     */
    private fun initAddressOption(county: String) {
        if (county.isNotEmpty()){
            OptionData.getAreaList(mContext)
            // The search runs on a worker thread and hands its result to the main thread.
            ExecutorObj.newExecutorService().execute {
                // isFind stops the two outer loops after the first match, and the inner loop exits
                // by break. So only the first county with that name, in list order, is used.
                var isFind = false
                for (i in OptionData.areaList1.indices) {
                    if (isFind) {
                        break
                    }
                    val area1 = OptionData.areaList1[i]
                    for (j in area1.child.indices) {
                        if (isFind) {
                            break
                        }
                        val area2 = area1.child[j]
                        for (k in area2.child.indices) {
                            val area3 = area2.child[k]
                            // Example: a match at areaList1[2].child[0].child[5] gives option1 =
                            // 2, option2 = 0 and option3 = 5.
                            if (area3.name == county) {
                                isFind = true
                                runOnUiThread {
                                    // Skipped when option1Id is already set, so a region the user
                                    // picked while the search was running is not overwritten.
                                    if (option1Id.isEmpty()) {
                                        option1 = i
                                        option1Id = area1.id
                                        option2 = j
                                        option2Id = area2.id
                                        option3 = k
                                        option3Id = area3.id
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard, makes sure the area lists are loaded and opens the three-column picker
     * at option1..option3.
     */
    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this)
        OptionData.getAreaList(mContext)
        val mCityPickView = PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            OptionData.areaList3,
            object : OptionsPickerView.OnOptionsSelectListener {
                // Names are looked up by index: areaList2 is indexed [province][city] and
                // areaList3 [province][city][county], and options4 is ignored. Storing the indices
                // back makes the next opening start at this choice, and setting option1Id stops a
                // later initAddressOption result from replacing it.
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                    province = OptionData.areaList1[options1].name
                    val area = OptionData.areaList2[options1][options2]
                    city = area.name
                    val area2 = OptionData.areaList3[options1][options2][options3]
                    country = area2.name
                    val text = province + city + country
                    option1Id = OptionData.areaList1[options1].id
                    option2Id = OptionData.areaList2[options1][options2].id
                    option3Id = area2.id

                    textView.text = text
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }
            },
            "选择地址", R.color.black
        )
        mCityPickView.show()
    }

    private fun initData() {

    }

}
