/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.RequestConfiguration (not served here): only what the app calls. */
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final String MAX_AD_CONTENT_RATING_G = "G";
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final String mMaxAdContentRating;
    private final int mTagForChildDirectedTreatment;

    private RequestConfiguration(String maxAdContentRating, int tagForChildDirectedTreatment) {
        mMaxAdContentRating = maxAdContentRating;
        mTagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(mMaxAdContentRating)
                .setTagForChildDirectedTreatment(mTagForChildDirectedTreatment);
    }

    public static class Builder {
        private String mMaxAdContentRating = "";
        private int mTagForChildDirectedTreatment = -1;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            mMaxAdContentRating = maxAdContentRating;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            mTagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mMaxAdContentRating, mTagForChildDirectedTreatment);
        }
    }
}
