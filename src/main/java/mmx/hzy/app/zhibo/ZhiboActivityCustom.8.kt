package mmx.hzy.app.zhibo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

class ZhiboActivityCustom : AppBaseActivity() {

    internal var xinyuandanInfo : DataInfoBean? = null
    private fun requestXinyuandanInfo(userId : Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xinyuandanInfo(userId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // The result is stored even when null, clearing any earlier value.
                    xinyuandanInfo = t.data
                    xinyuandanInfo?.also {
                        if (it.wishList.isNotEmpty()) {
                            // Show the first wish entry
                            val item = it.wishList[0]
                            // Every branch sets all four views, so a later response fully replaces
                            // the state an earlier one left.
                            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.GONE
                            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.xinyuandan_image).setImageURL(item.gift.url)
                            findViewById<TextViewApp>(R.id.xinyuandan_name).text = item.gift.name
                            findViewById<TextViewApp>(R.id.xinyuandan_num_current).text = "${item.receiveNum}"
                            // The total is written with a leading slash, so the two views read as,
                            // for example, "3/10".
                            findViewById<TextViewApp>(R.id.xinyuandan_num_total).text = "/${item.num}"
                        }else{
                            // An empty wish list still shows the panel, but with the add text in
                            // place of the image and counts.
                            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.GONE
                        }
                    }?:let {
                        findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.GONE
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            })
    }
    internal var mangheInfo : DataInfoBean? = null
    internal fun requestGetMangheByVod(zhiboRoomId : String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.vodmangheInfoByIdZhibo(zhiboRoomId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    mangheInfo = t.data
                    // The entry image is shown only while mangheInfo holds data.
                    findViewById<ImageView>(R.id.zhibo_manghe_img).visibility = if (mangheInfo != null) View.VISIBLE else View.GONE
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            })
    }

    private fun requestAllowUpdate() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.allowUpdateZhiboInfo(), mContext, this,
            object : HttpObserver<ZhiboServerAllowBean?>(mContext) {
                override fun next(t: BaseResponse<ZhiboServerAllowBean?>) {
                    val allowBean = t.data
                    // updateFlag is set only when data is null. Non-null data and failed requests
                    // leave it unchanged, because this observer defines no error override.
                    if (allowBean == null) {
                        updateFlag = true
                    }
                }
            })
    }
}
