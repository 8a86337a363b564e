// Stand-in for the Google Mobile Ads SDK: shows no real ads and uses no network.
package com.google.android.gms.ads;

/**
 * Holds only the content rating, with no getter, unlike the SDK class, which also carries
 * child-directed and test-device settings.
 */
public class RequestConfiguration {

    public static final String MAX_AD_CONTENT_RATING_T = "T";

    private final String maxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {

        private String maxAdContentRating = "";

        public Builder setMaxAdContentRating(String rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
