package com.example.commonResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds, for the running app, whether ads may be shown to the logged-in user, the publishers and
 * campaigns they are restricted for, and whether background music is on.
 */
public class DataHolder {
    private static DataHolder instance;

    private int isValidForAdMob;
    private List<Integer> restrictedPublisherIdForAds = new ArrayList<>();
    private List<Integer> restrictedIdsForRewardedAd = new ArrayList<>();
    private List<Integer> restrictedIdsForCampaignAd = new ArrayList<>();
    private Boolean backgroundMusicFlag = false;

    public static DataHolder getInstance() {
        if (instance == null)
            instance = new DataHolder();
        return instance;
    }

    public void setIsValidForAdMob(int isValidForAdMob) {
        this.isValidForAdMob = isValidForAdMob;
    }

    public void setRestrictedPublisherIdForAds(List<Integer> restrictedPublisherIdForAds) {
        this.restrictedPublisherIdForAds = restrictedPublisherIdForAds;
    }

    public void setRestrictedIdsForRewardedAd(List<Integer> restrictedIdsForRewardedAd) {
        this.restrictedIdsForRewardedAd = restrictedIdsForRewardedAd;
    }

    public void setRestrictedIdsForCampaignAd(List<Integer> restrictedIdsForCampaignAd) {
        this.restrictedIdsForCampaignAd = restrictedIdsForCampaignAd;
    }

    public void setBackgroundMusicFlag(Boolean backgroundMusicFlag) {
        this.backgroundMusicFlag = backgroundMusicFlag;
    }
}
