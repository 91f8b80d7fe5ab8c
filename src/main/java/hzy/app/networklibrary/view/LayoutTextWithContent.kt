/*
 * A horizontal row widget that shows a title beside a content value, inflating a fixed layout into
 * itself and styling it from the LayoutTextWithContent XML attributes. The content sits in two
 * sibling views, a read-only TextView and an EditText, and setEditVisibility shows one and hides
 * the other. getContentTextStr and the emptiness checks read whichever view the editVisibility
 * flag selects. The content and hint setters write both views, so switching modes keeps the same
 * text. The emptiness checks report a blank value by toasting the active view's hint and returning
 * true.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.view_layout_text_with_content_hor.view.*

/**
 * 水平显示标题和内容
 */
class LayoutTextWithContent constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        this.mContext = mContext
        // Any attribute absent from the XML, or a null attributeSet, falls back to the default
        // passed to each getter below.
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContent)
        val title = array?.getString(R.styleable.LayoutTextWithContent_title_text) ?: ""
        val tip = array?.getString(R.styleable.LayoutTextWithContent_tip_text) ?: ""
        val hint = array?.getString(R.styleable.LayoutTextWithContent_content_text_hint) ?: ""
        val content = array?.getString(R.styleable.LayoutTextWithContent_content_text) ?: ""
        // A content_gravity of 0, the default, right-aligns both content views; any other value
        // left-aligns them.
        val gravity = array?.getInteger(R.styleable.LayoutTextWithContent_content_gravity, 0) ?: 0
        // A resource id of 0 means no drawable, because setCompoundDrawablesWithIntrinsicBounds
        // treats 0 as nothing in that slot.
        val right = array?.getResourceId(R.styleable.LayoutTextWithContent_content_right_resource, 0) ?: 0
        val left = array?.getResourceId(R.styleable.LayoutTextWithContent_title_left_resource, 0) ?: 0
        val isShowTip = array?.getBoolean(R.styleable.LayoutTextWithContent_tip_text_is_show, false)
                ?: false
        val isShowViewTip = array?.getBoolean(R.styleable.LayoutTextWithContent_view_tip_is_show, true)
                ?: true
        editVisibility = array?.getBoolean(R.styleable.LayoutTextWithContent_view_is_edit, false)
                ?: false
        mustText = array?.getBoolean(R.styleable.LayoutTextWithContent_is_must, false) ?: false
        val titleBold = array?.getBoolean(R.styleable.LayoutTextWithContent_title_is_bold, false)
                ?: false
        val contentBold = array?.getBoolean(R.styleable.LayoutTextWithContent_content_is_bold, false)
                ?: false
        // Tip, content and hint colors default to gray_9; only the title color defaults to black.
        val tipColor = array?.getColor(R.styleable.LayoutTextWithContent_tip_text_color
                , resources.getColor(R.color.gray_9))
                ?: resources.getColor(R.color.gray_9)

        val contentColor = array?.getColor(R.styleable.LayoutTextWithContent_content_text_color
                , resources.getColor(R.color.gray_9))
                ?: resources.getColor(R.color.gray_9)

        val titleColor = array?.getColor(R.styleable.LayoutTextWithContent_title_text_color
                , resources.getColor(R.color.black))
                ?: resources.getColor(R.color.black)

        val hintColor = array?.getColor(R.styleable.LayoutTextWithContent_content_hint_color
                , resources.getColor(R.color.gray_9))
                ?: resources.getColor(R.color.gray_9)

        // Every attribute has already been copied into locals, because a TypedArray must not be
        // read after recycle.
        array?.recycle()

        // With a non-null root, inflate attaches the layout's children to this FrameLayout and
        // returns the root, so view refers to this widget itself.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_text_with_content_hor, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.title_text_hor.text = title
        // The asterisk is coloured red_f0 by AppUtil.putStrSearch; getTitleTextStr strips a
        // leading asterisk when reading the title back.
        if (mustText) {
            view.title_text_hor.text = AppUtil.putStrSearch(mContext, "*", title, R.color.red_f0)
        }
        view.title_text_hor.paint.isFakeBoldText = titleBold
        view.title_text_hor.setTextColor(titleColor)
        view.tip_text_hor.text = tip
        view.tip_text_hor.visibility = if (isShowTip) View.VISIBLE else View.GONE
        view.tip_text_hor.setTextColor(tipColor)
        view.title_text_hor.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0)

        view.view_line_tip_hor.visibility = if (isShowViewTip) View.VISIBLE else View.GONE
        // Only one content view is visible at a time, the same switch that setEditVisibility
        // performs later.
        if (editVisibility) {
            view.content_text_hor.visibility = View.GONE
            view.content_edit_hor.visibility = View.VISIBLE
        } else {
            view.content_text_hor.visibility = View.VISIBLE
            view.content_edit_hor.visibility = View.GONE
        }
        view.content_edit_hor.paint.isFakeBoldText = contentBold
        view.content_edit_hor.setText(content)
        // The selection index equals the length of the text just set, so it is always in range and
        // puts the cursor at the end.
        view.content_edit_hor.setSelection(content.length)
        if (gravity == 0) {
            view.content_edit_hor.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            view.content_edit_hor.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        view.content_edit_hor.hint = hint
        view.content_edit_hor.setTextColor(contentColor)
        view.content_edit_hor.setHintTextColor(hintColor)
        view.content_edit_hor.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0)

        view.content_text_hor.paint.isFakeBoldText = contentBold
        view.content_text_hor.text = content
        if (gravity == 0) {
            view.content_text_hor.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            view.content_text_hor.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        view.content_text_hor.hint = hint
        view.content_text_hor.setTextColor(contentColor)
        view.content_text_hor.setHintTextColor(hintColor)
        view.content_text_hor.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0)
    }

    /**
     * 必填
     */
    private var mustText = false

    /**
     * 是否编辑
     */
    private var editVisibility: Boolean = false


    private lateinit var view: View

    private var mContext: Context? = null

    // A null argument becomes an empty string in both views, and the cursor goes after the last
    // character of the edit field.
    fun setContentStr(str: String?) {
        getContentEdit().setText(str ?: "")
        getContentEdit().setSelection((str ?: "").length)
        getContentText().text = str ?: ""
    }

    fun getEditVisibility(): Boolean = editVisibility

    fun setEditVisibility(editVisibility: Boolean) {
        this.editVisibility = editVisibility
        if (editVisibility) {
            getContentText().visibility = View.GONE
            getContentEdit().visibility = View.VISIBLE
        } else {
            getContentText().visibility = View.VISIBLE
            getContentEdit().visibility = View.GONE
        }
    }

    fun setContentHint(str: String?) {
        getContentEdit().hint = str ?: ""
        getContentText().hint = str ?: ""
    }

    // The body runs only while mContext is non-null; otherwise the title is left unchanged.
    fun setTitleStr(titleText: String?) {
        mContext?.let {
            getTitleText().text = titleText ?: ""
            if (mustText) {
                getTitleText().text = AppUtil.putStrSearch(it, "*", titleText, R.color.red_f0)
            }
        }
    }

    // Setting a tip forces it visible, even when tip_text_is_show hid it at inflation.
    fun setTipText(tipText: String?) {
        getTipText().visibility = View.VISIBLE
        getTipText().text = tipText ?: ""
    }

    fun getContentText(): TextView = view.content_text_hor

    /** The same view, for callers that read it as a property. */
    val contentText: TextView
        // Without this JVM name, the getter would compile to getContentText() and clash with the
        // function above.
        @JvmName("contentTextView") get() = view.content_text_hor

    fun getContentEdit(): EditText = view.content_edit_hor

    fun getTitleText(): TextView = view.title_text_hor

    fun getTipText(): TextView = view.tip_text_hor

    fun getViewTip(): View = view.view_line_tip_hor


    // In edit mode the typed text goes through MinganciUtil.matchStr with the context before being
    // returned; in display mode the TextView text is returned as is.
    fun getContentTextStr(): String {
        return if (editVisibility) {
            val str = view.content_edit_hor.text.toString()
            MinganciUtil.matchStr(mContext, str)
        } else {
            view.content_text_hor.text.toString()
        }
    }

    // For example, "*Name" returns "Name", while a lone "*" is returned unchanged because the
    // length must exceed 1.
    fun getTitleTextStr(): String {
        val str = view.title_text_hor.text.toString()
        return if (str.startsWith("*") && str.length > 1) {
            str.substring(1)
        } else {
            str
        }
    }

    // The check runs only while this widget's own visibility is VISIBLE, so a GONE or INVISIBLE
    // row returns false without a toast; an empty active view shows its hint as the toast message
    // and returns true.
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            if (visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.content_edit_hor.text.toString())) {
                    mContext.showToast(view.content_edit_hor.hint.toString())
                    return true
                }
            }
        } else {
            if (visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.content_text_hor.text.toString())) {
                    mContext.showToast(view.content_text_hor.hint.toString())
                    return true
                }
            }
        }
        return false
    }

    // This is the same check as getContentIsEmpty, with the extra condition that mustText is set,
    // so a row that isn't mandatory always returns false.
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            if (visibility == View.VISIBLE) {
                if (mustText) {
                    if (TextUtils.isEmpty(view.content_edit_hor.text.toString())) {
                        mContext.showToast(view.content_edit_hor.hint.toString())
                        return true
                    }
                }
            }
        } else {
            if (visibility == View.VISIBLE) {
                if (mustText) {
                    if (TextUtils.isEmpty(view.content_text_hor.text.toString())) {
                        mContext.showToast(view.content_text_hor.hint.toString())
                        return true
                    }
                }
            }
        }
        return false
    }
}
