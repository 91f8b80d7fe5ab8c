/*
 * Gives every screen one lifecycle: onCreate records it with AppManager, registers it on EventBus,
 * sets the layout and then calls initView, while onDestroy cancels its requests, closes the
 * loading dialog and unregisters it. The BaseView state calls go to an EmptyLayout that is built
 * on first use, or fall back to a toast for errors. The loading dialog is built once and reused by
 * every later show call. A permission request keeps one pending listener from
 * requestPermissionsFor until onRequestPermissionsResult hands it the outcome.
 */
package hzy.app.networklibrary.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.KindInfoBean;
import hzy.app.networklibrary.util.AppManager;
import hzy.app.networklibrary.util.SettingUtilKt;
import hzy.app.networklibrary.util.ToastUtilKt;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: inflates getLayoutId(), then calls initView(); shows the loading / no-data
 * / error states in getEmptyLayout() (a tap on the error calls retry()); the loading dialog;
 * the sign-in check; permission requests; the requests to cancel when the screen goes.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_PERMISSION = 0x7f01;

    /**
     * Set to this in onCreate, before initView, so subclasses and request callbacks can use the
     * screen as a context.
     */
    public BaseActivity mContext;
    /** Requests tied to this screen: unsubscribed in onDestroy. */
    public CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Built on first use by emptyLayout(); stays null while getEmptyLayout() gives no ViewGroup.
     */
    private EmptyLayout emptyLayout;
    /**
     * Created on the first showDialogLoading(true) and kept, with loadingText inside it, for every
     * later call; dismissed in onDestroy.
     */
    private Dialog loadingDialog;
    private TextView loadingText;
    /**
     * Left, top, right, bottom margins of the loading box; read only when the dialog is first
     * built.
     */
    private int[] dialogMargin = {0, 0, 0, 0};
    /**
     * Created on the first immersionBar() call and reused, so settings made on it all go to one
     * instance.
     */
    private ImmersionBar immersionBar;
    /**
     * Listener of the permission request in flight; cleared before it is called, so it hears at
     * most one answer.
     */
    private BasePermission pendingPermission;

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

    public void initView() {
    }

    public void retry() {
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public CompositeSubscription getSubscription() {
        return subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.INSTANCE.addActivity(this);
        // Undone in onDestroy; registerEvents skips a screen that is already registered.
        registerEvents(this);
        // The layout is set before initView so that the subclass can find its views there.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.INSTANCE.setResumed(this);
    }

    @Override
    protected void onPause() {
        AppManager.INSTANCE.setPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops the answers of requests still in flight from reaching a screen
        // that is going away.
        subscription.unsubscribe();
        // A dialog still showing when its screen is destroyed would leak its window.
        if (loadingDialog != null) loadingDialog.dismiss();
        AppManager.INSTANCE.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Registers a screen for the EventBus events its @Subscribe methods take (none: nothing to do). */
    public static void registerEvents(Object subscriber) {
        try {
            // The isRegistered check matters because EventBus throws when the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
        } catch (EventBusException noSubscriberMethods) {
            // a screen without @Subscribe methods takes no events
        }
    }

    /** The status-bar settings of this screen. */
    public ImmersionBar immersionBar() {
        if (immersionBar == null) immersionBar = ImmersionBar.with(this);
        return immersionBar;
    }

    public boolean isAttach() {
        // False once finish() was called or the screen is destroyed; showDialogLoading uses it so
        // no window is added to a screen that is going.
        return !isFinishing() && !isDestroyed();
    }

    /** Signed in: a token and a user are stored. */
    public boolean isLoginOnly() {
        // Both parts must hold: a user id of 0 with a token, or a positive id with an empty token,
        // counts as signed out.
        return SettingUtilKt.getUserId(this) > 0 && !SettingUtilKt.getToken(this).isEmpty();
    }

    /** Dark status-bar text on the light default theme. */
    public boolean isDefaultSelector() {
        return true;
    }

    /** The server no longer accepts the token: the stored sign-in is dropped. */
    public void onTokenInvalid(String msg) {
        // Clearing both the token and the user id makes isLoginOnly() false from now on.
        SettingUtilKt.setToken(this, "");
        SettingUtilKt.setUserId(this, 0);
    }

    /** The level application: whether the server offers it (dengjiConfig) and the user's one (dengjiInfo). */
    private boolean openDengjiShenqing;
    /**
     * Null until requestDengjiInfo answers, and set back to null if an answer carries no data.
     */
    public DataInfoBean dengjiInfo;

    public boolean isOpenDengjiShenqing() {
        return openDengjiShenqing;
    }

    public DataInfoBean getDengjiInfo() {
        return dengjiInfo;
    }

    public void requestDengjiConfigInfo() {
        // The answer arrives asynchronously, so isOpenDengjiShenqing() reads false until then.
        BaseRequestUtil.INSTANCE.requestApiEntity(BaseRequestUtil.INSTANCE.getHttpApi().dengjiConfig(), this, null,
                new HttpObserver<KindInfoBean>(this) {
                    @Override
                    public void next(BaseResponse<KindInfoBean> t) {
                        // Only the value 1 turns the option on; a missing data object or any other
                        // value leaves it false.
                        openDengjiShenqing = t.getData() != null && t.getData().getIsOpenDengji() == 1;
                    }
                }, false);
    }

    public void requestDengjiInfo(int userId) {
        BaseRequestUtil.INSTANCE.requestApiEntity(BaseRequestUtil.INSTANCE.getHttpApi().dengjiInfo(userId), this, null,
                new HttpObserver<DataInfoBean>(this) {
                    @Override
                    public void next(BaseResponse<DataInfoBean> t) {
                        dengjiInfo = t.getData();
                    }
                }, false);
    }

    /** WeChat answer of weixinInfo(this). */
    public void requestThirdInfo(String platformAccount, String name, String url) {
    }

    /** WeChat answer of weixinLogin(this). */
    public void requestWxLogin(String platformAccount, String name, String url) {
    }

    public void getData(boolean isFirst) {
    }

    public void dealData(boolean isFirst) {
    }

    // ---- empty layout states

    public EmptyLayout emptyLayout() {
        // Built only once a ViewGroup is given: a null or a plain View leaves the field null, and
        // each later call asks getEmptyLayout() again.
        if (emptyLayout == null) {
            View v = getEmptyLayout();
            // The method reference is bound to this instance, so the subclass's overridden retry()
            // is the one that runs.
            if (v instanceof ViewGroup) emptyLayout = new EmptyLayout((ViewGroup) v, this::retry);
        }
        return emptyLayout;
    }

    @Override
    public void showEmptyLoading() {
        // Each state call does nothing when the screen has no empty layout.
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
        // Without an empty layout the error still reaches the user as a toast, while the other
        // states are simply skipped.
        if (emptyLayout() != null) emptyLayout.showError(errorInfo);
        else ToastUtilKt.showToast(this, errorInfo);
    }

    // ---- loading dialog

    public void setLayoutDialogMargin(int left, int top, int right, int bottom) {
        // Only a dialog built after this call uses the margins, so set them before the first
        // showDialogLoading(true) of this screen.
        dialogMargin = new int[]{left, top, right, bottom};
    }

    @Override
    public void showDialogLoading(boolean show) {
        // Defaults: cancelable by the back key, no progress text.
        showDialogLoading(show, true, false, 0);
    }

    public void showDialogLoading(boolean show, boolean isCancelable) {
        showDialogLoading(show, isCancelable, false, 0);
    }

    public void showDialogLoading(boolean show, boolean isCancelable, boolean isShowProgress) {
        showDialogLoading(show, isCancelable, isShowProgress, 0);
    }

    /** isShowProgress: an upload is running, progress (0-100) shows under the spinner. */
    public void showDialogLoading(boolean show, boolean isCancelable, boolean isShowProgress, int progress) {
        // Hiding runs even on a finishing screen, so the dialog can still be closed while the
        // screen goes.
        if (!show) {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            return;
        }
        // Showing stops here once the screen is finishing or destroyed, since a dialog window
        // can't be added to it then.
        if (!isAttach()) return;
        // The dialog is built once: a centred spinner over a white label, in a transparent,
        // title-less window.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            loadingText.setTextColor(Color.WHITE);
            box.addView(loadingText);
            FrameLayout frame = new FrameLayout(this);
            // -2 is WRAP_CONTENT for both sides, so the box keeps its own size and sits centred in
            // the frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
            lp.setMargins(dialogMargin[0], dialogMargin[1], dialogMargin[2], dialogMargin[3]);
            frame.addView(box, lp);
            loadingDialog.setContentView(frame);
            if (loadingDialog.getWindow() != null)
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Cancelable and the label are set on every call, so one dialog serves both plain loading
        // and uploads.
        loadingDialog.setCancelable(isCancelable);
        // A touch outside never closes it; only the back key can, and only when isCancelable is
        // true.
        loadingDialog.setCanceledOnTouchOutside(false);
        // With progress 42 the label ends in 42%; without isShowProgress it is emptied and hidden.
        loadingText.setText(isShowProgress ? "上传中 " + progress + "%" : "");
        loadingText.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        // A call while the dialog shows only updates the label, so progress can be pushed again
        // and again without reopening it.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public boolean isDialogLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    // ---- permissions (StringUtil.requestPermissions)

    /** Asks for the permissions not granted yet; basePermission hears the answer. */
    public void requestPermissionsFor(BasePermission basePermission, String... permissions) {
        StringBuilder missing = new StringBuilder();
        java.util.List<String> ask = new java.util.ArrayList<>();
        for (String p : permissions) {
            // Only permissions not granted yet go into the system prompt.
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) ask.add(p);
        }
        // Nothing left to ask: the listener is called at once, with every requested permission
        // joined by commas.
        if (ask.isEmpty()) {
            basePermission.grantPermission(String.join(",", permissions));
            return;
        }
        // Only one listener is kept; a second request before the first answers replaces it.
        pendingPermission = basePermission;
        ActivityCompat.requestPermissions(this, ask.toArray(new String[0]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code, or with no listener waiting, are ignored.
        if (requestCode != REQUEST_PERMISSION || pendingPermission == null) return;
        BasePermission listener = pendingPermission;
        // Cleared before dispatch so the listener is called once per request.
        pendingPermission = null;
        dispatchPermissionResult(this, listener, permissions, grantResults);
    }

    static void dispatchPermissionResult(android.app.Activity activity, BasePermission listener, String[] permissions, int[] grantResults) {
        // Empty arrays mean the system prompt was interrupted; the listener is then not called at
        // all.
        if (permissions.length == 0 || grantResults.length == 0) return; // request cancelled
        // Permissions are checked in order and the first one not granted decides: with results
        // granted, denied for two permissions, the loop passes the first, reports only the second,
        // and grantPermission is not called.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is true after a plain denial and false once the user chose
                // not to be asked again, which picks between the two denied callbacks.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                    listener.deniedAskPermission(permissions[i]);
                else listener.deniedNoAskPermission(permissions[i]);
                return;
            }
        }
        // Here the joined names are only those that were asked, so permissions granted earlier are
        // not in this string.
        listener.grantPermission(String.join(",", permissions));
    }
}
