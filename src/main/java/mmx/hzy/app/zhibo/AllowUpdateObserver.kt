/*
 * Applies the server's answer on whether the live room's title and cover may be changed. It stores
 * both flags on the activity and toggles the title between a read-only text view and an edit box.
 */
package mmx.hzy.app.zhibo

import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.AllowUpdateInfoBean
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class AllowUpdateObserver(val custom : ZhiboActivityCustom, activity : BaseActivity,) : HttpObserver<AllowUpdateInfoBean>(activity) {

    override fun next(t : BaseResponse<AllowUpdateInfoBean>) {
        // Both flags start as true, so a response with null data keeps editing allowed, as does a
        // failed request.
        custom.isAllowUpdateBiaoti = true
        custom.isAllowUpdateFengmian = true
        t.data?.run {
            custom.isAllowUpdateBiaoti = isRoomTitle
            custom.isAllowUpdateFengmian = isFrontImg

            if (!custom.isAllowUpdateBiaoti){
                custom.findViewById<TextViewApp>(R.id.title_text).visibility = View.VISIBLE
                custom.findViewById<EditTextApp>(R.id.title_edit).visibility = View.GONE

                // With this listener, a tap on the locked title still opens the edit box while
                // that box is empty, and otherwise shows a toast.
                custom.findViewById<TextViewApp>(R.id.title_text).setOnClickListener(AllowUpdateClickListener(this@AllowUpdateObserver))
            }else{
                custom.findViewById<TextViewApp>(R.id.title_text).visibility = View.GONE
                custom.findViewById<EditTextApp>(R.id.title_edit).visibility = View.VISIBLE
            }
        }
    }

    override  fun error(
        errorInfo : String) {
        custom.isAllowUpdateBiaoti = true
        custom.isAllowUpdateFengmian = true
    }
}
