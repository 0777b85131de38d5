// Plain stand-in for the Didomi consent SDK (no registry serves it): the event passed to listeners when the user's choice changes.
package io.didomi.sdk.events;

/**
 * Tells that the user's consent choice changed; the new choice is read from Didomi.
 */
public class ConsentChangedEvent {
}
