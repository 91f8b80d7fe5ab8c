/*
 * Returns control from the gift dialog to the owner's fragment: a confirmed gift is sent to the
 * chat room, and closing the dialog by dismiss or destroy shows the SVGA view again and clears
 * mFragmentGift.
 */
package mmx.hzy.app.zhibo

import android.view.View
import com.opensource.svgaplayer.SVGAImageView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import mmx.hzy.app.R

internal class ZhiboRoomListFragmentCustomGiftDismissListener(private val owner: ZhiboRoomListFragmentCustomGiftClick) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        // Any other bean type is ignored, so nothing is sent.
        if (info is GiftListInfoBean.GiftListBean)
            owner.fragment.requestSendMsgChatRoom("送出礼物", 2, info)
    }

    override fun onDismiss() {
        owner.fragment.mView.findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.VISIBLE
        owner.fragment.mFragmentGift = null
    }

    override fun onDestroy() {
        owner.fragment.mView.findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.VISIBLE
        owner.fragment.mFragmentGift = null
    }
}
