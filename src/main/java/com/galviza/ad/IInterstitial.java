package com.galviza.ad;

public interface IInterstitial {
    /**
     * The Activity that shows the ad.
     */
    void setActivityName(String activityName);

    void setYoAdListener(IAdListener listener);

    void loadInterstitialAd();

    boolean isLoaded();

    void show();
}
