/*
 * Lays one state view, a progress bar above a gray text, over a container. show() records and
 * hides every non-header child, then appends the state view as the container's last child.
 * showContent() removes the state view and gives each recorded child back its old visibility. The
 * state field decides what a tap does and what getText() returns.
 */
package hzy.app.networklibrary.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The loading / no-data / error states shown inside a screen's empty layout (getEmptyLayout()).
 * While a state shows, the layout's own children (but its title bar) are hidden; showContent()
 * brings them back as they were. A tap on the error state calls the screen's retry().
 */
public class EmptyLayout {
    private final ViewGroup root;
    private final Runnable retry;
    private final LinearLayout stateView;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * Each hidden child with the visibility it had before, so a child that was INVISIBLE comes
     * back INVISIBLE rather than VISIBLE.
     */
    private final Map<View, Integer> hidden = new HashMap<>();
    private boolean whiteBg = true;
    private int defaultColor;
    /**
     * -1 content, 0 loading, 1 no data, 2 error.
     */
    private int state = -1;

    public EmptyLayout(ViewGroup root, Runnable retry) {
        this.root = root;
        this.retry = retry;
        stateView = new LinearLayout(root.getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        progress = new ProgressBar(root.getContext());
        text = new TextView(root.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        stateView.addView(progress);
        stateView.addView(text);
        // The listener reads state at tap time, so it follows later show() calls; taps while
        // loading or showing no data do nothing.
        stateView.setOnClickListener(v -> {
            if (state == 2 && this.retry != null) this.retry.run();
        });
    }

    public void setLoadingContentLayoutMargin(int top) {
        stateView.setPadding(0, top, 0, 0);
        // With a top padding the state view centers only horizontally, so its content starts just
        // below the padding instead of in the middle.
        stateView.setGravity(top > 0 ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
    }

    public boolean isWhiteBg() {
        return whiteBg;
    }

    public void setWhiteBg(boolean whiteBg) {
        this.whiteBg = whiteBg;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Holds a color resource id, not a color; while it is 0, show() leaves the text color as it
     * is.
     */
    public void setDefaultColor(int colorRes) {
        this.defaultColor = colorRes;
    }

    /** The text the state shows now ("" while loading or showing content). */
    public CharSequence getText() {
        // After showContent() the last message is still in the TextView, so this check keeps it
        // from being returned.
        return state > 0 ? text.getText() : "";
    }

    public void showLoading() {
        show(0, "");
    }

    public void showNoData(String msg) {
        show(1, msg == null || msg.isEmpty() ? "暂无数据" : msg);
    }

    public void showError(String msg) {
        show(2, (msg == null || msg.isEmpty() ? HttpObserver.ERROR_NETWORK : msg) + "\n点击重试");
    }

    public void showContent() {
        // Nothing is attached while state is -1, so a second call leaves the children alone.
        if (state < 0) return;
        state = -1;
        root.removeView(stateView);
        for (Map.Entry<View, Integer> e : hidden.entrySet()) e.getKey().setVisibility(e.getValue());
        hidden.clear();
    }

    /** The screen's title bar (and its status-bar spacer) stays, so the user can still go back. */
    private static boolean isHeader(View v) {
        String name = v.getClass().getSimpleName();
        if (name.contains("Header") || name.contains("Toolbar")) return true;
        try {
            // An id that is not a resource entry makes getResourceEntryName throw, and that child
            // is then hidden like content.
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            return id.contains("header") || id.startsWith("view_temp");
        } catch (Exception e) {
            return false;
        }
    }

    private void show(int newState, String msg) {
        state = newState;
        progress.setVisibility(newState == 0 ? View.VISIBLE : View.GONE);
        text.setText(msg);
        if (defaultColor != 0) text.setTextColor(root.getResources().getColor(defaultColor));
        stateView.setBackgroundColor(whiteBg ? Color.WHITE : Color.TRANSPARENT);
        // Children are recorded only when the state view is first attached, so going from loading
        // to error keeps the first record. Example: a header, a VISIBLE list and an INVISIBLE
        // button give a map of list and button, both then set to GONE; showContent() sets them
        // back to VISIBLE and INVISIBLE.
        if (stateView.getParent() == null) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (isHeader(child)) continue;
                hidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
            root.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
