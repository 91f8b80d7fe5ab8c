/*
 * Builds a group-chat avatar as a grid of member photos. Construction inflates a fixed layout that
 * the code treats as three rows (img_layout_1 to img_layout_3) holding nine image slots (img1 to
 * img9), three per row. After that, setHeader can be called any number of times on the same
 * instance. Each call hides every row and slot, then shows, sizes and loads only the slots needed
 * for the number of photos found in the message's headIcon. That count picks one of nine
 * arrangements, from a single placeholder tile for no photos to a full three-by-three grid for
 * nine or more.
 */
package mmx.hzy.app.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import mmx.hzy.app.R

/**
 * A FrameLayout whose only state is the child tree inflated at construction; setHeader changes the
 * visibility, size and image of those children and keeps nothing else between calls.
 */
class LayoutGroupHeader : FrameLayout {
    /**
     * XML inflation calls this two-argument form, and code can pass just a Context because attrs
     * defaults to null; either way init runs before any caller can reach setHeader.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    /**
     * Inflates the grid layout with this header as the root, so every row and slot becomes a child
     * that setHeader later finds with findViewById. setHeader needs this to have run first, or
     * those lookups would find nothing.
     */
    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.chat_layout_group_header, this)
        // Because inflate with a non-null root attaches the layout and returns that root, view is
        // this header itself, so this line gives the header MATCH_PARENT width and height params.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Holds the result of inflate; it is lateinit because init assigns it during construction
     * rather than at declaration.
     */
    private lateinit var view: View

    // Arranges the group members' avatars in up to three rows, sized by how many there are.
    fun setHeader(info: MessageBean, size: Int = StringUtil.dp2px(46f)) {
        // size1 is the content edge, the requested size less a 4dp inset; all tile sizes derive
        // from it. For example, with size at 92 px and the insets at 8 and 24 px, size1 is 84,
        // size2 is 60, size5 is 42 and size9 is 28.
        val size1 = size - StringUtil.dp2px(4f)
        // size2 is used only for zero or one photo, so a lone tile sits a further 12dp smaller
        // than the content edge instead of filling it.
        val size2 = size1 - StringUtil.dp2px(12f)
        // size5 is used for two to four photos, where the code shows at most two tiles per row and
        // at most two rows, so two tiles span size1.
        val size5 = size1 / 2
        // size9 is used for five or more photos, where rows hold up to three tiles; integer
        // division drops the remainder, so with size1 at 85 each tile is 28 and a full row spans
        // 84.
        val size9 = size1 / 3
        // Only this list's size and its entries feed the layout; the rest of info is not read
        // here.
        val list = AppUtil.getPhotoRealList(info.headIcon)
        // Every row and slot is hidden before the branch runs, because each branch only turns on
        // what it needs; without this reset, a second call with fewer photos would leave tiles
        // from an earlier, larger list on screen.
        findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.GONE
        (findViewById(R.id.img1) as ImageView).visibility = View.GONE
        (findViewById(R.id.img2) as ImageView).visibility = View.GONE
        (findViewById(R.id.img3) as ImageView).visibility = View.GONE
        (findViewById(R.id.img4) as ImageView).visibility = View.GONE
        (findViewById(R.id.img5) as ImageView).visibility = View.GONE
        (findViewById(R.id.img6) as ImageView).visibility = View.GONE
        (findViewById(R.id.img7) as ImageView).visibility = View.GONE
        (findViewById(R.id.img8) as ImageView).visibility = View.GONE
        (findViewById(R.id.img9) as ImageView).visibility = View.GONE
        // The list size picks the arrangement, and each branch reads only indices below the size
        // it matches; when editing a branch, an index at or above list.size throws
        // IndexOutOfBoundsException. Every load call passes the same trailing arguments, so only
        // the source and the target slot differ between tiles.
        when (list.size) {
            // With no photos, img1 gets the grey drawable resource itself as its source, at size2,
            // so the avatar still shows one tile instead of an empty frame.
            0 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size2, size2)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    R.drawable.corner_small_bg_grayed, 0, true, 0, 0, R.drawable.corner_small_bg_grayed);
            }
            // One photo shows list[0] in img1 at size2, the same slot and size as the empty case,
            // with the member photo in place of the placeholder.
            1 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size2, size2)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Two photos share the first row, img1 and img2, at size5 each; the other two rows
            // stay hidden, so the grid is one row tall.
            2 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Three photos use two rows at size5: list[0] alone in the top row in img1, then
            // list[1] and list[2] in img4 and img5 below. img2 and img3 stay hidden, so the short
            // row sits on top.
            3 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Second row for three photos; img6 stays hidden so this row holds exactly two
                // tiles, matching the two-tile width size5 was computed for.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[1],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[2],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Four photos form a two-by-two block at size5: list[0] and list[1] in img1 and img2,
            // then list[2] and list[3] in img4 and img5.
            4 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Second row of the two-by-two block; it uses the same slots as the three-photo
                // case, so the two cases differ only in whether img2 is shown.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size5, size5)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[2],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Five photos switch to size9 and use two rows: two tiles on top (img1, img2 with
            // list[0] and list[1]) over a full row of three, giving 2 + 3 = 5.
            5 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Full second row for five photos, list[2] to list[4] in img4 to img6;
                // img_layout_3 stays hidden, so the grid is two rows of third-width tiles.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img6) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img6) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[2],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img6) as ImageView).setImageURLRound(
                    list[4],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Six photos fill the first two rows completely at size9: list[0] to list[2] in img1
            // to img3, then list[3] to list[5] in img4 to img6.
            6 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img3) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img3) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img3) as ImageView).setImageURLRound(
                    list[2],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Second full row for six photos; with img_layout_3 still hidden, this is the
                // largest arrangement that keeps two rows.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img6) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img6) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[4],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img6) as ImageView).setImageURLRound(
                    list[5],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Seven photos use all three rows at size9 as 1 + 3 + 3: list[0] alone in img1 on top,
            // so again the partly filled row is the first one.
            7 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Middle row for seven photos takes list[1] to list[3]; the indices stay shifted
                // by one against the eight- and nine-photo cases because the top row holds only
                // one tile here.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img6) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img6) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[1],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[2],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img6) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                // Bottom row for seven photos takes list[4] to list[6] in img7 to img9, which
                // reaches the last index a seven-entry list has.
                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img8) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img9) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img7) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img8) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img9) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).setImageURLRound(
                    list[4],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img8) as ImageView).setImageURLRound(
                    list[5],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img9) as ImageView).setImageURLRound(
                    list[6],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            // Eight photos use three rows at size9 as 2 + 3 + 3: list[0] and list[1] in img1 and
            // img2, leaving img3 hidden.
            8 -> {
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Middle row for eight photos takes list[2] to list[4] in img4 to img6.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img6) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img6) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[2],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img6) as ImageView).setImageURLRound(
                    list[4],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                // Bottom row for eight photos takes list[5] to list[7] in img7 to img9, the last
                // index an eight-entry list has.
                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img8) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img9) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img7) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img8) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img9) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).setImageURLRound(
                    list[5],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img8) as ImageView).setImageURLRound(
                    list[6],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img9) as ImageView).setImageURLRound(
                    list[7],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
            else -> {
                // The else branch covers nine or more photos and fills the whole three-by-three
                // grid at size9 from list[0] to list[8]; entries from index 9 onward are not
                // shown, so a group of 12 photos looks the same as one of 9.
                findViewById<LinearLayout>(R.id.img_layout_1).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img2) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img3) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img1) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img2) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img3) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img1) as ImageView).setImageURLRound(
                    list[0],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img2) as ImageView).setImageURLRound(
                    list[1],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img3) as ImageView).setImageURLRound(
                    list[2],
                    0,
                    true,
                    0,
                    0,
                    R.drawable.corner_small_bg_grayed
                );
                // Middle row of the full grid takes list[3] to list[5] in img4 to img6.
                findViewById<LinearLayout>(R.id.img_layout_2).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img5) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img6) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img4) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img5) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img6) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img4) as ImageView).setImageURLRound(
                    list[3],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img5) as ImageView).setImageURLRound(
                    list[4],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img6) as ImageView).setImageURLRound(
                    list[5],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                // Bottom row of the full grid takes list[6] to list[8] in img7 to img9; the else
                // branch only runs once the size is 9 or more, so list[8] is always present here.
                findViewById<LinearLayout>(R.id.img_layout_3).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img8) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img9) as ImageView).viewSetLayoutParamsWh(size9, size9)
                (findViewById(R.id.img7) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img8) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img9) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.img7) as ImageView).setImageURLRound(
                    list[6],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img8) as ImageView).setImageURLRound(
                    list[7],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
                (findViewById(R.id.img9) as ImageView).setImageURLRound(
                    list[8],
                    0, true, 0, 0,
                    R.drawable.corner_small_bg_grayed
                );
            }
        }
    }
}
