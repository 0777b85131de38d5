package lu.ralsalor.app.ui.screen.section;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.helper.AbstractMenuActivity;
import lu.ralsalor.app.ui.strategy.TemplateSectionStrategy;

/**
 * The news home: the menu's sections, one page each, kept in step with the drawer. A section
 * given as "extra.section" is shown first.
 */
public class NewsActivity extends AbstractMenuActivity {

    public static String TAG = "NewsActivity";

    private ViewPager mViewPager;
    private List<Section> mSections = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = new ViewPager(this);
        // The id of the app's pagers: the fragment manager finds the pages' container again after a restart.
        mViewPager.setId(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                onSectionSwiped(mSections.get(position));
                trackingSection(mSections, position);
            }
        });
        setMainView(mViewPager);
        displayLoadingView();
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NEWS;
    }

    /**
     * Called with the menu's sections each time the menu is loaded.
     */
    @SuppressWarnings("unchecked")
    public void onGetMenu(final List<?> sections) {
        Section section = getIntent().getParcelableExtra("extra.section");
        List<Section> levelSections = section != null ? MenuManager.getSectionsFromLevel(section) : null;
        if (levelSections != null) {
            displaySections(levelSections, section);
        } else {
            displaySections((List<Section>) sections, null);
        }
    }

    @Override
    public void onSectionClicked(final Section section) {
        super.onSectionClicked(section);
        List<Section> levelSections = MenuManager.getSectionsFromLevel(section);
        if (levelSections != null) {
            displaySections(levelSections, section);
        }
        mDrawerLayout.closeDrawer(mViewDrawer);
    }

    @Override
    protected void onNetworkAvailable() {
        displayLoadingView();
        displayMenuNews(false);
    }

    /**
     * Shows the sections as pages (the pages are rebuilt only when the sections change) and moves
     * to the selected one, the first by default.
     */
    private void displaySections(final List<Section> sections, final Section selectedSection) {
        if (!sections.equals(mSections)) {
            mSections = new ArrayList<>(sections);
            mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        }
        int position = Math.max(0, mSections.indexOf(selectedSection));
        if (position == mViewPager.getCurrentItem()) {
            // No page change to report it.
            onSectionSwiped(mSections.get(position));
        }
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * One page a section, each from {@link TemplateSectionStrategy}.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        SectionsPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(final int position) {
            Section section = mSections.get(position);
            return TemplateSectionStrategy.instantiateSectionFragment(section,
                    section.getChildren() != null ? section.getChildren().size() : 0);
        }

        @Override
        public int getCount() {
            return mSections.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mSections.get(position).getLabel();
        }

        @Override
        public Parcelable saveState() {
            // The pages are rebuilt from the menu, which is loaded again on restore.
            return null;
        }
    }
}
