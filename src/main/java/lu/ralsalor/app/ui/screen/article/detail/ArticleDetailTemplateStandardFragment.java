/*
 * Article detail screen that uses the standard template: newInstance packs the section, article
 * and secondary-news flag into the fragment's argument Bundle, and getLayoutResID supplies the
 * layout that the abstract full-template base inflates.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.os.Bundle;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;

public class ArticleDetailTemplateStandardFragment extends AbstractArticleDetailTemplateFullFragment {

    public static ArticleDetailTemplateStandardFragment newInstance(Section section, Article article, boolean isSecondaryNews) {

        final ArticleDetailTemplateStandardFragment articleDetailTemplateStandardFragment = new ArticleDetailTemplateStandardFragment();
        final Bundle args = new Bundle();
        // The arguments Bundle is kept by the framework, so these values survive fragment
        // recreation; the keys are fixed strings and must match wherever they are read back.
        args.putParcelable("arg.section", section);
        args.putParcelable("arg.article", article);
        args.putBoolean("arg.is_secondary_article", isSecondaryNews);
        articleDetailTemplateStandardFragment.setArguments(args);

        return articleDetailTemplateStandardFragment;
    }

    @Override
    int getLayoutResID() {
        return R.layout.fragment_article_detail_template_standard_be;
    }

}
