/*
 * Gives every dialog one lifecycle: onAttach keeps the host BaseActivity, onCreate registers it on
 * EventBus, onCreateView strips the title and background and inflates the layout, and
 * onDestroyView resets the build flags so a recreated view is built again. initRootLayout runs
 * initView(mView) at most once per view. The setDialogHeight overloads fill in defaults and end in
 * one method that writes the window attributes. The loading call goes to the host screen's dialog,
 * while the empty-layout states use this fragment's own EmptyLayout.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.util.ToastUtilKt;

/**
 * Base of every dialog: onCreateView inflates getLayoutId() into mView (no title, transparent
 * window); the dialog calls initRootLayout() (initView(mView)) and sizes itself with
 * setDialogHeight() in onStart. What the user chose goes to mOnDismissListener.
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    /** What a dialog reports back; each answer has an empty default. */
    public interface OnDismissListener {
        /**
         * An implementer overrides only the overloads its dialog calls; the rest do nothing.
         */
        default void onConfirmClick() {
        }

        default void onConfirmClick(int type) {
        }

        default void onConfirmClick(String content) {
        }

        default void onConfirmClick(BaseDataBean info) {
        }

        default void onConfirmClick(int type, BaseDataBean info) {
        }

        default void onConfirmClick(int type, String content) {
        }

        default void onConfirmClick(String content, String contentNumber) {
        }

        default void onConfirmClick(int objectId, int replyId, String content, String ateId, int objectType) {
        }

        default void onDismissClick() {
        }

        /**
         * Called from the fragment's onDestroy, after super.onDestroy has run.
         */
        default void onDestroy() {
        }

        /**
         * Called from onDismiss each time the dialog is dismissed.
         */
        default void onDismiss() {
        }

        default void dismiss() {
        }
    }

    /**
     * Null when the host is not a BaseActivity; the loading call and the error toast then do
     * nothing.
     */
    public BaseActivity mContext;
    public View mView;
    /**
     * True from onCreateView until onDestroyView.
     */
    public boolean isInitView;
    /**
     * True once initRootLayout has built the current view; reset together with the view.
     */
    public boolean isInitRoot;
    /**
     * Optional: every place that calls it checks for null first.
     */
    public OnDismissListener mOnDismissListener;
    /** true: the screen behind is not dimmed. */
    public boolean isClearAlpha = true;
    private EmptyLayout emptyLayout;

    /** Paging state of a list screen: the next page to ask for, and whether the last one came. */
    public int pageNum;
    public boolean isLastPage;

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

    public abstract int getLayoutId();

    public View getEmptyLayout() {
        return null;
    }

    public void initView(View mView) {
    }

    public void retry() {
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

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isClearAlpha() {
        return isClearAlpha;
    }

    public boolean getClearAlpha() {
        return isClearAlpha;
    }

    public void setClearAlpha(boolean clearAlpha) {
        isClearAlpha = clearAlpha;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Undone in onDestroy.
        BaseActivity.registerEvents(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog; the
        // window calls are skipped then.
        if (dialog != null) {
            // The title feature must be requested before the dialog gets its content, which is set
            // from the view returned here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mView = inflater.inflate(getLayoutId(), container, false);
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags lets initRootLayout build the next view again, and dropping
        // emptyLayout stops it wrapping views of the old one.
        isInitView = false;
        isInitRoot = false;
        emptyLayout = null;
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The listener is told after the fragment's own teardown has run.
        if (mOnDismissListener != null) mOnDismissListener.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }

    /** Builds the dialog's content once: initView(mView). */
    public void initRootLayout() {
        // Before onCreateView mView is null: nothing happens and the flag stays false, so a later
        // call still builds.
        if (isInitRoot || mView == null) return;
        isInitRoot = true;
        initView(mView);
    }

    public void setDialogHeight(int height) {
        // Defaults down the chain: bottom gravity, full width, no animation, offsets 0, and
        // dimming from isClearAlpha.
        setDialogHeight(height, Gravity.BOTTOM);
    }

    public void setDialogHeight(int height, int gravity) {
        setDialogHeight(height, gravity, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setDialogHeight(int height, int gravity, int width) {
        setDialogHeight(height, gravity, width, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        setDialogHeight(height, gravity, width, animStyle, 0, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle, int x) {
        setDialogHeight(height, gravity, width, animStyle, x, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle, int x, int y) {
        setDialogHeight(height, gravity, width, animStyle, x, y, isClearAlpha);
    }

    /** Sizes and places the window: gravity, offsets x/y, animStyle (0: none), no dim if clearAlpha. */
    public void setDialogHeight(int height, int gravity, int width, int animStyle, int x, int y, boolean clearAlpha) {
        Dialog dialog = getDialog();
        // Does nothing until the dialog and its window exist.
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        // Any height of 0 or less, MATCH_PARENT (-1) included, becomes WRAP_CONTENT; 600 stays 600
        // pixels while 0 wraps the content.
        lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
        // 0 keeps the window's current animation.
        if (animStyle != 0) lp.windowAnimations = animStyle;
        // The dim flag is always added; with clearAlpha the amount is 0 so nothing shows,
        // otherwise the screen behind is half dimmed.
        lp.dimAmount = clearAlpha ? 0f : 0.5f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public EmptyLayout emptyLayout() {
        if (emptyLayout == null) {
            View v = getEmptyLayout();
            // The bound retry() is this dialog's override; a null or non-ViewGroup layout leaves
            // the field null and is asked for again next call.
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
        // Uses the host screen's loading dialog rather than one of its own.
        if (mContext != null) mContext.showDialogLoading(show);
    }
}
