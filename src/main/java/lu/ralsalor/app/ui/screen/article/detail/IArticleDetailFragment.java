/*
 * Contract for article detail screens that show or hide a typed paywall.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import lu.ralsalor.app.domain.entity.PaywallType;

public interface IArticleDetailFragment {

    void displayPaywall(PaywallType paywallType);

    void hidePaywall();

}
