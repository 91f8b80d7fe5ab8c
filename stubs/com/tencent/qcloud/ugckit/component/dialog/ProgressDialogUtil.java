// Replacement of Tencent UGCKit, which no registry serves: a modal "please wait" dialog.
package com.tencent.qcloud.ugckit.component.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void showProgressDialog() {
        dialog.show();
    }

    public void setProgressDialogMessage(String message) {
        dialog.setMessage(message);
    }

    public void dismissProgressDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
