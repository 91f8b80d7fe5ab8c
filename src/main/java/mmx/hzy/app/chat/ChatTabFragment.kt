package mmx.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import com.google.zxing.integration.android.IntentIntegrator

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.main.FriendListFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.qrcode.MyCodeCaptureActivity

class ChatTabFragment : BaseFragment() {

    /**
     * Set from the "entryType" argument that newInstance writes, and stays 0 when the fragment has
     * no arguments.
     */
    private var entryType: Int



    /**
     * Looks up inside mView, so it only works once the root view has been inflated.
     */
    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout_main_chat) as LinearLayout

    /**
     * Fragment
     */
    private val mList = ArrayList<BaseFragment>()
    /**
     * Created fresh on each initViewpager call and placed at pager position 0; mTabFragment2 sits
     * at position 1.
     */
    private var mTabFragment1: ChatFragment? = null
    private var mTabFragment2: FriendListFragment? = null

    /**
     * Cleared by the first onResume on both paths, whether or not the root layout is built yet.
     */
    private var isFirstResume = true

    /**
     * adapter
     */
    private var mAdapter: FragmentAdapter? = null


    /**
     * Gives entryType its default before onCreate reads the arguments.
     */
    init {
        entryType = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, matching the default set in init.
            entryType = args.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root view into mView, which is then returned as this fragment's view.
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skips the call before the view exists, such as when the pager sets the hint before
        // onCreateView.
        if (!isInitView) return
        // Builds the layout lazily the first time the fragment is shown, if onCreateView has not
        // built it yet.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        val tempView = mView.findViewById<View>(R.id.view_temp_main_chat)
        // Sets the top margin of the spacer view to the status bar height, so the content below it
        // starts under the status bar.
        tempView.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext!!), 0, 0)

        (mView.findViewById(R.id.saoyisao_img) as ImageButton).setOnClickListener {
            // Ignores rapid repeat taps so that two permission requests or scans are not started
            // at once.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // A scan starts only after the camera permission is granted; both denial callbacks
            // show the same dialog that points the user to the app's permission settings.
            StringUtil.requestPermissions(mContext as Activity, object : BasePermission {
                override fun grantPermission(name: String) {
                    val formats = ArrayList<String>()
                    formats.add("QR_CODE")
                    formats.add("DATA_MATRIX")
                    // Scans QR codes, Data Matrix codes and every one-dimensional format that
                    // ZXing lists.
                    formats.addAll(IntentIntegrator.ONE_D_CODE_TYPES)

                    // forSupportFragment sends the result to this fragment's onActivityResult, and
                    // request code 110 must match the check there.
                    IntentIntegrator.forSupportFragment(this@ChatTabFragment)
                            .setCaptureActivity(MyCodeCaptureActivity::class.java) //自定义Activity
                            .setDesiredBarcodeFormats(formats) //设置优先扫描码
                            .setPrompt("请对准二维码") //提示语
                            .setBeepEnabled(false) //关闭扫码提示音
                            .setRequestCode(110)
                            .setBarcodeImageEnabled(false)
                            .initiateScan()
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            },
                    Manifest.permission.CAMERA)
        }
    }

    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        // Returns early when the root is not built; only the first-resume flag is cleared.
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) {
        }
    }

    private fun initViewpager() {
        (mView.findViewById(R.id.viewpager_main_chat) as NoSlideViewPager).isDisallowSlide = false
        // Clearing first keeps repeated calls from stacking duplicate pages in the adapter.
        mList.clear()
        val titleLists = ArrayList<String>()
        titleLists.add("消息")
        titleLists.add("好友")

        mTabFragment1 = ChatFragment.newInstance(1)
        // Friend list for the currently logged-in user id.
        mTabFragment2 = FriendListFragment.newInstance(0, getUserId(mContext!!))

        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)

        (mView.findViewById(R.id.viewpager_main_chat) as NoSlideViewPager).offscreenPageLimit = mList.size
        // Uses childFragmentManager so the pages are nested in this fragment, and titleLists gives
        // tab titles by index: 0 is messages, 1 is friends.
        mAdapter = FragmentAdapter(childFragmentManager, mList, titleLists)
        (mView.findViewById(R.id.viewpager_main_chat) as NoSlideViewPager).adapter = mAdapter
        (mView.findViewById(R.id.tab_layout_main_chat) as XTabLayout).setupWithViewPager(mView.findViewById(R.id.viewpager_main_chat) as NoSlideViewPager)
    }

    /**
     * 二维码扫描
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null for results that are not scan results, which then go to super in the else
        // branch.
        val result = IntentIntegrator.parseActivityResult(resultCode, data)
        if (result != null && requestCode == 110) {
            try {
                // Empty contents mean the scan was cancelled or the code came from an image; in
                // the image case the capture activity returns the decoded text in the "content"
                // extra.
                if (result.contents == null || result.contents.isEmpty()) {
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")

                    // 从相册识别出的二维码内容
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val content = data.getStringExtra("content")
                        if (content == null || content.isEmpty()) {
                            mContext!!.showToast("未识别到二维码")
                        } else {
                            LogUtil.show("=====相册 二维码扫描结果=========$content", "zxing")
                            // Only http-prefixed text is checked for an in-app link; other text
                            // goes straight to ACTION_VIEW.
                            if (content.startsWith("http")) {
                                // 跳内部页面
                                val uri = Uri.parse(content)
                                val queryUri = uri.getQueryParameter("mmx")
                                if (queryUri != null && !queryUri.isEmpty() && queryUri.startsWith("mmx://")) {
                                    LogUtil.show("=====相册 二维码扫描结果===mmx======$queryUri", "zxing")
                                    val uriMmx = Uri.parse(queryUri)
                                    val objectIdx = uriMmx.getQueryParameter("objectId")
                                    LogUtil.show("==objectId===$objectIdx===scheme=" + uriMmx.scheme + "===host=====" + uriMmx.host + //host
                                            "=port===" + uriMmx.port + //端口号
                                            "==path===" + uriMmx.path + //请求路由,相对路径,不带参数
                                            "==query===" + uriMmx.query + //带参数的请求
                                            "", "zxing")

                                    // A missing, empty or "0" objectId is rejected with a toast
                                    // instead of opening a profile.
                                    if (objectIdx == null || objectIdx.isEmpty() || objectIdx == "0") {
                                        mContext!!.showToast("无效二维码")
                                    } else {
                                        // The own-code and other-user branches differ only in
                                        // their log line. A non-numeric objectId makes
                                        // Integer.parseInt throw, and the outer catch only prints
                                        // the stack trace, so the user sees nothing.
                                        if (objectIdx == getUserId(mContext!!).toString()) {
                                            LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                            // 自己的
                                            UserInfoActivity.newInstance(mContext!!, Integer.parseInt(objectIdx))
                                        } else {
                                            // 别人的
                                            LogUtil.show("====这是其他人的二维码,待处理", "zxing")

                                            UserInfoActivity.newInstance(mContext!!, Integer.parseInt(objectIdx))
                                        }
                                    }

                                } else {
                                    // An http link without a valid mmx parameter opens externally;
                                    // if no app handles it, startActivity throws and a toast is
                                    // shown.
                                    try {
                                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                                        mContext!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        try {
                                            LogUtil.show("无效或链接地址错误", "zxing")
                                            mContext!!.showToast("无效二维码")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    }
                                }
                            } else {
                                // Non-http text such as a custom scheme is parsed and handed to
                                // ACTION_VIEW, with the same toast on failure.
                                try {
                                    val uri = Uri.parse(content)
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    mContext!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                } catch (e: Exception) {
                                    try {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                        mContext!!.showToast("无效二维码")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }
                        }
                    }
                } else {
                    // Camera scan path; from here it mirrors the image-scan routing above, using
                    // result.contents as the text.
                    LogUtil.show("=====扫描结果=========" + result.contents, "zxing")

                    val content = result.contents
                    // Contents are known to be non-empty here, so startsWith is safe.
                    if (content.startsWith("http")) {
                        // 跳内部页面

                        val uri = Uri.parse(result.contents)
                        // Same nested-link extraction as the image path.
                        val queryUri = uri.getQueryParameter("mmx")
                        if (queryUri != null && !queryUri.isEmpty() && queryUri.startsWith("mmx://")) {
                            LogUtil.show("=====二维码扫描结果===mmx======$queryUri", "zxing")
                            val uriMmx = Uri.parse(queryUri)
                            val objectIdx = uriMmx.getQueryParameter("objectId")
                            LogUtil.show("==objectId===$objectIdx===scheme=" + uriMmx.scheme + "===host=====" + uriMmx.host + //host
                                    "=port===" + uriMmx.port + //端口号
                                    "==path===" + uriMmx.path + //请求路由,相对路径,不带参数
                                    "==query===" + uriMmx.query + //带参数的请求
                                    "", "zxing")

                            // Same rejection of a missing, empty or "0" objectId.
                            if (objectIdx == null || objectIdx.isEmpty() || objectIdx == "0") {
                                mContext!!.showToast("无效二维码")
                            } else {
                                // Both branches open the same profile screen; a non-numeric id
                                // ends in the outer catch.
                                if (objectIdx == getUserId(mContext!!).toString()) {
                                    LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                    // 自己的
                                    UserInfoActivity.newInstance(mContext!!, Integer.parseInt(objectIdx))
                                } else {
                                    // 别人的
                                    LogUtil.show("====这是其他人的二维码,待处理", "zxing")

                                    UserInfoActivity.newInstance(mContext!!, Integer.parseInt(objectIdx))
                                }
                            }

                        } else {
                            // Falls back to an external viewer, with a toast when no activity can
                            // handle the link.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                                mContext!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            } catch (e: Exception) {
                                try {
                                    LogUtil.show("无效或链接地址错误", "zxing")
                                    mContext!!.showToast("无效二维码")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    } else {
                        // 其它跳转
                        try {
                            // Non-http content is opened directly through ACTION_VIEW.
                            val uri = Uri.parse(result.contents)
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                            mContext!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        } catch (e: Exception) {
                            try {
                                LogUtil.show("无效或链接地址错误", "zxing")
                                mContext!!.showToast("无效二维码")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception left in the routing is swallowed after it is logged.
                e.printStackTrace()
            }
        } else {
            // Results that are not code-110 scan results go to the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun getLayoutId() = R.layout.chat_fragment_chat_tab

    companion object {

        /**
         * Stores entryType in the arguments bundle so onCreate can read it back; it defaults to 0.
         */
        fun newInstance(entryType: Int = 0): ChatTabFragment {
            val fb = ChatTabFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fb.arguments = args
            return fb
        }
    }


}
