/*
 * Shows a full-screen pager of pictures. The launching intent supplies the picture list and a
 * starting index, and on recreation a saved index replaces that start. A FragmentStatePagerAdapter
 * builds one SlideshowFragment per picture. A circle indicator follows the pager and is hidden
 * when the list holds exactly one picture.
 */
package lu.ralsalor.app.ui.screen.article.slideshow;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.animation.AlphaPageTransformer;
import lu.ralsalor.app.core.animation.viewpagerindicator.CirclePageIndicator;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;

import org.apache.commons.collections4.CollectionUtils;

public class SlideshowActivity extends AbstractBaseActivity {
    public static String TAG = "SlideshowActivity";
    /**
     * The caller stores an ArrayList of Picture parcelables under this key.
     */
    public static final String EXTRA__PICTURES = "extra.pictures";

    private static final String STATE__SELECTED_PICTURE_ID = "state.selected_picture_id";

    /**
     * Index of the page shown at creation; it is also the value written to saved state.
     */
    private int mSelectedPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainView(R.layout.activity_slideshow);

        final CirclePageIndicator indicator = this.findViewById(R.id.circlePageIndicator);
        final ViewPager viewPager = this.findViewById(R.id.viewPager);

        // Extract the pictures from the parent Intent and build the Adapter
        final Bundle bundle = this.getIntent().getExtras();
        // getExtras is assumed non-null, so the intent must carry extras.
        final List<Picture> pictures = bundle.getParcelableArrayList(EXTRA__PICTURES);
        // Bundle.getInt returns 0 for a missing key, so without this extra the pager starts on the
        // first picture.
        mSelectedPicture = bundle.getInt("extra.selected_picture");

        // Setup the adapter
        FragmentStatePagerAdapter adapter = new PictureVisibilityFragmentPagerAdapter(this.getSupportFragmentManager(), pictures);

        // Final tweaks
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
            mSelectedPicture = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
        }
        this.hideToolbar();
        // The adapter is set before setCurrentItem because ViewPager ignores setCurrentItem while
        // it has no adapter.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mSelectedPicture);

        // Alpha animation (all screen sizes)
        viewPager.setPageTransformer(true, new AlphaPageTransformer());

        // Latest tweaks
        if (CollectionUtils.isNotEmpty(pictures) && pictures.size() == 1) {
            indicator.setVisibility(View.GONE);
        }
        // The indicator is bound after the pager has its adapter and current page, then given the
        // same starting index.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(mSelectedPicture);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicture);
    }

    /*** Adapter that provides one SlideshowFragment per picture. */
    private static class PictureVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Picture> mPictures;

        /*package*/ PictureVisibilityFragmentPagerAdapter(FragmentManager fm, final List<Picture> pictures) {
            super(fm);
            mPictures = pictures;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment on each call; the state adapter drops and rebuilds pages as
            // they leave and re-enter range.
            return SlideshowFragment.newInstance(mPictures.get(position));
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return mPictures != null ? mPictures.size() : 0;
        }
    }
}
