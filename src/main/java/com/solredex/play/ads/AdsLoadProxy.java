/*
 * Runs a waterfall over the ad sources configured for one location, trying the entries of
 * AdsInfoBean's parallel arrays in order, one request at a time, until one loads or the list runs
 * out. loadNextAd picks the loader for the current index by platform and ad type. Failures come
 * back through the wrapper listeners, which advance adIndex and call loadNextAd again; only the
 * last failure reaches the caller. adIndex is the state shared by loadNextAd, the wrappers and
 * stopLoading, which AdsHolder.release() calls to end the waterfall.
 */
package com.solredex.play.ads;

import android.view.View;
import android.view.ViewGroup;

import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.util.DateUtils;
import com.solredex.play.util.Logger;

public class AdsLoadProxy {

    /**
     * Index into config's arrays of the entry being tried. It starts at 0 and only grows, and any
     * value at or past adNames.length ends the waterfall.
     */
    private int adIndex;

    private AdsInfoBean config;
    private AdsLoadListener listener;
    private AdsCallback interstitialListener;
    private ViewGroup container;
    private boolean bottomDivider;
    private boolean topDivider;
    private AdsHolder holder;

    /**
     * Builds a loader and starts the first request at once, with topDivider false.
     */
    public static AdsLoadProxy create(AdsInfoBean config, AdsLoadListener listener, AdsCallback interstitialListener, AdsHolder holder, ViewGroup container, boolean bottomDivider){
        AdsLoadProxy adsLoader = new AdsLoadProxy(config, listener, interstitialListener, holder, container, bottomDivider, false);
        adsLoader.loadNextAd();
        return adsLoader;
    }

    /**
     * Same as the other create, except that the caller chooses the top divider.
     */
    public static AdsLoadProxy create(AdsInfoBean config, AdsLoadListener listener, AdsCallback interstitialListener, AdsHolder holder, ViewGroup container, boolean bottomDivider, boolean topDivider){
        AdsLoadProxy adsLoader = new AdsLoadProxy(config, listener, interstitialListener, holder, container, bottomDivider, topDivider);
        adsLoader.loadNextAd();
        return adsLoader;
    }

    /**
     * Without an interstitial callback, interstitialListener stays null, so interstitial entries
     * are loaded with a null callback and their events are not passed on.
     */
    public AdsLoadProxy(AdsInfoBean config, AdsLoadListener listener, AdsHolder holder, ViewGroup container, boolean bottomDivider) {
        this(config, listener, null, holder, container, bottomDivider, false);
    }

    /**
     * Listeners are wrapped so that failures come back here to advance the waterfall before the
     * caller hears of them. holder must not be null, because it is always given this loader
     * so that its release() can stop the waterfall.
     */
    public AdsLoadProxy(AdsInfoBean config, AdsLoadListener listener, AdsCallback interstitialListener, AdsHolder holder, ViewGroup container, boolean bottomDivider, boolean topDivider) {
        this.config = config;
        this.listener = new AdListenerWrapper(listener);
        if (interstitialListener != null)
            this.interstitialListener = new InterstitialListenerWrapper(interstitialListener);
        this.holder = holder;
        this.container = container;
        this.bottomDivider = bottomDivider;
        this.topDivider = topDivider;
        this.holder.setProxy(this);
    }

    public AdsLoadProxy loadNextAd(){
        // A null list or an index past the end makes the call return at once; this is how
        // stopLoading and an exhausted list end the recursion below.
        if (config.adNames == null || adIndex >= config.adNames.length)
            return this;
        // adIds, adTypes and appIds are read at the same index, so each must be at least as long
        // as adNames.
        String adName = config.adNames[adIndex];
        String adUnitId = config.adIds[adIndex];
        String category = config.adTypes[adIndex];
        String appId = config.appIds[adIndex];
        Logger.logDebug(AdsLoader.TAG, "AdsLoadProxy startloadAds:"+String.format("location=%s, sdkType=%s, adId=%s, category=%s, locationDetail=%d", config.locationName, adName, adUnitId, category, config.locationId));
        boolean next = false;
        boolean canRequestFacebook = true;
        if (AdsInfoBean.AdPlatform.FB.name().equals(adName)) {
            // On startup, skip Facebook once today's request count has reached the configured limit
            if (AdsInfoBean.AdLocation.STARTUP.name().equals(config.locationName) && config.count > 0) {
                // Reached only at STARTUP with a positive config.count; with a count of 0 or less,
                // Facebook entries are never capped.
                String today = DateUtils.getToday();
                // SplashActivity writes both prefs when it shows a Facebook ad. The cap applies to
                // whatever date and count are stored under these keys.
                String lastFacebookAdShowDate = PrefsManager.getInstance().getString("launcher_facebook_ad_request_date", null);
                int facebookAdShowTimes = PrefsManager.getInstance().getInt("launcher_facebook_ad_request_times", 0);
                // Example: with count 3, a stored date equal to today and stored times 3, the
                // check 3 >= 3 holds and the entry is skipped. If the stored date is from another
                // day, the entry is requested whatever the stored count.
                if (today.equals(lastFacebookAdShowDate) && facebookAdShowTimes >= config.count) {
                    canRequestFacebook = false;
                    Logger.logErrorWithTag("AdsLoadProxy", "startloadAds(), lastFacebookAdShowDate=" + lastFacebookAdShowDate + ", facebookAdShowTimes=" + facebookAdShowTimes);
                    // listener is the wrapper, so this call moves adIndex to the end of the list
                    // and passes the failure to the caller. The increment below then leaves
                    // adIndex past the end, and the recursive call returns at once.
                    if (adIndex + 1 == config.adNames.length && this.listener != null)
                        listener.onAdLoadFailed(-10086, "Facebook ads exceeding the maximum number.");
                    next = true;
                }
            }

            if (canRequestFacebook) {
                // Banner and interstitial are matched by name; any other category, including null,
                // is treated as native.
                if (AdsInfoBean.AdType.BANNER.name().equals(category))
                    new FacebookBannerLoader(container, listener, holder, bottomDivider, topDivider).load(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
                else if (AdsInfoBean.AdType.INTERSTITIAL.name().equals(category))
                    new FacebookInterstitialLoader(interstitialListener, holder).load(SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
                else
                    new FacebookNativeLoader(container, listener, holder, bottomDivider, topDivider).load(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            }
        } else if (AdsInfoBean.AdPlatform.YOADS.name().equals(adName)) {
            // For the Yo interstitial, the loader's boolean result is stored in next, so a true
            // result moves on to the following entry right away.
            if (AdsInfoBean.AdType.BANNER.name().equals(category))
                new YoAdsBannerAdLoad(container, listener, holder, bottomDivider, topDivider).loadAd(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            else if (AdsInfoBean.AdType.INTERSTITIAL.name().equals(category))
                next = new InterstitialAdLoader(interstitialListener, holder).loadInterstitial(SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            else
                new NativeAdLoader(container, listener, holder, bottomDivider, category, topDivider).loadAd(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
        } else if (AdsInfoBean.AdPlatform.ADMO.name().equals(adName)) {
            if (AdsInfoBean.AdType.BANNER.name().equals(category))
                new GoogleBannerAdLoad(container, listener, holder, bottomDivider, topDivider).loadAd(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            else if (AdsInfoBean.AdType.INTERSTITIAL.name().equals(category))
                new GoogleInterstitialAdLoad(interstitialListener, holder).loadAd(SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            else
                new GoogleNativeAdLoad(container, listener, holder, bottomDivider, category, topDivider).loadAd(config.locationName, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
        } else {
            // Unknown platform names are skipped without a request; as the last entry they report
            // the failure, as a capped Facebook entry does.
            if (adIndex + 1 == config.adNames.length && this.listener != null)
                listener.onAdLoadFailed(-1, "Unknown ad platform.");
            // Only entries that make no request set next here, along with the Yo interstitial when
            // its loader returns true. Every other entry advances later through a wrapper's
            // failure callback.
            next = true;
        }
        if (next) {
            adIndex++;
            loadNextAd();
        }
        return this;
    }

    // Pushes the index past any ad list so no further ad is requested
    public void stopLoading(){
        // Any list shorter than 10000 entries is then past its end, so loadNextAd returns at once
        // and the wrappers pass a failure to the caller instead of trying another entry.
        adIndex = 10000;
    }

    /**
     * Passes successes, clicks and removals straight through, but turns each failure into a step
     * of the waterfall. The caller hears onAdLoadFailed only once, carrying the last entry's
     * error.
     */
    class AdListenerWrapper implements AdsLoadListener {

        private AdsLoadListener listener;

        AdListenerWrapper(AdsLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(View view) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsListenerWrapper onAdLoaded()");
            if (listener != null)
                listener.onAdLoaded(view);
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            // Example: with adNames [FB, ADMO], an FB failure raises adIndex from 0 to 1 and
            // requests ADMO. If ADMO fails too, adIndex becomes 2, which is not below 2, so the
            // caller gets ADMO's code and message.
            adIndex++;
            Logger.logDebug(AdsLoader.TAG, "MyAdsListenerWrapper onAdLoadFailed()"
                    +String.format("mAdsIndex=%d, errorCode=%d, errorMsg=%s", adIndex, errorCode, errorMsg));
            if (config.adNames == null || adIndex >= config.adNames.length) {
                if (listener != null)
                    listener.onAdLoadFailed(errorCode, errorMsg);
            } else {
                loadNextAd();
            }
        }

        @Override
        public void onAdClicked() {
            Logger.logDebug(AdsLoader.TAG, "MyAdsListenerWrapper onClicked()");
            if (listener != null)
                listener.onAdClicked();
        }

        @Override
        public void onAdRemoved() {
            Logger.logDebug(AdsLoader.TAG, "MyAdsListenerWrapper onAdClose()");
            // Removing the ad also hides the container the loaders filled.
            if (container!= null)
                container.setVisibility(View.GONE);
            if (listener != null)
                listener.onAdRemoved();
        }


    }

    /**
     * Mirrors AdListenerWrapper for interstitial callbacks. The same adIndex drives both, so all
     * entry kinds share one position in the list.
     */
    class InterstitialListenerWrapper implements AdsCallback {

        private AdsCallback listener;

        public InterstitialListenerWrapper(AdsCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(Object obj) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onAdLoaded()");
            if (listener != null)
                listener.onAdLoaded(obj);
        }

        @Override
        public void onAdFailed(int code, String errorMsg) {
            // Logs before incrementing, so the index shown is the failed entry, whereas
            // AdListenerWrapper logs the next one.
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onAdLoadFailed()"
                    +String.format("mAdsIndex=%d, errorCode=%d, errorMsg=%s", adIndex, code, errorMsg));
            adIndex++;
            if (config.adNames == null || adIndex >= config.adNames.length) {
                if (listener != null)
                    listener.onAdFailed(code, errorMsg);
            } else {
                loadNextAd();
            }
        }

        @Override
        public void onAdShown(Object obj) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onInterstitialDisplayed()");
            if (listener != null)
                listener.onAdShown(obj);
        }

        @Override
        public void onAdClosed(Object obj) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onInterstitialDismissed()");
            if (listener != null)
                listener.onAdClosed(obj);
        }

        @Override
        public void onAdClicked(Object obj) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onClicked()");
            if (listener != null)
                listener.onAdClicked(obj);
        }

        @Override
        public void onAdImpression(Object obj) {
            Logger.logDebug(AdsLoader.TAG, "MyAdsInterstitialListener onLoggingImpression()");
            if (listener != null)
                listener.onAdImpression(obj);
        }

    }

}
