package lu.ralsalor.app.core.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades pages out as they slide away from the centre: opaque when selected, transparent one page
 * away.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
