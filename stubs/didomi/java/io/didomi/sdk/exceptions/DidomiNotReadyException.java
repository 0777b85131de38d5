// Plain stand-in for the Didomi consent SDK (no registry serves it): thrown when Didomi is used before initialize.
package io.didomi.sdk.exceptions;

/**
 * Didomi is not initialized yet.
 */
public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi is not ready");
    }
}
