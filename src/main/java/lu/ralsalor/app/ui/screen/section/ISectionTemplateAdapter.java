package lu.ralsalor.app.ui.screen.section;

import lu.ralsalor.app.domain.entity.editorial.Article;

/**
 * Adapter of a section template, told when one of its article cells is clicked.
 */
public interface ISectionTemplateAdapter {

    /**
     * @param article  the clicked article
     * @param position the adapter position of the clicked cell
     */
    void onArticleClicked(Article article, int position);
}
