// Plain stand-in for the Didomi consent SDK (no registry serves it): listener that Didomi calls when the user's choice changes.
package io.didomi.sdk.events;

/**
 * Listener for consent changes.
 */
public interface EventListener {

    void consentChanged(ConsentChangedEvent event);
}
