// Plain stand-in for the Piano Analytics SDK (no registry serves it): the site and collect domain events go to.
package io.piano.analytics;

/**
 * Where events are collected: site id and collect domain.
 */
public class Configuration {

    final String mCollectDomain;
    final int mSite;

    Configuration(String collectDomain, int site) {
        mCollectDomain = collectDomain;
        mSite = site;
    }

    /** Builds a Configuration. */
    public static class Builder {

        private String mCollectDomain;
        private int mSite;

        public Builder withCollectDomain(String collectDomain) {
            mCollectDomain = collectDomain;
            return this;
        }

        public Builder withSite(int site) {
            mSite = site;
            return this;
        }

        public Configuration build() {
            return new Configuration(mCollectDomain, mSite);
        }
    }
}
