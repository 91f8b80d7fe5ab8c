/*
 * Builds a title bar in code from three blocks laid over one another in a FrameLayout: left,
 * centre and right. The whole left block closes the screen through the activity found by
 * unwrapping the view's context. The right-side views start hidden; screens reach every part
 * through the getters to show it, set text or add click listeners. The title can come from
 * android:text in XML or from setTitle.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of a screen: a back button on the left that closes the activity, the title (from
 * android:text or setTitle) with an optional second line (titleBot) in the middle, and on the
 * right the optional search, edit and more images and a text button (fabiaoText), hidden until a
 * screen shows them.
 */
public class LayoutHeader extends FrameLayout {
    /**
     * All the views are created once in the constructor and then only exposed, never replaced.
     */
    private final ImageView backImg;
    private final TextView backText;
    private final TextView titleText;
    private final TextView titleBot;
    private final ImageView searchImg;
    private final ImageView bianjiImg;
    private final ImageView moreImg;
    private final TextView fabiaoText;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The padding is 12dp, and the bar is at least 48dp high.
        int pad = (int) (12 * density);
        setMinimumHeight((int) (48 * density));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(pad, 0, pad, 0);
        // icon makes a coloured oval as the image. The back image starts hidden, so only the back
        // text shows at first.
        backImg = icon(context, "#9E9E9E");
        backImg.setContentDescription("返回");
        backImg.setVisibility(GONE);
        left.addView(backImg);
        backText = text(context, 15, "#333333");
        backText.setText("返回");
        left.addView(backText);
        // If no Activity is found in the context chain, the tap does nothing.
        left.setOnClickListener(v -> {
            Activity activity = activity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        // The centred middle block is centred on the whole bar, not between the side blocks.
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER);
        titleText = text(context, 17, "#333333");
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps the title to one line at most 200dp wide, ending in an ellipsis.
        titleText.setMaxWidth((int) (200 * density));
        middle.addView(titleText);
        titleBot = text(context, 12, "#999999");
        titleBot.setVisibility(GONE);
        middle.addView(titleBot);
        addView(middle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setPadding(0, 0, pad, 0);
        searchImg = icon(context, "#5C6BC0");
        bianjiImg = icon(context, "#26A69A");
        moreImg = icon(context, "#8D6E63");
        fabiaoText = text(context, 15, "#333333");
        // Gives each right-side view half the side padding on both sides, so neighbours sit 12dp
        // apart.
        for (View v : new View[]{searchImg, bianjiImg, moreImg, fabiaoText}) {
            v.setVisibility(GONE);
            v.setPadding(pad / 2, 0, pad / 2, 0);
            right.addView(v);
        }
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        // Reads android:text from the XML attributes; without it, the title stays empty until
        // setTitle is called.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        if (title != null) {
            titleText.setText(title);
        }
    }

    /**
     * setTextSize(float) takes the size in sp.
     */
    private static TextView text(Context context, int sp, String color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(Color.parseColor(color));
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /**
     * Not static because it needs the view's resources. setSize gives the oval a 24dp intrinsic
     * size, so the ImageView wraps to it.
     */
    private ImageView icon(Context context, String color) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.parseColor(color));
        d.setSize(size, size);
        ImageView img = new ImageView(context);
        img.setImageDrawable(d);
        return img;
    }

    /**
     * Follows getBaseContext through wrappers such as a theme wrapper until it finds an Activity.
     * It returns null when the chain ends without one.
     */
    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** The title when it carries extra text such as a member count. */
    public String getTitle_right() {
        return getTitle();
    }

    public void setTitle_right(String title) {
        setTitle(title);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getTitleBot() {
        return titleBot;
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextView getBackText() {
        return backText;
    }

    public ImageView getSearchImg() {
        return searchImg;
    }

    public ImageView getBianjiImg() {
        return bianjiImg;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }
}
