/*
 * Shows one article and manages its paywall, leaving layout work to subclasses through abstract
 * hooks. onCreate reads the article and optional section from the arguments. onCreateView runs the
 * hooks in a fixed order, restores saved state, fills the text views and a WebView body built as
 * HTML, and tracks reading progress from scrolling. Read access is rechecked through SSOManager on
 * resume, on visibility and on a user-info broadcast. A soft paywall shortens the body and adds a
 * truncated-article box; a hard paywall locks scrolling and fills a container with authentication
 * or newspaper-selection child fragments.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.fragment.AbstractVisibleFragment;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.WindowHelper;
import lu.ralsalor.app.core.manager.LogsManager;
import lu.ralsalor.app.core.util.AndroidAssetsUtils;
import lu.ralsalor.app.core.widget.StateScrollView;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.PaywallType;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.UrlHelper;
import lu.ralsalor.app.domain.manager.PreferencesManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.UrlBuilderManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.manager.analytics.sdk.PianoAnalyticsImpl;
import lu.ralsalor.app.ui.helper.LayoutHelper;
import lu.ralsalor.app.ui.screen.article.paywall.PaywallFragment;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationFragment;

/**
 * <p/>
 * contract class defining all mandatory methods implemented in Full or Standard fragment.
 */
public abstract class AbstractArticleDetailFragment
		extends AbstractVisibleFragment
		implements IArticleDetailFragment {

	public static String TAG = "AbstractArticleDetailFragment";

	// extras
	public static final String EXTRA__SELECTED_PICTURE = "extra.selected_picture";

	// constants
	public static final String BROADCAST__FONT_SIZE = "broadcast.font_size";

	// arguments
	protected static final String ARG__ARTICLE = "arg.article";
	protected static final String ARG__SECTION = "arg.section";

	// fragments
	private static final String FRAGMENT__AUTHENTICATION = "fragment.authentication";
	private static final String FRAGMENT__CHOOSE_NEWSPAPER = "fragment.newspaper_billing_select";
	private static final String FRAGMENT__BOX_ARTICLE_TRUNCATED = "fragment.box_article_truncated";

	// widgets size
	private static final int PAYWALL_SOFT__WEBVIEW_HEIGHT = 400; // in DP
	public static final int TYPO_SIZE_MIN = 16;
	public static final int TYPO_SIZE_MAX = 25;

	// state
	private static final String STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED =
			"state.is_newspaper_billing_select_displayed";
	private static final String STATE__SELECTED_PICTURE_ID = "state.is_selected_picture";
	/**
	 * The paywall type is saved as its enum ordinal and read back through PaywallType.values(), so
	 * reordering the PaywallType constants would restore the wrong type from older saved state.
	 */
	private static final String STATE__PAYWALL_TYPE = "state.paywall_type";

	// service
	protected SharedPreferences mUserPreferences;

	// views
	protected View mMainView;
	protected Button mButtonExternalUrl;
	protected TextView mTextViewAuthors;
	protected TextView mTextViewChapo;
	protected TextView mTextViewDate;
	protected TextView mTextViewSubTitle;
	protected TextView mTextViewTitle;
	protected WebView mWebViewBody;
	protected StateScrollView mStateScrollView;

	// menu
	protected Menu mMenu;

	// members
	protected Article mArticle;
	protected Section mSection;
	protected int mSelectedPicturePosition;
	/**
	 * Current paywall: the soft and hard display methods set it, their hide methods reset it to
	 * NONE, and hidePaywall and onPageFinished branch on it.
	 */
	protected PaywallType mPaywallType = PaywallType.NONE;

	private boolean mIsAdLoaded = false; // avoid advertising to be loaded multiple times
	/**
	 * Set when displayPaywall runs before mMainView exists; onCreateView then applies the paywall
	 * once the body and template are loaded.
	 */
	private boolean mNeedToDisplayPaywall = false;

	/**
	 * When true, displayPaywall and hidePaywall return without changing anything.
	 */
	protected boolean mIsSecondaryArticle = false;
	/**
	 * Cleared by displayPaywall and set again by hidePaywall; onResume tracks a paywall display
	 * event only while it is false.
	 */
	protected boolean mCanReadArticle = true;

	/**
	 * Each flag lets its scroll step be tracked at most once per fragment instance; they are not
	 * put in the saved state, so a recreated fragment can report the steps again.
	 */
	boolean isQuartScrolled = false;
	boolean isHalfScrolled = false;
	boolean isThreeQuartersScrolled = false;
	boolean isAllScrolled = false;

	/*
	 Abstract calls
	 */

	abstract void onPrepare();

	/**
	 * onCreateView calls inflateMainView, initRequiredViews, initTemplateViews,
	 * configureTemplateView and loadTemplateView in that order, so each may rely on views set up
	 * by the earlier ones. mStateScrollView must be set by then, because the scroll listener is
	 * attached without a null check.
	 */
	abstract void inflateMainView(LayoutInflater inflater, ViewGroup container);

	abstract void initRequiredViews();

	abstract void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	abstract void configureTemplateView();

	abstract void loadTemplateView();

	abstract void onTemplateDisplayed();

	/**
	 * Called with false when the soft paywall is shown and with true when it is hidden.
	 */
	abstract void showTemplatePaywallSoftElements(boolean isDisplayed);

	abstract void inflateMenu(MenuInflater inflater, Menu menu);

	/**
	 * onOptionsItemSelected returns this result as is, so true marks the item as handled.
	 */
	abstract boolean onMenuItemSelected(MenuItem item);

	abstract void configureMenu();

	/**
	 * Receive information if user is registered/logged or not
	 */
	protected BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-checks read access on every user-info broadcast; nothing happens until the
			// article has been read from the arguments.
			if (mArticle != null) {
				SSOManager.getInstance().canReadArticle(context, mArticle, AbstractArticleDetailFragment.this);
			}
		}
	};

	/**
	 * Update body with user preferences font size
	 */
	protected BroadcastReceiver mTypographySizeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the whole body HTML so the font size now stored in preferences takes
			// effect; skipped before the view exists.
			if (mMainView != null && mWebViewBody != null) {
				displayBody();
			}
		}
	};

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Registered here and unregistered in onDetach, so both receivers stay active for the
		// whole attachment, even while the view is destroyed.
		LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationBroadcastReceiver,
				new IntentFilter("broadcast.user_info"));
		LocalBroadcastManager.getInstance(context).registerReceiver(mTypographySizeBroadcastReceiver,
				new IntentFilter(AbstractArticleDetailFragment.BROADCAST__FONT_SIZE));
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve article
		mArticle = getArguments().getParcelable(ARG__ARTICLE);
		// Retrieve section if it is specified
		if (getArguments() != null && getArguments().containsKey(ARG__SECTION)) {
			// The section is optional; without it mSection stays null and the advertising log
			// falls back to Unknown.
			mSection = getArguments().getParcelable(ARG__SECTION);
		}

		// prepare template
		onPrepare();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate fragment container view
		inflateMainView(inflater, container);

		// init required views
		initRequiredViews();

		// initialize template view
		initTemplateViews(inflater, container, savedInstanceState);

		// Keep selected picture
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
			// Restored after initTemplateViews, so template code reading mSelectedPicturePosition
			// during that hook still sees the default of 0.
			mSelectedPicturePosition = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
		}

		// default : newspaper select is hidden
		// display newspaper select only if it was displayed
		if (savedInstanceState != null && savedInstanceState.containsKey
				(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED)) {
			if (savedInstanceState.getBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED)) {
				// The newspaper selector is shown again only if it was visible when the state was
				// saved.
				displayChooseNewspaperView(true);
			}
		}

		// Test if Paywall needed to be displayed
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE__PAYWALL_TYPE)) {
			// The stored ordinal picks the constant at that position in PaywallType's declaration
			// order.
			mPaywallType = PaywallType.values()[savedInstanceState.getInt(STATE__PAYWALL_TYPE)];
		}

		// get SharedPreferences object
		mUserPreferences = getActivity().getSharedPreferences(getActivity().getString(R.string.prefs_user),
				Context.MODE_PRIVATE);

		setHasOptionsMenu(true);

		// configure layout and parameters
		configureTemplateView();

		// display date
		displayDate();

		// display title
		displayTitle();

		// display sub title
		displaySubtitle();

		// display chapo
		displayChapo();

		// display authors
		displayAuthors();

		// display body
		displayBody();

		// load template view
		loadTemplateView();

		// Display paywall if needed
		if (mNeedToDisplayPaywall) {
			// A paywall requested before the view existed is applied here, after loadTemplateView,
			// so the body and the paywall containers are already in place.
			displayPaywall(mPaywallType);
		}

		// track reading progress by scroll ratio
		mStateScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
			// The ratio is the scroll offset over the height of the scroll view's first child. For
			// example, scrollY 300 over a 1000 px child gives 0.3, which falls in the second band
			// and tracks the SECOND step once.
			float scrollY = mStateScrollView.getScrollY(); //for verticalScrollView
			float scrollRatio = scrollY / mStateScrollView.getChildAt(0).getHeight();

			// Bands: below 0.25 is FIRST, 0.25 to 0.5 is SECOND, 0.5 to 0.7 is THIRD and above 0.7
			// is FOURTH. A fast fling can jump over a band, so a later step can be tracked without
			// the earlier ones.
			if (scrollRatio < 0.25) {
				if (!isQuartScrolled) {
					AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE,
							PianoAnalyticsImpl.EPEventStep.FIRST);
					isQuartScrolled = true;
				}
			}
			else if (scrollRatio > 0.25 && scrollRatio < 0.5) {
				if (!isHalfScrolled) {
					AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE,
							PianoAnalyticsImpl.EPEventStep.SECOND);
					isHalfScrolled = true;
				}
			}
			else if (scrollRatio > 0.5 && scrollRatio < 0.7) {
				if (!isThreeQuartersScrolled) {
					AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE,
							PianoAnalyticsImpl.EPEventStep.THIRD);
					isThreeQuartersScrolled = true;
				}
			}
			else if (scrollRatio > 0.7) {
				if (!isAllScrolled) {
					AnalyticsManager.Companion.getInstance().track(getContext(), EPEvent.SCROLL_PAGE,
							PianoAnalyticsImpl.EPEventStep.FOURTH);
					isAllScrolled = true;
				}
			}
		});
		return mMainView;
	}

	private Float convertPixelsToDp(Context context, int pixels) {
		float scale = context.getResources().getDisplayMetrics().density;
		return pixels / scale;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read access is checked each time the fragment resumes, with this fragment passed to
		// SSOManager.
		SSOManager.getInstance().canReadArticle(getActivity(), mArticle, this);

		if (!mCanReadArticle) {
			// The event carries the article and is tracked only while mCanReadArticle is false.
			AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.PAYWALL_DISPLAY, mArticle);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// remove $mAuthenticationBroadcastReceiver
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);

		// remove $mTypographySizeBroadcastReceiver
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTypographySizeBroadcastReceiver);
	}

	/**
	 * Saves the paywall type as an ordinal, the selected picture position and whether the
	 * newspaper selector is visible; onCreateView reads all three back. valueOf(name()) returns
	 * the same constant, so the stored value is simply the ordinal of mPaywallType.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save paywall state
		savedInstanceState.putInt(STATE__PAYWALL_TYPE, PaywallType.valueOf(mPaywallType.name()).ordinal());

		// Save picture position
		savedInstanceState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicturePosition);

		// Save newspaper billing select display
		savedInstanceState.putBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED, isViewChooseNewspaperDisplayed());
	}

	/**
	 * Records the type and marks the article unreadable even before the view exists. When a view
	 * exists, a soft or hard paywall is shown at once; otherwise it is deferred through
	 * mNeedToDisplayPaywall. A type that is neither SOFT nor HARD shows nothing.
	 */
	@Override
	public void displayPaywall(PaywallType type) {
		// If secondary article, no access to Paywall
		if (!mIsSecondaryArticle) {
			mPaywallType = type;
			mCanReadArticle = false;
			if (mMainView != null) {
				mNeedToDisplayPaywall = false;
				if (PaywallType.SOFT == type) {
					displayPaywallSoft();
				}
				else if (PaywallType.HARD == type) {
					displayPaywallHard();
				}
			}
			else {
				mNeedToDisplayPaywall = true;
			}
		}
	}

	/**
	 * Undoes whichever paywall mPaywallType records; with NONE it only marks the article readable
	 * again.
	 */
	@Override
	public void hidePaywall() {
		// If secondary article, no access to Paywall
		if (!mIsSecondaryArticle) {
			mCanReadArticle = true;
			if (PaywallType.SOFT == mPaywallType) {
				hidePaywallSoft();
			}
			else if (PaywallType.HARD == mPaywallType) {
				hidePaywallHard();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Keep menu member
		mMenu = menu;

		// prepare and configure menu
		inflateMenu(inflater, menu);

		// configure menu
		configureMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onMenuItemSelected(item);
	}

	@Override
	public void onFragmentVisibleToUser() {

		// Access is checked and a page view is tracked each time the fragment becomes visible, not
		// only the first time.
		SSOManager.getInstance().canReadArticle(getActivity(), mArticle, this);

		AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.PAGE_ARTICLE, mArticle);

		// advertising
		if (!mIsAdLoaded) {
			// update advertising boolean
			mIsAdLoaded = true;

			// log the loading of the advertising
			String sectionRef = "Unknown";
			// Falls back to Unknown when there is no section or the section has no label.
			if (mSection != null && mSection.getLabel() != null) {
				sectionRef = mSection.getLabel();
			}
			LogsManager.log(LogsManager.LogType.ADVERTISING,
					String.format(AppConfigurator.getLocale(),
							"Load advertising on AbstractArticleDetailFragment for %s.", sectionRef));
		}

		// custom behavior
		onTemplateDisplayed();
	}

	public Article getArticle() {
		return mArticle;
	}

	/**
	 * A successful purchase goes through hidePaywall, so a secondary article is left unchanged.
	 */
	public void onInAppPurchaseSuccess() {
		hidePaywall();
	}

	private void setScrollEnabled(boolean isEnabled) {
		// Does nothing when the scroll view has not been created yet.
		if (mStateScrollView != null) {
			mStateScrollView.setScrollingEnabled(isEnabled);
		}
	}

	private void displayPaywallSoft() {

		// Order: record the type, shorten the body to its fixed height, hide the template's
		// soft-paywall elements, then add the truncated-article box.
		mPaywallType = PaywallType.SOFT;

		reduceBodyHeight(true);

		showTemplatePaywallSoftElements(false);

		showFragmentArticleTruncatedBox(true);
	}

	private void hidePaywallSoft() {

		mPaywallType = PaywallType.NONE;

		reduceBodyHeight(false);

		showTemplatePaywallSoftElements(true);

		showFragmentArticleTruncatedBox(false);
	}

	private void displayPaywallHard() {

		mPaywallType = PaywallType.HARD;

		// Scrolling stays locked while the hard paywall is up; hidePaywallHard turns it back on.
		setScrollEnabled(false);

		if (mMainView != null) {
			// Display Container
			View paywallContainer = mMainView.findViewById(R.id.container_fragment_paywall);
			// The authentication fragment is placed in this container unless the newspaper
			// selector already occupies it.
			paywallContainer.setVisibility(View.VISIBLE);

			// Test if newspaper select need to be displayed
			if (!isViewChooseNewspaperDisplayed()) {
				// show authentication fragment
				showFragmentAuthentication(true);
			}
		}
	}

	private void hidePaywallHard() {

		mPaywallType = PaywallType.NONE;

		// Removes both child fragments that can occupy the paywall container.
		setScrollEnabled(true);

		// hide newspaper select
		showFragmentChooseNewspaper(false, false);
		// hide authentication
		showFragmentAuthentication(false);
	}

	public void displayChooseNewspaperView(boolean animation) {

		// Hiding and then showing the selector re-adds it. The selector is only looked up by tag
		// and never created here, so when no fragment carries that tag, both calls do nothing.
		setScrollEnabled(false);

		// refresh fragment by hiding it, then showing it
		showFragmentChooseNewspaper(false, animation);
		showFragmentChooseNewspaper(true, animation);
	}

	/**
	 * Showing authentication replaces whatever fragment the paywall container holds, which takes
	 * the selector out of view.
	 */
	public void hideChooseNewspaperView() {

		// display authentication
		showFragmentAuthentication(true);
	}

	/**
	 * Reduce body height when paywall is displayed
	 * Reduce : true
	 * Increase : false
	 */
	@SuppressWarnings("SameParameterValue") private void reduceBodyHeight(boolean reduce) {
		if (mWebViewBody != null) {
			if (reduce) {
				// Only the height of the existing layout params is changed; all other layout
				// values are kept.
				ViewGroup.LayoutParams localLayoutParams = mWebViewBody.getLayoutParams();
				// The fixed height is PAYWALL_SOFT__WEBVIEW_HEIGHT in dp, converted to pixels for
				// the current screen.
				localLayoutParams.height = WindowHelper.convertDpToPixel((float) PAYWALL_SOFT__WEBVIEW_HEIGHT);
				mWebViewBody.setLayoutParams(localLayoutParams);
			}
			else {
				// The full body fills the width and grows with its content.
				mWebViewBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * generic displayer for {@link Fragment}
	 *
	 * @param fragment    to display.
	 * @param resId       view identifier in which the fragment will replace transaction.
	 * @param fragmentTag tag that will be affected to fragment.
	 */
	private void showFragment(Fragment fragment, int resId, String fragmentTag) {
		if (fragment != null) {
			// replace removes any fragment already in the container. The transaction goes on the
			// back stack, so Back can undo it, whereas removals in hideFragment are not added to
			// the back stack.
			getChildFragmentManager().beginTransaction()
					.replace(resId, fragment, fragmentTag)
					.addToBackStack(null)
					.commit();
		}
	}

	/**
	 * generic remover for {@link Fragment}
	 *
	 * @param fragment to remove from view.
	 */
	private void hideFragment(Fragment fragment) {
		if (fragment != null) {
			getChildFragmentManager().beginTransaction()
					.remove(fragment)
					.commit();
		}
	}

	/**
	 * display authentication {@link Fragment} on paywall.
	 *
	 * @param isVisible visibility state of fragment.
	 */
	private void showFragmentAuthentication(boolean isVisible) {
		// get fragment instance from tag. If not possible create new instance
		Fragment authenticateFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__AUTHENTICATION);
		// A new instance is created only when none is found by tag, and it opens in the ARTICLE
		// authentication context.
		if (authenticateFragment == null) {
			authenticateFragment =
					AuthenticationFragment.newInstance(AuthenticationActivity.AuthenticationContext.ARTICLE);
		}

		// show or hide fragment
		if (isVisible) {
			showFragment(authenticateFragment, R.id.container_fragment_paywall, FRAGMENT__AUTHENTICATION);
		}
		else {
			hideFragment(authenticateFragment);
		}
	}

	/**
	 * displays the newspaper selection fragment on paywall.
	 *
	 * @param visible   state of fragment.
	 * @param animationOn state of animation.
	 */
	private void showFragmentChooseNewspaper(boolean visible, @SuppressWarnings("unused") boolean animationOn) {
		// get fragment instance from tag.
		Fragment chooseNewspaperFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);

		// show or hide fragment
		if (visible) {
			showFragment(chooseNewspaperFragment, R.id.container_fragment_paywall, FRAGMENT__CHOOSE_NEWSPAPER);
		}
		else {
			hideFragment(chooseNewspaperFragment);
		}
	}

	/**
	 * display {@link PaywallFragment} of article paywall.
	 *
	 * @param isVisible visibility state of fragment.
	 */
	private void showFragmentArticleTruncatedBox(boolean isVisible) {
		// get fragment instance from tag. If not possible create new instance
		Fragment paywallFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__BOX_ARTICLE_TRUNCATED);
		// Created on first use and reused by tag afterwards.
		if (paywallFragment == null) {
			paywallFragment = PaywallFragment.newInstance();
		}

		// show or hide fragment
		if (isVisible) {
			showFragment(paywallFragment, R.id.container_fragment_truncated_box, FRAGMENT__BOX_ARTICLE_TRUNCATED);
		}
		else {
			hideFragment(paywallFragment);
		}
	}

	/**
	 * @return visibility of the newspaper selection fragment. will return false if fragment isn't added
	 * to activity.
	 */
	public boolean isViewChooseNewspaperDisplayed() {

		// Check if fragment is added in Activity
		if (!isAdded() && !isDetached()) {
			// Returns false when the fragment is neither added nor detached, before the child
			// fragment manager is used.
			return false;
		}

		// Return current fragment display
		Fragment newspaperBillingSelectFragment = getChildFragmentManager().findFragmentByTag
				(FRAGMENT__CHOOSE_NEWSPAPER);
		// True only when the selector is found by tag and Fragment.isVisible reports it as shown
		// on screen.
		return (newspaperBillingSelectFragment != null && newspaperBillingSelectFragment.isVisible());
	}

	/**
	 * Display article title
	 */
	private void displayTitle() {
		LayoutHelper.displayTitle(getActivity(), mArticle, mTextViewTitle, null, false, 0);
	}

	/**
	 * Display article chapo
	 */
	private void displayChapo() {
		LayoutHelper.displayChapo(getActivity(), mArticle, mTextViewChapo);
	}

	/**
	 * Display article subtitle
	 */
	private void displaySubtitle() {
		LayoutHelper.displaySubTitle(getActivity(), mArticle, mTextViewSubTitle);
	}

	/**
	 * Display article date
	 */
	private void displayDate() {
		LayoutHelper.displayPublicationDate(mArticle, mTextViewDate, null);
	}

	/**
	 * Display article authors
	 */
	private void displayAuthors() {
		if (mTextViewAuthors != null) {
			// Authors are shown only when the feature flag allows it and the article has authors;
			// otherwise the view is hidden rather than left empty.
			if (AppConfigurator.isFeatureArticleDetailAuthorsDisplayed(requireActivity()) && !TextUtils.isEmpty(
					mArticle.getAuthors())) {
				String authorsInfos = mArticle.getAuthors();
				// The authors string is HTML and is rendered as formatted text.
				mTextViewAuthors.setText(APIUpgradeHelper.fromHtml(authorsInfos));
			}
			else {
				mTextViewAuthors.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Display article body with WebView
	 */
	private void displayBody() {
		if (mWebViewBody != null) {
			// check if an external url is set
			if (!TextUtils.isEmpty(mArticle.getExternalUrl())) {
				// An external URL takes precedence over the body: the WebView is hidden and the
				// external-link button is shown instead, if the template has one.
				mWebViewBody.setVisibility(View.GONE);
				if (mButtonExternalUrl != null) {
					mButtonExternalUrl.setVisibility(View.VISIBLE);
				}
			}
			else {
				loadBody(mWebViewBody, mArticle.getBody());
			}
		}
	}

	protected void loadBody(WebView view, String body) {
		// hide the body if it is empty or "null"
		if (TextUtils.isEmpty(body) || body.equals("null")) {
			// The literal string null is treated the same as an empty body.
			view.setVisibility(View.GONE);
		}
		else {
			// The stored size is written into the CSS below as a px value.
			int typoSizePx = PreferencesManager.getPrefUserTypographySize(getActivity());

			StringBuilder htmlContent = new StringBuilder();
			htmlContent.append("<html><head><meta http-equiv='Content-Type' content='text/html' ").append
					("charset='UTF-8' />");
			htmlContent.append("<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>");
			// Style sheets come in the order default.css, custom.css, then the configured external
			// sheet, so later rules override earlier ones of equal specificity.
			htmlContent.append("<style type=\"text/css\">").append(AndroidAssetsUtils.getStringFromAsset
					(getResources().getAssets(), "article/default.css")).append("</style>");
			htmlContent.append("<style type=\"text/css\">").append(AndroidAssetsUtils.getStringFromAsset
					(getResources().getAssets(), "article/custom.css")).append("</style>");

			htmlContent.append("<link rel=\"stylesheet\" href=").append
					(AppConfigurator.confFeatureArticleDetailCSS(requireContext())).append(" />");
			Locale locale = getLocale();
			// With a size of 18, the formatted block reads .web_wrapper {font-size: 18px
			// !important; } p {font-size: 18px !important; }, and !important lets it override the
			// earlier sheets.
			String divElementStyle = ".web_wrapper {font-size: %dpx !important; ";
			String paragraphElementStyle = " p {font-size: %dpx !important; ";
			String styleClosingTag = "</style>";
			String style =
					"<style type=\"text/css\">" + divElementStyle + "}" + paragraphElementStyle + "}" +
							styleClosingTag;
			htmlContent.append(String.format(locale, style, typoSizePx, typoSizePx));
			htmlContent.append("<script type=\"text/javascript\">").append(AndroidAssetsUtils.getStringFromAsset
					(getResources().getAssets(), "article/iframe.js")).append("</script>");
			htmlContent.append("</head>");
			// The body is wrapped in web_wrapper so the font-size rule reaches it, and
			// resizeFrames is called once the page has loaded.
			htmlContent.append("<body onload=\"resizeFrames()\"><div class='web_wrapper'>")
					.append(body).append("</div></body></html>");


			// JavaScript is needed for the inlined scripts and for the onload call.
			view.getSettings().setJavaScriptEnabled(true);
			view.setVerticalScrollBarEnabled(false);
			view.setScrollContainer(false);
			view.setFocusable(false);
			view.setHapticFeedbackEnabled(false);
			// Long presses are consumed, so the WebView's own long-press handling never runs.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return true;
				}
			});
			// Move events are consumed by this listener, so the WebView does not act on drags
			// itself; other touch events pass through, and taps on links still work.
			view.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);

			view.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link goes to UrlHelper.redirect and the method returns true, so the
					// WebView itself never navigates away from the article.
					UrlHelper.redirect(getActivity(), url, true);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Reapplies the body height after loading, the same way reduceBodyHeight does,
					// because the paywall type may have changed while the page was loading.
					if (PaywallType.SOFT == mPaywallType) {

						ViewGroup.LayoutParams localLayoutParams = mWebViewBody.getLayoutParams();
						localLayoutParams.height =
								WindowHelper.convertDpToPixel((float) PAYWALL_SOFT__WEBVIEW_HEIGHT);
						mWebViewBody.setLayoutParams(localLayoutParams);
					}
					else {
						mWebViewBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
								.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			});

			// The article's full URL is the base, so relative links and resources in the body
			// resolve against it; no history URL is given.
			view.loadDataWithBaseURL(UrlBuilderManager.getInstance()
							.formatArticleFullUrl(getActivity(), mArticle.getUrl()), htmlContent.toString(),
					"text/html; charset=UTF-8", "UTF-8", null);
		}
	}
}
