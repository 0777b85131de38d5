/*
 * Turns one page of an editorial feed JSON into a list of articles. Each element of the "packages"
 * array goes to a fresh ArticleParser that shares the feed's "id", the section and the context,
 * and the parsed articles are collected in order. After parsing, the first article of page zero
 * may be promoted to a larger layout. getResult returns the same list that parseJson fills, so a
 * second parseJson call appends to it.
 */
package lu.ralsalor.app.domain.parser;

import android.content.Context;

import java.util.ArrayList;

import lu.ralsalor.app.core.handler.AbstractJsonParser;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.ExceptionHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticlesParser extends AbstractJsonParser<ArrayList<Article>, JSONObject> {
  private static final String TAG = "ArticlesParser";
  private final Context mContext;
  private final ArrayList<Article> mArticles = new ArrayList<>();
  private final int mPage;
  private final Section mSection;

  public ArticlesParser(Context context, Section section, int page) {
    super();
    this.mContext = context;
    this.mSection = section;
    this.mPage = page;
  }

  @Override
  public void parseJson(JSONObject pJsonObject) {
    // Any failure stops the loop but keeps the articles already added, and the layout promotion
    // below still runs on them.
    try {
      // Stays null when the feed has no usable id, and each ArticleParser then gets null.
      String editorialId = null;
      if (hasValidString(pJsonObject, "id")) {
        editorialId = pJsonObject.getString("id");
      }

      JSONArray articles = pJsonObject.getJSONArray("packages");
      for (int i = 0; i < articles.length(); i++) {
        if (!articles.isNull(i)) {
          JSONObject article = articles.getJSONObject(i);
          if (article != null) {
            ArticleParser parser = new ArticleParser(mContext, mSection, editorialId);
            parser.parseJson(article);
            Article parsedArticle = parser.getResult();
            parsedArticle.setSectionContext("");
            mArticles.add(parsedArticle);
          }
        }
      }
    } catch (Exception e) {
      ExceptionHelper.handleException(TAG, e, true);
    }

    // On the first page, a normal first article with pictures is shown larger
    if (mPage == 0
        && CollectionUtils.isNotEmpty(mArticles)
        && CollectionUtils.isNotEmpty(mArticles.get(0).getPictures())
        && Article.Layout.NORMAL == mArticles.get(0).getLayout()) {
      mArticles.get(0).setLayout(Article.Layout.LARGE_PLUS);
    }
  }

  @Override
  public void onParseError(Exception pException) {}

  @Override
  public ArrayList<Article> getResult() {
    return mArticles;
  }

}
