// Plain stand-in for the Didomi consent SDK (no registry serves it): the values Didomi.initialize is given.
package io.didomi.sdk;

/**
 * Initialization values: API key, local and remote configuration, provider and language.
 */
public class DidomiInitializeParameters {

    final String mApiKey;
    final String mLocalConfigurationPath;
    final String mRemoteConfigurationUrl;
    final String mProviderId;
    final boolean mDisableDidomiRemoteConfig;
    final String mLanguageCode;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode) {
        mApiKey = apiKey;
        mLocalConfigurationPath = localConfigurationPath;
        mRemoteConfigurationUrl = remoteConfigurationUrl;
        mProviderId = providerId;
        mDisableDidomiRemoteConfig = disableDidomiRemoteConfig;
        mLanguageCode = languageCode;
    }
}
