/*
 * Stores a row's expanded or collapsed state on its DataInfoBean, so PinglunListAdapter can
 * restore it when the row is rebound; tag clicks are ignored.
 */
package mmx.hzy.app.main

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

class ExpandButtonListener internal constructor(private val adapter: PinglunListAdapter, private val info: DataInfoBean) : ExpandTextView.OnButtonClickListener {
    override fun onButtonClick(isOpen: Boolean) {
        info.isExpand = isOpen
    }

    override fun onClickTag(selectId: Int, sectionId: String?) {

    }
}
