/*
 * Shows a paged music list from the musicList API with pull-to-refresh, and lets the user download
 * a track or pick one to return to the caller. initView builds the adapter over mList, registers a
 * MusicLoadListener with the TCMusicManager singleton and requests the first page. Each response
 * passes through initViewData, which either replaces or appends to mList and then notifies the
 * adapter. Each row's button state comes from its bean's downloadStatus and downloadProgress, and
 * row updates use the "download" payload so that only the button is redrawn. backToEditActivity
 * returns the chosen track with result code 1 and finishes the activity.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.ugckit.R
import com.tencent.qcloud.ugckit.component.progressbutton.SampleProgressButton
import com.tencent.qcloud.ugckit.utils.FileUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.MusicListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

class TcMusicListActivity : BaseActivity() {
    /**
     * Backing list shared by reference with the adapter and with DownloadFailRunnable, which both
     * index it by position; it is changed in place and never replaced.
     */
    val mList = ArrayList<MusicListInfoBean>()
    /**
     * Exposed so that code outside the activity, such as DownloadFailRunnable, can request partial
     * row refreshes; it is null until initView runs.
     */
    var mAdapter: BaseRecyclerAdapter<MusicListInfoBean>? = null
    /**
     * Holds the listener that initView registers with the TCMusicManager singleton and that
     * onDestroy clears.
     */
    private var mLoadMusicListener: TCMusicManager.LoadMusicListener? = null

    override fun getLayoutId(): Int = R.layout.ugckit_activity_music_list

    /**
     * Supplies the refresh layout as the view that the base class uses for its empty, loading and
     * no-data states.
     */
    override fun getEmptyLayout(): View? = findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext!!, findViewById(R.id.view_temp_top), true, false)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("选择音乐")
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)
        mLoadMusicListener = MusicLoadListener(this)
        TCMusicManager.getInstance().setOnLoadMusicListener(mLoadMusicListener)
        // Pull-down reloads from page 0 and replaces the list, while pull-up requests the page
        // held in pageNum.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { _ -> requestData(true) }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { _ -> requestData(false) }
        initData()
    }

    /**
     * The row position is passed to the manager together with the track's name and URL.
     */
    private fun downloadMusicInfo(position: Int, info: MusicListInfoBean) {
        TCMusicManager.getInstance().downloadMusicInfo(info.name, position, info.url)
    }

    /**
     * Requests a download unless localPath is set and the file still exists; in that case nothing
     * changes. For example, if a row's localPath points to a deleted file, localPath is cleared,
     * the status becomes 1 and progress 0, the button is redrawn, and then the download is
     * requested. Out-of-range positions are ignored.
     */
    internal fun downloadMusic(position: Int) {
        if (position < 0 || position > mList!!.size - 1) {
            return
        }
        val tcBgmInfo = mList!![position]
        LogUtil.show("tcBgmInfo name = " + tcBgmInfo.name + ", url = " + tcBgmInfo.url, "请求音乐")
        if (TextUtils.isEmpty(tcBgmInfo.localPath)) { //未下载
            downloadMusicInfo(position, tcBgmInfo)

            tcBgmInfo.downloadStatus = 1
            tcBgmInfo.downloadProgress = 0
            mAdapter?.notifyItemChanged(position, "download")
        } else { //已下载
            // Clearing the stale path stops the row from being treated as already downloaded on
            // the next tap.
            if (!FileUtils.isFileExist(tcBgmInfo.localPath)) { //文件不存在
                tcBgmInfo.localPath = ""
                tcBgmInfo.downloadStatus = 1
                tcBgmInfo.downloadProgress = 0
                mAdapter?.notifyItemChanged(position, "download")

                downloadMusicInfo(position, tcBgmInfo)
            }
        }
    }

    /**
     * Returns bgm_position, bgm_path, bgm_id and bgm_name with result code 1, then closes. An
     * out-of-range position returns without setting a result and without finishing.
     */
    internal fun backToEditActivity(position: Int, path: String?, info: MusicListInfoBean) {
        if (position < 0 || position > mList!!.size - 1) {
            return
        }
        val intent = Intent()
        intent.putExtra("bgm_position", position)
        intent.putExtra("bgm_path", path)
        intent.putExtra("bgm_id", info.id)
        intent.putExtra("bgm_name", mList!![position].name)
        setResult(1, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singleton's reference to this activity's listener, so the manager no longer
        // holds it after the activity is destroyed.
        TCMusicManager.getInstance().setOnLoadMusicListener(null)
    }

    /**
     * Shows the loading state, then fetches the first page, which replaces the list.
     */
    private fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Same sequence as initData: show loading, then reload from page 0.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * When isFirst is true, pageNum is reset to 0 so the response is treated as the first page.
     * Otherwise the pageNum already advanced by initViewData requests the next page of pageSize
     * items, 10 by default.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.musicList(pageNum, pageSize), mContext!!, this, object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext!!) {
            override fun next(httpResult: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                // The common success handling runs before the null check, so it also runs when the
                // response carries no data.
                BaseRequestUtil.nextInfoCommon(mContext!!, this@TcMusicListActivity, findViewById(R.id.srl))

                val data = httpResult.data
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                // The common error handling receives the refresh layout together with the error
                // text.
                BaseRequestUtil.errorInfoCommon(mContext!!, this@TcMusicListActivity, errorInfo, findViewById(R.id.srl))
            }
        })
    }


    /**
     * A response that reports page 0 or 1 counts as the first page, so the list is cleared and
     * fully redrawn. Other pages are appended and only the new range is announced: with 10 rows
     * present and 10 arriving, positionStart is 10 and rows 10 to 19 are inserted. pageNum
     * advances by one on every response, and load-more is turned off once the server flags the
     * last page.
     */
    private fun initViewData(data: BasePageInfoBean<MusicListInfoBean>) {
        val isFirtPage = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirtPage) {  //第一页话清空数据
            mList.clear()
        }
        val positionStart = mList.size
        // The manager receives the page's items before they join mList and before the adapter is
        // notified.
        TCMusicManager.getInstance().getLocalPathMusicInfo(data.list)
        mList.addAll(data.list)

        if (isFirtPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list!!.size)
        }

        // The no-data view appears only when the whole list, not just this page, is empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    /**
     * Builds the adapter over the shared list, then attaches it to the recycler view together with
     * a vertical layout manager and a divider decoration that hides the last line.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<MusicListInfoBean>): BaseRecyclerAdapter<MusicListInfoBean> {
        // Corner radius for the cover images, converted from 8dp to pixels once for all rows.
        val dp_8 = StringUtil.dp2px(8f)
        val mAdapter: BaseRecyclerAdapter<MusicListInfoBean> = object : BaseRecyclerAdapter<MusicListInfoBean>(R.layout.ugckit_item_music_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val inflate = holder.itemView
                    val item = list!![position]
                    inflate.findViewById<ImageView>(R.id.ic_cover).setImageURLRound(item.seal, dp_8)
                    inflate.findViewById<TextViewApp>(R.id.name_text).setText(item.name)
                    inflate.findViewById<TextViewApp>(R.id.author_text).setText(item.author)
                    inflate.findViewById<TextViewApp>(R.id.number_tip_text).setText("${item.videoNum}人参与")
                    inflate.findViewById<SampleProgressButton>(R.id.btn_use).setMax(100)

                    // Status 1 shows the downloading label and downloadProgress out of the maximum
                    // of 100. Status 2 shows the use label in the second colour. Status 0 and any
                    // other value show the download label.
                    if (item.downloadStatus == 0) {
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_download))
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#6C7B8B"))
                    } else if (item.downloadStatus == 2) {
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_use))
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#FF6347"))
                    } else if (item.downloadStatus == 1) {
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_downloading))
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(2)
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setProgress(item.downloadProgress)
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#FF6347"))
                    } else {
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_download))
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                        inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#6C7B8B"))
                    }

                    // A new listener is set on every full bind, so it carries this item and the
                    // position from this bind.
                    inflate.findViewById<SampleProgressButton>(R.id.btn_use).setOnClickListener(MusicItemClickListener(this@TcMusicListActivity, item, position))

                }
            }

            // When payloads are present, only the button is redrawn, so progress updates skip the
            // cover, the texts and the click listener. An empty payload list falls back to the
            // full bind.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
                LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    // The holder's position is checked against the list bounds, and a holder
                    // outside the list is left unchanged.
                    val realPosition = getRealPosition(holder)
                    if (realPosition < 0 || realPosition > list!!.size - 1) {
                        return
                    }
                    val inflate = holder.itemView
                    val item = list[position]
                    for (payloadsItem in payloads) {
                        LogUtil.show("payloadsItem:" + payloadsItem, "onBindViewHolder")
                        // Only the "download" payload is handled, using the same status-to-button
                        // mapping as the full bind; any other payload leaves the view as it is.
                        if (payloadsItem == "download") {
                            if (item.downloadStatus == 0) {
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_download))
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#6C7B8B"))
                            } else if (item.downloadStatus == 2) {
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_use))
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#FF6347"))
                            } else if (item.downloadStatus == 1) {
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_downloading))
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(2)
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setProgress(item.downloadProgress)
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#FF6347"))
                            } else {
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setText(mContext!!.getString(R.string.ugckit_download))
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setState(1)
                                inflate.findViewById<SampleProgressButton>(R.id.btn_use).setNormalColor(Color.parseColor("#6C7B8B"))
                            }
                        }
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
        }
        val linearLayoutManager = LinearLayoutManager(mContext!!)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext!!).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_3).build())
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of zero lets each notifyItemChanged redraw the row in place without
        // the default change animation, which matters while progress updates arrive repeatedly.
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
