/*
 * Gives every page one lifecycle: onAttach keeps the host BaseActivity, onCreate and onDestroy
 * register and unregister it on EventBus, onCreateView inflates the layout, and onDestroyView
 * clears the build flags and the empty layout. initRootLayout builds each view at most once,
 * widgets first and data second. The empty-layout states work on an EmptyLayout built on first
 * use, and the loading call uses the host screen's dialog.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hzy.app.networklibrary.util.ToastUtilKt;

/**
 * Base of every page: onCreateView inflates getLayoutId() into mView; the page calls
 * initRootLayout() once it is visible, which runs initView(mView) then initData(). Holds the
 * paging state of list pages (pageNum, isLastPage, keyWord) and the empty-layout states.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Null when the host is not a BaseActivity; the error toast and the loading dialog then do
     * nothing.
     */
    public BaseActivity mContext;
    public View mView;
    public boolean isInitView;
    /**
     * Set by initRootLayout and cleared with the view, so a page whose view is rebuilt is built
     * again.
     */
    public boolean isInitRoot;
    public int pageNum;
    public boolean isLastPage;
    /**
     * Starts empty rather than null.
     */
    public String keyWord = "";
    private EmptyLayout emptyLayout;

    public abstract int getLayoutId();

    public View getEmptyLayout() {
        return null;
    }

    public void initView(View mView) {
    }

    public void initData() {
    }

    public void retry() {
    }

    /** The bottom tab of this page was tapped again: reload. */
    public void clickBottomRefresh() {
    }

    /** Reload for the search text in keyWord. */
    public void requestSearchData(boolean isFirst) {
    }

    public void refreshData() {
    }

    public void refreshData(int objectId) {
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public View getMView() {
        return mView;
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.registerEvents(this);
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting here lets initRootLayout run again for the next view; emptyLayout is dropped
        // because it wraps views of the old one.
        isInitView = false;
        isInitRoot = false;
        emptyLayout = null;
    }

    /** Builds the page once: initView(mView), then initData(). */
    public void initRootLayout() {
        // A call before onCreateView finds mView null and returns without setting the flag, so a
        // later call still builds the page.
        if (isInitRoot || mView == null) return;
        isInitRoot = true;
        // Views first, so initData can fill them.
        initView(mView);
        initData();
    }

    public EmptyLayout emptyLayout() {
        if (emptyLayout == null) {
            View v = getEmptyLayout();
            // A null or non-ViewGroup result leaves the field null, and it is asked for again on
            // the next call.
            if (v instanceof ViewGroup) emptyLayout = new EmptyLayout((ViewGroup) v, this::retry);
        }
        return emptyLayout;
    }

    @Override
    public void showEmptyLoading() {
        if (emptyLayout() != null) emptyLayout.showLoading();
    }

    @Override
    public void showEmptyContentView() {
        if (emptyLayout() != null) emptyLayout.showContent();
    }

    public void showEmptyNoDataView() {
        showEmptyNoDataView(null);
    }

    @Override
    public void showEmptyNoDataView(String msg) {
        if (emptyLayout() != null) emptyLayout.showNoData(msg);
    }

    @Override
    public void showEmptyErrorView(String errorInfo) {
        // Without an empty layout the error becomes a toast on the host screen.
        if (emptyLayout() != null) emptyLayout.showError(errorInfo);
        else if (mContext != null) ToastUtilKt.showToast(mContext, errorInfo);
    }

    @Override
    public void showDialogLoading(boolean show) {
        // Delegates to the host screen's single loading dialog.
        if (mContext != null) mContext.showDialogLoading(show);
    }
}
