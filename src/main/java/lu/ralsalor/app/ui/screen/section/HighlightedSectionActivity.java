/*
 * Builds the toolbar from the Section passed as "extra.section". It then fills content_main with
 * the fragment that TemplateSectionStrategy builds for that section and shows the
 * HIGHLIGHTED_SECTION menu.
 */
package lu.ralsalor.app.ui.screen.section;

import android.os.Bundle;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.helper.AbstractMenuActivity;
import lu.ralsalor.app.ui.strategy.TemplateSectionStrategy;

/**
 * Shows the one section it gets as "extra.section" (the highlighted section of the main menu),
 * with the template that {@link TemplateSectionStrategy} gives it.
 */
public class HighlightedSectionActivity extends AbstractMenuActivity {

    public static String TAG = "HighlightedSectionActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section section = getIntent().getParcelableExtra("extra.section");
        drawToolbar(section);

        // Only on a first start: after recreation the fragment manager restores the fragment, and
        // replacing it here would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, TemplateSectionStrategy.instantiateSectionFragment(section, 0))
                    .commit();
        }
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.HIGHLIGHTED_SECTION;
    }
}
