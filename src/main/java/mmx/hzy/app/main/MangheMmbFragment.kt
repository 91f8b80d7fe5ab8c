/*
 * A form where the user enters an amount of 萌马币 and a number of winning boxes, and picks between
 * two modes, 随机 and 平均, before MangheJiesuanActivity.newInstance opens checkout. onCreate reads
 * back the arguments. isDelayLoad decides whether onCreateView builds the root at once or waits
 * until the fragment is visible. initView wires the mode toggles, whose selected flags decide the
 * mode sent on, plus the input limits and a confirm button. The confirm button checks the fields
 * in order and stops at the first failure. paymentPrice and paymentNum hold the values last read
 * on confirm.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.main_fragment_manghe_mmb.view.*

import mmx.hzy.app.R

class MangheMmbFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    private var zhiboRoomId = ""
    /**
     * Defaults to true. Passing false makes onCreateView build the root immediately, even if the
     * fragment is not visible.
     */
    private var isDelayLoad = true
    companion object {
        const val ENTRY_TYPE_MANGHE_MMB = 0

        fun newInstance(entryType: Int, objectId: Int, isDelayLoad: Boolean = true, zhiboRoomId: String = ""): MangheMmbFragment {
            val fragment = MangheMmbFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putString("zhiboRoomId", zhiboRoomId)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View? {
        return mView?.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isDelayLoad = bundle.getBoolean("isDelayLoad")
            entryType = bundle.getInt("entryType")
            objectId = bundle.getInt("objectId")
            // A missing key falls back to an empty room id, which is then passed on to checkout.
            zhiboRoomId = bundle.getString("zhiboRoomId") ?: ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_manghe_mmb
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // The starting state matches the suiji mode, the same as after tapping suiji_layout.
        mView.hezi_tishi_text.text = "（随机中奖，至少70-100个）"
        mView.suiji_text.isSelected = true
        mView.pingjun_text.isSelected = false
        mView.suiji_layout.setOnClickListener {
            // The two handlers mirror each other. The backgrounds are only visual, while the
            // isSelected flags of suiji_text and pingjun_text are what confirm reads.
            mView.suiji_layout.setBackgroundResource(R.drawable.img_bj_1)
            mView.suiji_text.isSelected = true
            mView.pingjun_layout.setBackgroundResource(R.drawable.img_bj_2)
            mView.pingjun_text.isSelected = false
            mView.hezi_tishi_text.text = "（随机中奖，至少70-100个）"
            // Both modes reset the hint to 70. Confirm uses this hint as both the default value
            // and the lower bound for the box count.
            mView.zhongjiang_hezi.hint = "70"
        }
        mView.pingjun_layout.setOnClickListener {
            mView.suiji_layout.setBackgroundResource(R.drawable.img_bj_2)
            mView.suiji_text.isSelected = false
            mView.pingjun_layout.setBackgroundResource(R.drawable.img_bj_1)
            mView.pingjun_text.isSelected = true
            mView.hezi_tishi_text.text = "（平均中奖，至少70-100个）"
            mView.zhongjiang_hezi.hint = "70"
        }
        // The amount limits, 200 and 20000, match the range that confirm checks. The box field
        // uses 70 and 100.
        AppUtil.setFloatPriceEdit(mContext, mView.mmb_num_edit, 200, 20000, 3, 8, true)
        AppUtil.setFloatPriceEdit(mContext, mView.zhongjiang_hezi, 70, 100, 3, 8, true)
        mView.confirm_text.setOnClickListener {
            // isFastClick drops rapid repeat taps, so checkout is not opened twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // An empty field falls back to its hint text.
            paymentPrice = if (mView.mmb_num_edit.text.isNullOrEmpty()) mView.mmb_num_edit.hint.toString() else mView.mmb_num_edit.text.toString()
            // For example, 150 shows the toast, while 500 passes on to the box check.
            if ((paymentPrice.toInt() < 200) or (paymentPrice.toInt() > 20000)){
                mContext.showToast("请放入至少200-20000萌马币")
            } else {
                paymentNum = if (mView.zhongjiang_hezi.text.isNullOrEmpty()) mView.zhongjiang_hezi.hint.toString() else mView.zhongjiang_hezi.text.toString()
                // The minimum is read from the hint, so an empty box field always passes this
                // check.
                if (paymentNum.toInt() < mView.zhongjiang_hezi.hint.toString().toInt()){
                    mContext.showToast("中奖盒子数量至少${mView.zhongjiang_hezi.hint}个")
                } else {
                    // In 平均 mode, each box needs at least one unit. An amount of 80 with 90 boxes
                    // is rejected; 100 with 90 passes.
                    if (mView.pingjun_text.isSelected && paymentPrice.toInt() < paymentNum.toInt()){
                        mContext.showToast("每份至少1萌马币")
                    } else {
                        // The mode is sent as 1 when suiji_text is selected and 0 otherwise.
                        MangheJiesuanActivity.newInstance(mContext,
                            objectId, paymentPrice.toInt(),paymentNum.toInt(), if (mView.suiji_text.isSelected) 1 else 0, zhiboRoomId)
                    }
                }
            }
        }
    }

    /**
     * Nothing is fetched; the form starts from the static setup in initView.
     */
    override fun initData() {
    }

    //萌马币数量
    var paymentPrice = "0"
    //中奖盒子数量
    var paymentNum = "0"
}
