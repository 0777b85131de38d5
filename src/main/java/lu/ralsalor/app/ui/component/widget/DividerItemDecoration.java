/*
 * Draws a horizontal divider drawable under each visible child of a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package lu.ralsalor.app.ui.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;


    public DividerItemDecoration(final Context context) {
        mDivider = APIUpgradeHelper.getDrawable(context, R.drawable.divider_simple);
    }


    /**
     * Because this runs in onDrawOver, the dividers are painted after the items, on top of them.
     */
    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin, e.g. a child ending at 200
            // px with an 8 px bottom margin gets a divider from 208 down by the drawable's
            // intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
