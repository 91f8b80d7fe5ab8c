/*
 * Shows a cancellable comment dialog that hosts a CommentListFragment for one object. newInstance
 * packs the object id, type, event type and flags into arguments, onCreate copies them into
 * fields, and initView uses those fields to wire dismissal and to embed the list fragment. The
 * dialog fills the screen below the status bar, and a strip across the top dismisses it when
 * touched.
 */
package mmx.hzy.app.video.comment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import mmx.hzy.app.R

class CommentListDialogFragment : BaseDialogFragment() {


    /**
     * These fields are set only from arguments in onCreate, so a fragment created without
     * arguments keeps these defaults.
     */
    private var objectId = 0
    private var objectType= 0
    private var isCancel = true
    private var isShowAlpha = true
    private var eventType = ""

    override fun getEmptyLayout(): View? {
        return mView?.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments!=null){
            // Bundle.getBoolean returns false for a missing key, so arguments lacking these keys
            // turn both flags off even though the fields default to true.
            isShowAlpha = arguments!!.getBoolean("isShowAlpha")
            isCancel = arguments!!.getBoolean("isCancel")
            eventType = arguments!!.getString("eventType")
            objectId = arguments!!.getInt("objectId")
            objectType = arguments!!.getInt("objectType")

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root is built here only once the base view exists, the fragment is visible and the
        // root has not yet been built.
        if (!isInitView){
            return
        }
        if (isUserVisible  and !isInitRoot){
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The defaults give a cancellable dialog with the alpha flag on and an objectType of 0.
         */
        fun newInstance(objectId:Int,eventType:String,isShowAlpha:Boolean = true,objectType:Int=0,isCancel:Boolean=true) =
            CommentListDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isShowAlpha",isShowAlpha)
                    putBoolean("isCancel",isCancel)
                    putString("eventType",eventType)
                    putInt("objectId",objectId)
                    putInt("objectType",objectType)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)


        // Both the host activity window and the dialog window are set to adjust nothing, so the
        // soft keyboard covers the content instead of resizing or panning it.
        mContext.window?.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog must not be cancelled
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }


        mView.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener { v, event ->
            if (event.action== MotionEvent.ACTION_DOWN&&isCancel){
                dismiss()
            }
            false
        }



        val layout = mView.findViewById<View>(R.id.view_temp_comment_list)
        // The top strip takes a quarter of the display height, so a 1920 px display gives 480 px.
        layout.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT,AppUtil.getDisplayH()/4)

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener
            dismiss()
        }

        var fragment = CommentListFragment.newInstance(eventType, objectId,objectType,true,false)
        // commitAllowingStateLoss keeps the transaction from throwing if the state has already
        // been saved.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout,fragment).commitAllowingStateLoss()


    }

    override fun onStart() {
        super.onStart()

        EventBusUtil.removeAllSticky()

        // The dialog height is the display height minus the status bar, for example 1920 − 72 =
        // 1848. The !! throws if the status bar height comes back null.
        setDialogHeight(AppUtil.getDisplayH() -AppUtil.getStatusBarReal(mContext)!!)
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot){
        }
    }

    private fun initData() {


    }


    override fun getLayoutId(): Int {
        return R.layout.comment_fragment_dialog_comment_list
    }
}
