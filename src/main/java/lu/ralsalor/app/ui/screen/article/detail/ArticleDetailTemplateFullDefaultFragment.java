/*
 * Default full article template. newInstance puts the section, the article and a secondary-article
 * flag into the arguments under AbstractArticleDetailFragment's keys, and the class itself only
 * supplies a layout resource.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.os.Bundle;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;

/**
 * Default full article detail template.
 */
public class ArticleDetailTemplateFullDefaultFragment extends AbstractArticleDetailTemplateFullFragment {

    /**
     * A null section is still stored under its key, so readers checking containsKey get true with
     * a null value.
     */
    public static ArticleDetailTemplateFullDefaultFragment newInstance(Section section,
                                                                       Article article,
                                                                       boolean isSecondaryArticle) {
        ArticleDetailTemplateFullDefaultFragment articleDetailTemplateFullDefaultFragment = new
                ArticleDetailTemplateFullDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AbstractArticleDetailFragment.ARG__SECTION, section);
        bundle.putParcelable(AbstractArticleDetailFragment.ARG__ARTICLE, article);
        // Stored under a literal key rather than a shared constant, so any reader must use exactly
        // this string.
        bundle.putBoolean("arg.is_secondary_article", isSecondaryArticle);
        articleDetailTemplateFullDefaultFragment.setArguments(bundle);
        return articleDetailTemplateFullDefaultFragment;
    }

    @Override
    int getLayoutResID() {
        // The layout resource this template supplies; it points at the standard default layout.
        return R.layout.fragment_article_detail_template_standard_default;
    }

}
