/*
 * Plays a Video passed as a parcelable extra by loading its URL full-screen in a web view.
 * onCreate builds a DMWebVideoView for the DAILYMOTION provider and a plain WebView with
 * JavaScript and DOM storage for any other provider. Pause, resume and destroy reach only the
 * plain WebView. Back presses go to the DMWebVideoView when it exists.
 */
package lu.ralsalor.app.ui.screen.article.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.widget.DMWebVideoView;
import lu.ralsalor.app.domain.entity.editorial.Video;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;

public class PlayerActivity extends AbstractBaseActivity {

    public static final String EXTRA__VIDEO = "extra.video";
    public static String TAG = PlayerActivity.class.getSimpleName();
    private Video mVideo;
    private WebView mWebView;
    private DMWebVideoView mDMWebVideoViewDailymotion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideToolbar();

        // Missing extras and a video with a null or empty URL both end in the error view.
        // Returning before any view is built leaves both view fields null, which the lifecycle
        // callbacks check for.
        final Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            displayErrorView(R.string.message__player__error);
            return;
        }

        mVideo = arguments.getParcelable(EXTRA__VIDEO);
        if (mVideo == null || TextUtils.isEmpty(mVideo.getUrl())) {
            displayErrorView(R.string.message__player__error);
            return;
        }

        if (Video.VideoProvider.DAILYMOTION == mVideo.getProvider()) {
            mDMWebVideoViewDailymotion = new DMWebVideoView(this);
            mDMWebVideoViewDailymotion.loadUrl(mVideo.getUrl());
            setMainView(mDMWebVideoViewDailymotion);
            return;
        }

        mWebView = new WebView(this);
        setMainView(mWebView);
        mWebView.getSettings();
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode lays the page out at its viewport width and zooms it
        // out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(mVideo.getUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a YOUTUBE video finishes the activity once it stops being visible. The null check
        // covers the error path, where mVideo was never set.
        if (mVideo != null && Video.VideoProvider.YOUTUBE == mVideo.getProvider()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The DMWebVideoView takes the back press and gets this activity. Default back handling
        // runs only when that view was never created.
        if (mDMWebVideoViewDailymotion != null) {
            mDMWebVideoViewDailymotion.handleBackPress(this);
        } else {
            super.onBackPressed();
        }
    }
}
