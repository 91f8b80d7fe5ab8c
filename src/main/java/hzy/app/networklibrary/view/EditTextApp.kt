package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/** The app's EditText. */
open class EditTextApp @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
