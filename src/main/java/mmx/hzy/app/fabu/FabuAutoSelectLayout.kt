package mmx.hzy.app.fabu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import mmx.hzy.app.R

/**
 * 已选中的标签(文字 text_item_auto_select + 删除按钮 delete_img_auto_select)，放在自动换行布局里
 */
class FabuAutoSelectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.fabu_item_auto_select, this, true)
    }
}
