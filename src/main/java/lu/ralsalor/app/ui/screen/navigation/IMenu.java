/*
 * Host callbacks for the section menu: clicks, swipes, and the adapter whose rows are refreshed on
 * selection.
 */
package lu.ralsalor.app.ui.screen.navigation;

import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.adapter.AbstractMenuNewsAdapter;

public interface IMenu
{
    void onSectionClicked(Section section);
    void onSectionSwiped(Section section);
    AbstractMenuNewsAdapter getMenuAdapter();
}
