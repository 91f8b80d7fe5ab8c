/*
 * Handles taps on the live room's read-only title text. It uses the observer's activity state to
 * decide whether the title may become editable.
 */
package mmx.hzy.app.zhibo

import android.app.Activity
import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

internal class AllowUpdateClickListener(private val observer : AllowUpdateObserver) : View.OnClickListener {
    override fun onClick(v : View) {
        if (AppUtil.isFastClick())return

        val titleEdit = observer.custom.findViewById<EditTextApp>(R.id.title_edit)
        // Only a non-empty title blocks editing. An empty title edit box is still swapped in even
        // when title changes are disallowed.
        if (!titleEdit.text.isNullOrEmpty() && !observer.custom.isAllowUpdateBiaoti) {
            (observer.mContext as Activity).showToast("直播间标题暂不允许修改")
        } else {
            observer.custom.findViewById<TextViewApp>(R.id.title_text).visibility = View.GONE
            observer.custom.findViewById<EditTextApp>(R.id.title_edit).visibility = View.VISIBLE
        }
    }

}
