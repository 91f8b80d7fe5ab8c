package hzy.app.networklibrary.util

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** Sets up a refresh layout around a list or a scroll view: which pulls it allows. */
object ViewUtil {
    @JvmOverloads
    fun initSrlRecycler(srl: SmartRefreshLayout?, recyclerView: RecyclerView?, isEnableRefresh: Boolean = true,
                        isEnableLoadmore: Boolean = true) {
        srl?.setEnableRefresh(isEnableRefresh)
        srl?.setEnableLoadmore(isEnableLoadmore)
        if (recyclerView != null && recyclerView.layoutManager == null)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /** The same where the list sits in a CoordinatorLayout (appBar: the collapsing header). */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout?, appBar: View?, isEnableRefresh: Boolean, isEnableLoadmore: Boolean) {
        srl?.setEnableRefresh(isEnableRefresh)
        srl?.setEnableLoadmore(isEnableLoadmore)
    }

    @JvmOverloads
    fun initSrlNestScroll(srl: SmartRefreshLayout?, scrollView: NestedScrollView?, isEnableRefresh: Boolean = true,
                          isEnableLoadmore: Boolean = false) {
        srl?.setEnableRefresh(isEnableRefresh)
        srl?.setEnableLoadmore(isEnableLoadmore)
    }
}
