/*
 * Lets a logged-in user create a team by picking a mode and a member count and entering a
 * nickname, with the xiaodui_kouling_text field optional. newInstance opens the screen with a mode
 * and a title. initListData builds the mode list and one count list per mode, then preselects the
 * mode and that mode's first count. Both pickers go through KindData. mOptionMoshi holds the
 * current mode type, and that type decides which count list and option bean the count picker uses.
 * On confirm, three fields are checked, then requestUpdateData calls createTeam; on success it
 * posts RefreshTeamListEvent and finishes the activity.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.mine_activity_fabu_team.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.util.isNoLoginToLogin

/**
 *
 * 发布组队
 *
 *
 */
class FabuTeamActivity : AppBaseActivity() {

    /**
     * Mode type values; they are passed as the entryType extra and sent as the createTeam mode
     * type.
     */
    companion object{
        //类型 0-好友模式  1-家庭模式 2-大学生寝室模式 3-团队模式
        const val ENTRY_TYPE_HAOYOU_MOSHI = 0
        const val ENTRY_TYPE_JIATING_MOSHI = 1
        const val ENTRY_TYPE_SUSHE_MOSHI = 2
        const val ENTRY_TYPE_TUANDUI_MOSHI = 3

        /**
         * The activity is started only when isNoLoginToLogin returns true; otherwise nothing is
         * launched here.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, title: String="创建模式") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, FabuTeamActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType))
            }
        }
    }

    /**
     * Empty marker event posted through EventBusUtil after a team is created successfully.
     */
    class RefreshTeamListEvent

    private var title = ""
    private var entryType = ENTRY_TYPE_HAOYOU_MOSHI

    override fun getEmptyLayout(): View = root_layout
    override fun getLayoutId(): Int = R.layout.mine_activity_fabu_team
    /**
     * The extras are read before super.onCreate so title and entryType are already set for any
     * setup it runs. If the extra is absent, entryType keeps the friend-mode default 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType",entryType)
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
    }
    private val kindData = KindData()
    /**
     * initListData runs before the listeners are set, so both pickers already have their lists and
     * the form shows a default mode and count.
     */
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true,mContext.isDefaultSelector())

        layout_header.setTitle(title)

        initListData()

        xiaodui_moshi_text.setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener
            requestChangeKindMoshi()
        }
        xiaodui_renshu_text.setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener
            requestChangeKindRenshu()
        }

        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener
            // Checks run in a fixed order: mode, then count, then nickname. Only the first empty
            // field is reported, and nothing is sent.
            if(xiaodui_moshi_text.getContentTextStr().length==0){
                mContext.showToast("请选择模式")
                return@setOnClickListener
            }
            if(xiaodui_renshu_text.getContentTextStr().length==0){
                mContext.showToast("请选择组队人数")
                return@setOnClickListener
            }
            if(xiaodui_nicheng_text.getContentTextStr().length==0){
                mContext.showToast("请输入小队昵称")
                return@setOnClickListener
            }
            requestUpdateData()

        }

        initData()

    }


    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        // The count text has the form "N人组". For example, "5人组" has "人" at index 1, so
        // substring(0, 1) sends "5".
        val s = xiaodui_renshu_text.getContentTextStr()
        BaseRequestUtil.run {
            // An empty xiaodui_kouling_text value is sent as null rather than as an empty string.
            requestApiString(getHttpApi().createTeam(mOptionMoshi.type,s.substring(0,s.indexOf("人")),xiaodui_nicheng_text.getContentTextStr(),
                if(xiaodui_kouling_text.getContentTextStr().length==0) null else xiaodui_kouling_text.getContentTextStr()),mContext, this@FabuTeamActivity,object : HttpObserver<String>(mContext){
                override fun next(t: BaseResponse<String>) {
                    // Common success handling runs first; then the server message is shown, list
                    // screens are told to refresh, and this screen closes.
                    nextInfoCommon(mContext,this@FabuTeamActivity,null,1)
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(RefreshTeamListEvent())
                    mContext.finish()
                }
                override fun error(errorInfo: String?) {
                    // On failure the screen stays open, so the user can press confirm again.
                    errorInfoCommon(mContext, this@FabuTeamActivity, errorInfo,null,1)
                }
            })
        }

    }

    /**
     * Each mode has its own count list and option bean, so a count picked in one mode is not
     * overwritten by picks made in another.
     */
    private val mListMoshi = arrayListOf<KindInfoBean>()
    private val mOptionMoshi = KindInfoBean()
    private val mListRenshuHaoyou = arrayListOf<KindInfoBean>()
    private val mOptionRenshuHaoyou = KindInfoBean()
    private val mListRenshuJiating = arrayListOf<KindInfoBean>()
    private val mOptionRenshuJiating = KindInfoBean()
    private val mListRenshuSushe = arrayListOf<KindInfoBean>()
    private val mOptionRenshuSushe = KindInfoBean()
    private val mListRenshuTuandui = arrayListOf<KindInfoBean>()
    private val mOptionRenshuTuandui = KindInfoBean()
    /**
     * The member count currently shown. It is set from the defaults in initListData and updated
     * from the option bean after each count pick.
     */
    private var mPosition = 0
    private fun initListData() {
        val mArrayType = arrayOf(ENTRY_TYPE_HAOYOU_MOSHI,ENTRY_TYPE_JIATING_MOSHI,ENTRY_TYPE_SUSHE_MOSHI,ENTRY_TYPE_TUANDUI_MOSHI)
        val mArrayName = arrayOf("好友模式","家庭模式","大学生寝室模式","团队模式")
        mListMoshi.clear()
        mOptionMoshi.type = entryType
        for (i in mArrayName.indices){
            val mInfo = KindInfoBean()
            mInfo.name = mArrayName[i]
            mInfo.type= mArrayType[i]
            mListMoshi.add(mInfo)
        }
        mListRenshuHaoyou.clear()
        mListRenshuJiating.clear()
        mListRenshuSushe.clear()
        mListRenshuTuandui.clear()
        // The fixed choices are 3/4/5 for friends, 3/5/7 for family and 4/6/8 for dorm.
        val mArrayHaoyou = arrayOf(3,4,5)
        val mArrayJiating = arrayOf(3,5,7)
        val mArraySushe = arrayOf(4,6,8)
        for (i in mArrayHaoyou.indices){
            val mInfo = KindInfoBean()
            mInfo.position = mArrayHaoyou[i]
            mInfo.name = mInfo.position.toString()+"人组"
            mListRenshuHaoyou.add(mInfo)
        }
        for (i in mArrayJiating.indices){
            val mInfo = KindInfoBean()
            mInfo.position = mArrayJiating[i]
            mInfo.name = mInfo.position.toString()+"人组"
            mListRenshuJiating.add(mInfo)
        }
        for (i in mArraySushe.indices){
            val mInfo = KindInfoBean()
            mInfo.position = mArraySushe[i]
            mInfo.name = mInfo.position.toString()+"人组"
            mListRenshuSushe.add(mInfo)
        }
        // Team mode offers every size from 8 to 50 inclusive, which is 43 entries.
        for (i in 8..50){
            val mInfo = KindInfoBean()
            mInfo.position = i
            mInfo.name = mInfo.position.toString()+"人组"
            mListRenshuTuandui.add(mInfo)
        }
        // An unknown entryType falls to the else branch and shows friend mode with 3.
        // mOptionMoshi.type still keeps the unknown value, so the count picker's else branches
        // also use the friend list.
        when(mOptionMoshi.type){
            ENTRY_TYPE_HAOYOU_MOSHI -> {
                mPosition = mArrayHaoyou[0]//好友模式默认3人
                xiaodui_moshi_text.setContentStr("好友模式")
            }
            ENTRY_TYPE_JIATING_MOSHI -> {
                mPosition = mArrayJiating[0]//家庭模式默认3人
                xiaodui_moshi_text.setContentStr("家庭模式")
            }
            ENTRY_TYPE_SUSHE_MOSHI -> {
                mPosition = mArraySushe[0]//大学生寝室模式默认4人
                xiaodui_moshi_text.setContentStr("大学生寝室模式")
            }
            ENTRY_TYPE_TUANDUI_MOSHI -> {
                mPosition = 8//团队模式默认8人及以上
                xiaodui_moshi_text.setContentStr("团队模式")
            }
            else ->{
                mPosition = mArrayHaoyou[0]//好友模式默认3人
                xiaodui_moshi_text.setContentStr("好友模式")
            }
        }

        // For example, entryType 2 gives mPosition 4, so the field shows "4人组".
        xiaodui_renshu_text.setContentStr("${mPosition}人组")
    }

    private fun requestChangeKindMoshi(){
        // The mode text is captured before the picker opens, so the listener can compare it with
        // the new selection.
        val oldMoshiStr = xiaodui_moshi_text.getContentTextStr()
        kindData.changeKindData(mContext,xiaodui_moshi_text.getContentText(), mListMoshi, mOptionMoshi,object: KindData.SelectInfoListener{
            override fun selectInfo(selectStr: String) {
                // Changing mode clears the count whenever the previous mode differs from selectStr, so
                // confirm is blocked until a count is picked for the new mode.
                if(oldMoshiStr!=selectStr)
                    xiaodui_renshu_text.setContentStr("")
            }
        },"选择模式")
    }
    private fun requestChangeKindRenshu(){
        // Both the list and the option bean are chosen from the current mOptionMoshi.type. This
        // keeps the count picker in step with the last mode picked.
        kindData.changeKindData(mContext,xiaodui_renshu_text.getContentText(), when(mOptionMoshi.type){
            ENTRY_TYPE_HAOYOU_MOSHI -> mListRenshuHaoyou
            ENTRY_TYPE_JIATING_MOSHI -> mListRenshuJiating
            ENTRY_TYPE_SUSHE_MOSHI -> mListRenshuSushe
            ENTRY_TYPE_TUANDUI_MOSHI -> mListRenshuTuandui
            else -> mListRenshuHaoyou
        }, when(mOptionMoshi.type){
            ENTRY_TYPE_HAOYOU_MOSHI -> mOptionRenshuHaoyou
            ENTRY_TYPE_JIATING_MOSHI -> mOptionRenshuJiating
            ENTRY_TYPE_SUSHE_MOSHI -> mOptionRenshuSushe
            ENTRY_TYPE_TUANDUI_MOSHI -> mOptionRenshuTuandui
            else -> mOptionRenshuHaoyou
        },object: KindData.SelectInfoListener{
            override fun selectInfo(selectStr: String) {
                // The count is read back from the same option bean that was handed to the picker
                // for the current mode.
                mPosition = when(mOptionMoshi.type){
                    ENTRY_TYPE_HAOYOU_MOSHI -> mOptionRenshuHaoyou.position
                    ENTRY_TYPE_JIATING_MOSHI -> mOptionRenshuJiating.position
                    ENTRY_TYPE_SUSHE_MOSHI -> mOptionRenshuSushe.position
                    ENTRY_TYPE_TUANDUI_MOSHI -> mOptionRenshuTuandui.position
                    else -> mOptionRenshuHaoyou.position
                }
            }
        },"选择组队人数")
    }
    private fun initData() {
    }


}
