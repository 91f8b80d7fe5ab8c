/*
 * Shows and toggles the current user's youth-mode flag. initView sets the header title and starts
 * the profile request, and the response decides the status text and button label. Tapping the
 * button opens a confirmation dialog. Turning the mode on sends the update straight away, while
 * turning it off first needs a confirmed login-password dialog. A successful update posts a
 * user-info event and opens MainActivity.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment

class QingshaonmsActivity : AppBaseActivity() {



    companion object {

        /**
         * Starts the screen without extras, because the current state always comes from the
         * server.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext,QingshaonmsActivity::class.java))
        }

    }

    /**
     * root_layout is the view that showEmptyLoading and the retry flow cover with their loading
     * and empty states.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_qingshaon_ms
    }

    override fun onCreate(savedInstanceState: Bundle?) {super.onCreate(savedInstanceState)


    }

    override fun onPause() {
        super.onPause()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("青少年模式")

        initData()
    }

    override fun onResume() {
        super.onResume()


    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * Does the same as initData, so a retry reloads the profile and rebuilds the button from the
     * new answer.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        // nextInfoCommon runs before the data check, so the loading state is handled even when
        // data is null. In that case the views keep their layout text and the button gets no click
        // listener.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@QingshaonmsActivity,null)


                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {

                BaseRequestUtil.errorInfoCommon(mContext,this@QingshaonmsActivity,errorInfo,null)
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initViewData(info: PersonInfoBean){
        // Any non-zero isKids counts as on. For example, a value of 2 shows the mode as on and,
        // once the password dialog is confirmed, sends 0.
        findViewById<TextViewApp>(R.id.title_tip_text).text = if(info.isKids != 0) "青少年模式已开启" else "青少年模式未开启"
        findViewById<TextViewApp>(R.id.confirm_text).text = if(info.isKids != 0) "关闭青少年模式" else "开启青少年模式"
        // The listener is replaced on every load and keeps the info object from that load, so a
        // tap acts on the last fetched state.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Taps that isFastClick reports as too quick are dropped, so the same tap cannot
                // stack two dialogs.
                if(AppUtil.isFastClick()){
                    return
                }

                AppTipDialogFragment.newInstance("确定${if(info.isKids != 0) "关闭" else "开启"}青少年模式吗？","青少年模式",R.color.black).run {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            // Turning the mode on needs no password, so value 1 is sent at once.
                            if(info.isKids == 0){
                                requestUpdateInfo(1)
                                return
                            }
                            // 关闭青少年模式前需输入登录密码
                            InputLoginPwdDialogFragment.newInstance(InputLoginPwdDialogFragment.ENTRY_TYPE_JIAOYAN).run {
                                mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                                    override fun onConfirmClick(content: String) {
                                        // The update to 0 is sent only from this confirm callback,
                                        // and the entered content is not passed along.
                                        requestUpdateInfo(0)
                                    }
                                }
                                show(supportFragmentManager,InputLoginPwdDialogFragment::class.java.name)
                            }
                        }
                    }

                    show(supportFragmentManager,AppTipDialogFragment::class.java.name)
                }
            }
        })
    }

    /**
     * 修改用户信息
     */
    fun requestUpdateInfo(isKids : Int){

        // A loading dialog is shown before the request, and both callbacks go through the shared
        // handlers that close it.
        mContext.showDialogLoading(true)


        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserQingsnInfo(getUserId(mContext),isKids),mContext,this,object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {


                BaseRequestUtil.nextInfoCommon(mContext,this@QingshaonmsActivity,null,1)

                mContext.showToastCenterText(t.msg)

                // The event type is set to UpdateUserInfoActivity's class name, so subscribers
                // that filter on that type refresh the stored user info.
                EventBusUtil.post(UpdateUserInfoEvent().apply {
                    eventType = UpdateUserInfoActivity::class.java.name
                })

                // After success the app moves to MainActivity instead of reloading this page.
                MainActivity.newInstance(mContext)
            }

            // On failure the page keeps its old labels and listener, so the user can simply tap
            // again.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@QingshaonmsActivity,errorInfo,null,1)

            }
        })
    }

}
