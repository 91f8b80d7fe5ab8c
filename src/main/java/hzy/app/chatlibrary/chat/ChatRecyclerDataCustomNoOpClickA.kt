/*
 * Click listener that does nothing, shared as a single object.
 */
package hzy.app.chatlibrary.chat

import android.view.View

object ChatRecyclerDataCustomNoOpClickA : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
