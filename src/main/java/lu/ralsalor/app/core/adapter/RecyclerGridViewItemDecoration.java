package lu.ralsalor.app.core.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid: half the spacing around each cell, so neighbouring cells are the
 * whole spacing apart.
 */
public class RecyclerGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpacing;

    /**
     * @param spacing space between two cells, in pixels
     */
    public RecyclerGridViewItemDecoration(int spacing) {
        mHalfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing);
    }
}
