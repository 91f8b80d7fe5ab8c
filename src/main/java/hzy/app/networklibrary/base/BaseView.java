package hzy.app.networklibrary.base;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * What BaseRequestUtil drives on a screen (activity, fragment or dialog): the loading, content,
 * no-data and error states around its empty layout, and the answer of requestUserInfo.
 */
public interface BaseView {

    void showEmptyLoading();

    void showEmptyContentView();

    void showEmptyNoDataView(String msg);

    /** Shows errorInfo in the empty layout; a tap there calls retry(). */
    void showEmptyErrorView(String errorInfo);

    void showDialogLoading(boolean show);

    /** Answer of requestUserInfo: t is null when the request failed, errorInfo says why. */
    default void getUserInfo(BaseResponse<PersonInfoBean> t, String errorInfo) {
    }
}
