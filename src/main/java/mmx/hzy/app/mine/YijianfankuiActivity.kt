/*
 * Runs one screen in two modes, chosen by the "isjubao" extra: a report form with reason chips and
 * a feedback form without them. newInstance starts it with extras, onCreate copies them into
 * fields, and initView sets the labels and photo picker for the mode. Tapping confirm only checks
 * input and calls LayoutPhotoSelect.requestUploadPhoto. The request is sent later, when a
 * PhotoSelectEvent with request code 188 reaches eventInfo, and requestUpdateData picks the jubao
 * or fankui endpoint. The number 188 links initData, onActivityResult and eventInfo, and
 * mListProblem's selection is read both when checking input and when sending.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YijianfankuiActivity : AppBaseActivity() {

    /**
     * The TYPE_ constants are values for newInstance's type argument, which requestUpdateData
     * passes unchanged to the jubao call; the feedback call never sends it.
     */
    companion object {
        /**
         * 意见反馈
         */
        fun newInstance(
            mContext: BaseActivity, isjubao: Boolean = false,
            objectId: Int = 0/*被举报对象id*/,
            type: Int = 0/*举报类型*/,
            zhiboRoomId: String = ""/*直播间id*/

        ) {
            // When isNoLoginToLogin returns false, the method returns and no screen is started.
            if (!mContext.isNoLoginToLogin())
                return
            mContext.startActivity(
                Intent(
                    mContext,
                    YijianfankuiActivity::class.java
                ).putExtra("isjubao", isjubao)
                    .putExtra("objectId", objectId)
                    .putExtra("type", type)
                    .putExtra("zhiboRoomId", zhiboRoomId)
            )
        }

        //举报个人
        const val TYPE_PERSON = 0

        //举报直播间
        const val TYPE_ZHIBO_ROOM = 1

        //举报评论
        const val TYPE_JUBAO_COMMENT = 2

        //举报论坛
        const val TYPE_JUBAO_VOD = 3
    }

    /**
     * Selects the mode for labels, input checks and which endpoint requestUpdateData calls.
     */
    private var isjubao = false

    /**
     * Report target used only when zhiboRoomId is empty; sent as its decimal string.
     */
    private var objectId = 0

    /**
     * Passed as the last argument of the jubao request.
     */
    private var type = 0

    /**
     * When non-empty it is sent as the report target in place of objectId.
     */
    private var zhiboRoomId = ""

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yijianfankui
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // newInstance always puts this extra, with "" by default, so an empty value means no room
        // id.
        zhiboRoomId = intent.getStringExtra("zhiboRoomId")

        isjubao = intent.getBooleanExtra("isjubao", isjubao)

        objectId = intent.getIntExtra("objectId", objectId)

        type = intent.getIntExtra("type", type)

        // The extras are read first so the fields are already set when the base onCreate runs.
        super.onCreate(savedInstanceState)


    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // Limits the suggestion box to 500 characters and wires its counter and tap handling.
        setLengthFilter(
            findViewById<View>(R.id.yijian_edit_layout),
            500,
            findViewById<EditTextApp>(R.id.yijian_edit),
            findViewById<TextViewApp>(R.id.text_num_tip)
        )

        // Report mode uses report wording and shows the reason chips; feedback mode hides them and
        // never builds mListProblem.
        if (isjubao){

            // The label is set first, then read back and passed with "*" and R.color.red_f0 to
            // AppUtil.putStrSearch, whose result replaces the text.
            findViewById<TextViewApp>(R.id.content_tip_text_yj)
                .text = "*举报原因"

            findViewById<TextViewApp>(R.id.content_tip_text_yj)
                .text = AppUtil.putStrSearch(
                mContext,
                "*",
                findViewById<TextViewApp>(R.id.content_tip_text_yj).text.toString(),

                R.color.red_f0
            )

            findViewById<LayoutHeader>(R.id.layout_header)
                .setTitle("举报")

            findViewById<TextViewApp>(R.id.jubao_content_tip_text)
                .setText("举报原因")

            findViewById<EditTextApp>(R.id.yijian_edit)
                .setHint("请输入举报原因")

            findViewById<TextViewApp>(R.id.jubao_photo_tip_text)
                .setText("图片（选填，提供举报截图）")

            findViewById<TextViewApp>(R.id.confirm_text)
                .setText("举报")


            // The chip row is only shown here, and initAutoLayout fills it from a fixed list.
            findViewById<AutoLineLayout>(R.id.auto_layout)
                .visibility = View.VISIBLE

            initAutoLayout()


        }else{

            findViewById<TextViewApp>(R.id.content_tip_text_yj)
                .text = "*建议与反馈"

            findViewById<TextViewApp>(R.id.content_tip_text_yj)
                .text = AppUtil.putStrSearch(
                mContext,
                "*",
                findViewById<TextViewApp>(R.id.content_tip_text_yj).text.toString(),

                R.color.red_f0
            )

            findViewById<LayoutHeader>(R.id.layout_header)
                .setTitle("意见反馈")

            findViewById<TextViewApp>(R.id.jubao_content_tip_text)
                .setText("您的建议")

            findViewById<EditTextApp>(R.id.yijian_edit)
                .setHint("请输入您的建议与反馈")


            findViewById<TextViewApp>(R.id.jubao_photo_tip_text)
                .setText("图片（选填，提供问题截图）")

            findViewById<TextViewApp>(R.id.confirm_text)
                .setText("反馈")


            findViewById<AutoLineLayout>(R.id.auto_layout)
                .visibility = View.GONE

        }


        // Request code 188 must match the checks in onActivityResult and eventInfo, or picked
        // photos and upload results are ignored.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            getMContext(),
            9,
            188,
            findViewById<TextViewApp>(R.id.photo_num_tip_text),
            AppUtil.getDisplayW(),
            4
        )

        findViewById<TextViewApp>(R.id.confirm_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Ignores taps that isFastClick reports as too close together, so one tap does
                    // not start two submissions.
                    if (AppUtil.isFastClick())
                        return

                    // A report passes if either a reason chip is selected or text is typed; for
                    // example "垃圾广告" with empty text passes, while no chip and no text shows a
                    // toast and stops.
                    if (isjubao){
                        var content = ""
                        for (item in mListProblem){
                            if (item.isSelectBase()){
                                if (content.isEmpty())
                                    content = item.name
                                else content = content + "," + item.name
                            }
                        }

                        var editContent = findViewById<EditTextApp>(R.id.yijian_edit)
                            .text.toString()

                        if (content.isEmpty() && editContent.isEmpty()){
                            getMContext().showToast("请输入或选择举报原因")
                            return
                        }

                    }else{
                        // Feedback needs text; the toast reuses the box's hint, so it reads
                        // "请输入您的建议与反馈".
                        if (findViewById<EditTextApp>(R.id.yijian_edit)
                                .text.toString().isEmpty()) {
                            getMContext().showToast(
                                findViewById<EditTextApp>(R.id.yijian_edit).hint.toString()
                            )
                            return
                        }
                    }

                    // Nothing is sent here; the send continues in eventInfo once the picker posts
                    // its PhotoSelectEvent.
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .requestUploadPhoto(getMContext())

                }

            })


    }

    /**
     * Tapping the outer layout clears focus from the window and opens the soft keyboard on the
     * edit box, so the whole area acts as a tap target.
     */
    private fun setLengthFilter(
        contentEditLayout: View,
        length: Int,
        contentEdit: EditText,
        textNumTip: TextView
    ) {

        contentEditLayout.setOnClickListener {
            getMContext().window.decorView.clearFocus()
            EditTextUtil.showSoft(getMContext(), contentEdit)
        }

        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/$length"

        // The counter is hidden, but the watcher below still keeps its text current.
        textNumTip.visibility = View.GONE

        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the box's own length, not s; after 12 characters the text becomes
                // "12/500".
                textNumTip.text = "${contentEdit.text.length}/$length"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    /**
     * Only a result for request code 188 with RESULT_OK and non-null data is handled; each
     * LocalMedia path becomes a PhotoListBean given to the photo view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (requestCode == 188 && resultCode == RESULT_OK) {
                val selectList: MutableList<LocalMedia> =
                    PictureSelector.obtainMultipleResult(data)
                val mList = ArrayList<PhotoListBean>()
                for (item in selectList) {
                    val photoBean = PhotoListBean()
                    photoBean.setPhotoPath(item.path)
                    mList.add(photoBean)
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    .setData(
                        getMContext(),
                        mList,
                        findViewById<TextViewApp>(R.id.photo_num_tip_text)
                    )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event type must equal this context's hashCode as a string, so events meant for other
        // screens are skipped.
        if (getMContext().hashCode().toString() == event.getEventType()
        ) {
            if (event.requestCode == 188) {

                // The text is read again at send time, so edits made during the upload are
                // included.
                requestUpdateData(
                    findViewById<EditTextApp>(R.id.yijian_edit).text.toString(),

                    event.photo
                )
            }
        }
    }

    /**
     * Holds the reason chips in the same order as the children of auto_layout; the click handler
     * depends on index i of this list matching child i.
     */
    val mListProblem = ArrayList<KindInfoBean>()
    private fun initAutoLayout(){

        // Both the views and the list are cleared so a rebuild keeps the indexes aligned and does
        // not duplicate chips.
        findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()

        mListProblem.clear()

        var mListTag = arrayOf("政治暴力", "违法犯罪", "垃圾广告", "人身攻击", "违背良俗", "侵权盗版", "其他")

        mListTag.forEach {
            val mTag = KindInfoBean()
            mTag.setName(it)

            mListProblem.add(mTag)

        }


        // Each chip's view state starts from its bean's selection, which is false for freshly made
        // beans.
        mListProblem.forEach { bean ->

            var layout = JubaoTextAutoLayout(getMContext())

            layout.findViewById<TextViewApp>(R.id.text_item_auto).setBoldBySelected(true)
            layout.findViewById<TextViewApp>(R.id.text_item_auto).text = bean.getName() ?: ""
            layout.findViewById<TextViewApp>(R.id.text_item_auto)
                .isSelected = bean.isSelectBase()

            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                .isSelected = bean.isSelectBase()

            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Tapping a selected chip unselects it; tapping another first clears every
                        // bean and child view by index, then selects this one, so at most one
                        // reason is selected. Tapping "违法犯罪" and then "其他" leaves only "其他"
                        // selected.
                        if (bean.isSelectBase()) {
                            bean.setSelectBase(false)
                            layout.findViewById<TextViewApp>(R.id.text_item_auto)
                                .isSelected = false
                            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                                .isSelected = false
                        } else {

                            mListProblem.forEachIndexed { index, it ->
                                it.setSelectBase(false)
                                findViewById<AutoLineLayout>(R.id.auto_layout)
                                    .getChildAt(index)?.findViewById<TextViewApp>(R.id.text_item_auto)
                                    ?.isSelected = false
                                findViewById<AutoLineLayout>(R.id.auto_layout)
                                    .getChildAt(index)?.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                                    ?.isSelected = false
                            }


                            bean.setSelectBase(true)
                            layout.findViewById<TextViewApp>(R.id.text_item_auto)
                                .isSelected = bean.isSelectBase()

                            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                                .isSelected = bean.isSelectBase()
                        }
                    }
                })

            findViewById<AutoLineLayout>(R.id.auto_layout)
                .addView(layout)

        }

    }

    private fun requestUpdateData(content: String, photo: String) {

        // The loading dialog is shown before either request starts.
        getMContext().showDialogLoading(true)

        if (isjubao){

            // The reason string is rebuilt here rather than reused from the click check, so it
            // matches the chips at send time; with one selection it is a single name with no
            // comma.
            var content2 = ""
            for (item in mListProblem){
                if (item.isSelectBase()){
                    if (content2.isEmpty())
                        content2 = item.name
                    else content2 = content2 + "," + item.name
                }
            }


            // Arguments are user id, the reason or null when none is chosen, the target, the typed
            // text, the photo string and type. With objectId 25 and zhiboRoomId "", the target
            // sent is "25".
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi()
                    .jubao(
                        getUserId(getMContext()),
                        if (content2.isEmpty()) null else content2,
                        if (zhiboRoomId.isEmpty()) objectId.toString() else zhiboRoomId, content,
                        photo, type
                    ), getMContext(), this,
                object : HttpObserver<String>(getMContext()) {
                    // On success the server's message is shown as a centered toast and the screen
                    // closes.
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@YijianfankuiActivity, null, 1)

                        getMContext().showToastCenterText(t.msg)

                        finish()
                    }

                    // On failure the activity is not finished, so the typed text and choices stay
                    // on screen.
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(
                            getMContext(),
                            this@YijianfankuiActivity,
                            errorInfo,
                            null, 1, false
                        )
                    }
                }
            )


        }else{
            // Feedback sends only the user id, text and photo string; no reason, target or type is
            // included.
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().fankui(getUserId(getMContext()), content, photo),
                getMContext(), this,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@YijianfankuiActivity, null, 1)

                        getMContext().showToastCenterText(t.msg)

                        finish()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(
                            getMContext(),
                            this@YijianfankuiActivity,
                            errorInfo,
                            null, 1, false
                        )
                    }
                }
            )
        }

    }


}
