package lu.ralsalor.app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.ui.screen.section.ISectionTemplateAdapter;

/**
 * Click on an article cell: passes the article the adapter stored in the cell's tag, and the
 * cell's adapter position, to the adapter.
 */
public class OnArticleTemplateClickListener implements View.OnClickListener {

    private final ISectionTemplateAdapter mAdapter;

    public OnArticleTemplateClickListener(ISectionTemplateAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (v.getParent() instanceof RecyclerView) ?
                ((RecyclerView) v.getParent()).getChildAdapterPosition(v) : RecyclerView.NO_POSITION;
        mAdapter.onArticleClicked((Article) v.getTag(), position);
    }
}
