// Plain stand-in for the Didomi consent SDK (no registry serves it): the language Didomi.initialize is given.
package io.didomi.sdk;

/**
 * Initialization values; the stand-in keeps the language.
 */
public class DidomiInitializeParameters {

    final String mLanguageCode;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode) {
        mLanguageCode = languageCode;
    }
}
