package lu.ralsalor.app.ui.refreshactionitem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Action view of a refresh menu item: a badge text, hidden until showBadge.
 */
public class RefreshActionItem extends FrameLayout {

    /**
     * Listener of the refresh action, implemented by the article fragment.
     */
    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem item);
    }

    private final TextView mBadge;
    private MenuItem mMenuItem;

    public RefreshActionItem(Context context) {
        super(context);
        mBadge = new TextView(context);
        mBadge.setBackgroundColor(Color.RED);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setVisibility(GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getBadge() {
        return mBadge;
    }

    /**
     * @param menuItem the menu item showing this view
     */
    public void setMenuItem(MenuItem menuItem) {
        mMenuItem = menuItem;
    }

    /**
     * Shows the badge with the text, e.g. "3 / 12".
     */
    public void showBadge(String text) {
        mBadge.setText(text);
        mBadge.setVisibility(VISIBLE);
    }
}
