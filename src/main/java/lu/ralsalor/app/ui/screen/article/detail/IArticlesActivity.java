/*
 * Exposes the current article position and selecting an article by its position.
 */
package lu.ralsalor.app.ui.screen.article.detail;

public interface IArticlesActivity {

    int getCurrentPosition();

    void onItemClicked(int position);

}
