/*
 * Toggles the selected state of the agree_img image inside rootView on each click; the clicked
 * view passed in is not used.
 */
package mmx.hzy.app.mine

import android.view.View
import android.widget.ImageView

import mmx.hzy.app.R

internal class AgreeImageClickListener (private val rootView: View):View.OnClickListener{

    override fun onClick(v: View?) {
        val view = rootView.findViewById<ImageView>(R.id.agree_img)
        view.isSelected = !rootView.findViewById<ImageView>(R.id.agree_img).isSelected
    }
}
