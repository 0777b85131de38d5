package lu.ralsalor.app.domain.interfaces;

import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;

/**
 * {@link IArticlesManager} is a listener that must be implemented from by
 * all graphical components that need to manage the synchronization of the article list
 * of a particular section. It listens to the synchronization events that occurred during the download
 * thread such as new data received or download errors.
 *
 */
public interface IArticlesManager {

    /**
     * This event is launched by a section when the current status has changed.
     *
     * @param section is the data source (current section instance)
     * @param status the current synchronization status for the given section
     */
    void statusUpdated(Section section, ArticlesManager.SectionStatus status);
}
