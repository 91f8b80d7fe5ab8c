/*
 * Lays out tabs as equal-weight children of a horizontal LinearLayout and keeps one selected Tab,
 * whose view alone is in the selected state and under which dispatchDraw paints a centred line.
 * Tabs arrive either as TabItem children from XML, which addView swaps for tab views, or from
 * setupWithViewPager, which rebuilds them from the adapter's titles. Every selection runs through
 * selectTab: a click selects and moves the pager, while a page change selects without moving it
 * back. The listener hears unselect then select, or reselect for the tab already chosen.
 */
package hzy.app.networklibrary.view.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabItem;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of equal-width tabs, a small TabLayout: tabs come from TabItem children in the layout or
 * from a ViewPager's page titles (setupWithViewPager, after which tab and page follow each
 * other); a tab can show a custom view, which is selected together with its tab; a line marks
 * the selected tab.
 */
public class XTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * A tab's view is a FrameLayout holding either its TextView or its custom view. The frame's
     * selected state is passed down to that child, which drives the text colour list.
     */
    public static final class Tab {
        private final XTabLayout parent;
        private final FrameLayout view;
        private final TextView textView;
        private View customView;
        private int position;

        private Tab(XTabLayout parent, CharSequence text) {
            this.parent = parent;
            Context context = parent.getContext();
            view = new FrameLayout(context);
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            // The selected state set comes first and the empty set last as the fallback; the order
            // matters because the first matching set wins.
            textView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#FE4938"), Color.parseColor("#333333")}));
            view.addView(textView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A click goes through select(), that is selectTab with movePager true.
            view.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return textView.getText();
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            // Clearing the frame drops the text view or an earlier custom view, so the frame holds
            // one child at a time.
            view.removeAllViews();
            if (customView == null) {
                view.addView(textView);
            } else {
                // A view can have only one parent, so it is detached first; addView throws for a
                // view that still has one.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                view.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // Reapplies the tab's current selection so that a custom view set after selection
            // shows as selected.
            view.setSelected(isSelected());
            return this;
        }

        public boolean isSelected() {
            // Selection is identity with the layout's selected field, not a flag kept on the tab.
            return parent.selected == this;
        }

        public void select() {
            parent.selectTab(this, true);
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Tab selected;
    private OnTabSelectedListener onTabSelectedListener;
    private ViewPager viewPager;
    /**
     * Swipes select the matching tab with movePager false. The identity check skips the reselect
     * callback when the page change came from a tab click that already selected it; out-of-range
     * positions give null, which selectTab ignores.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != selected) {
                selectTab(tab, false);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.parseColor("#FE4938"));
        // The line is 2 dp tall: on a screen of density 3 that is 6 px.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /** TabItem children of the layout become tabs. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // TabItem children met during inflation become tabs built from their text and custom
        // layout, and are never added as views themselves.
        if (child instanceof TabItem) {
            TabItem item = (TabItem) child;
            Tab tab = new Tab(this, item.text);
            // A customLayout of 0 means no custom view. The inflate passes this only for layout
            // params and does not attach the result.
            if (item.customLayout != 0) {
                tab.setCustomView(LayoutInflater.from(getContext()).inflate(item.customLayout, this, false));
            }
            addTab(tab);
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every XML child, TabItem included, gets default LinearLayout params instead of ones read
        // from its attributes.
        return generateDefaultLayoutParams();
    }

    private void addTab(Tab tab) {
        // The position is set before the add, so it equals the tab's index in tabs.
        tab.position = tabs.size();
        tabs.add(tab);
        // A width of 0 with weight 1 splits the layout's width equally among all tabs.
        super.addView(tab.view, -1, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // The first tab added becomes selected without moving a pager; a listener already set
        // hears only onTabSelected.
        if (selected == null) {
            selectTab(tab, false);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /** One tab per page of the pager's adapter, titled with its page title. */
    public void setupWithViewPager(ViewPager pager) {
        // Unhooks the previous pager so that it no longer drives this layout.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        // Only tab views are removed; any other children stay.
        for (Tab tab : tabs) {
            removeView(tab.view);
        }
        tabs.clear();
        // Cleared so that addTab selects the first rebuilt tab again.
        selected = null;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(new Tab(this, adapter.getPageTitle(i)));
            }
            // Then moves to the pager's current page. For page 2 of 4, tab 0 is selected first and
            // then tab 2, so a listener sees unselect 0 and select 2; for page 0 it sees a
            // reselect.
            selectTab(getTabAt(pager.getCurrentItem()), false);
        }
    }

    private void selectTab(Tab tab, boolean movePager) {
        if (tab == null) {
            return;
        }
        Tab old = selected;
        if (old == tab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        invalidate();
        // The position check avoids a redundant setCurrentItem. The pager's resulting
        // onPageSelected finds the tab already selected and stops.
        if (movePager && viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        // The listener runs after the pager has been moved.
        if (onTabSelectedListener != null) {
            if (old != null) {
                onTabSelectedListener.onTabUnselected(old);
            }
            onTabSelectedListener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The width is 0 before the first layout, and then no line is drawn.
        if (selected != null && selected.view.getWidth() > 0) {
            View v = selected.view;
            // The line is a third of the tab's width, centred under it: a 300 px tab at left 600
            // gives w = 100 and a line from 700 to 800 across the bottom indicatorHeight pixels.
            int w = v.getWidth() / 3;
            int left = v.getLeft() + (v.getWidth() - w) / 2;
            canvas.drawRect(left, getHeight() - indicatorHeight, left + w, getHeight(), indicatorPaint);
        }
    }
}
