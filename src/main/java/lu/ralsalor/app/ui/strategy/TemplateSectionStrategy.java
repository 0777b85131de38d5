/*
 * Picks the fragment that renders a section: the smartphone template gets the smartphone fragment,
 * and every other template value, null included, falls back to the tablet fragment.
 */
package lu.ralsalor.app.ui.strategy;

import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.screen.section.AbstractSectionFragment;
import lu.ralsalor.app.ui.screen.section.SectionTemplateSmartphoneFragment;
import lu.ralsalor.app.ui.screen.section.SectionTemplateTabletFragment;

public class TemplateSectionStrategy {

    /**
     * The child section count is passed on only in the smartphone case; the tablet fragment is
     * built from the section alone.
     */
    public static AbstractSectionFragment instantiateSectionFragment(Section sectionItem, int childSectionCount) {
        AbstractSectionFragment fragment;
        // Check if we have a published template (smartphone)
        // if not the default is the tablet template
        if (Section.DPISectionTemplate.SMARTPHONE == sectionItem.getTemplate()) {
            fragment = SectionTemplateSmartphoneFragment.newInstance(sectionItem, childSectionCount);
        } else {
            fragment = SectionTemplateTabletFragment.newInstance(sectionItem);
        }
        return fragment;
    }
}
