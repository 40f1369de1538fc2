/*
 * Stand-in for the ad network of the maker's library com.galvivik.lib (not served, not rebuilt).
 * Banners and interstitials show nothing; a rewarded video counts as loaded once asked for, and
 * showing it rewards the user at once.
 */
package com.galvivik.lib;

import android.app.Activity;
import android.content.Context;

public class AdsSelector {
    private static AdsSelector instance;
    private boolean rewardedLoaded;

    public static AdsSelector getInstance() {
        if (instance == null) {
            instance = new AdsSelector();
        }
        return instance;
    }

    public void initAdmob(Activity activity, String removeAdsPrefKey, String bannerId, OnInitCompleteListener listener) {
        listener.onInitCompleteListener();
    }

    public void showBanner(Activity activity) {
    }

    public void resumeBanner(Activity activity) {
    }

    public void destroyBanner(Activity activity) {
    }

    public void setInterstitial(Activity activity, int seconds, String adUnitId, InterstitialListener listener) {
    }

    /**
     * No interstitial is ever shown, so the caller goes on by itself.
     */
    public boolean showInterstitial(Activity activity, int times) {
        return false;
    }

    public void setRewardedVideo(Activity activity, RewardedListener listener, String adUnitId) {
        rewardedLoaded = true;
    }

    public boolean isRewardedReady() {
        return rewardedLoaded;
    }

    public void showRewarded(Activity activity, RewardedListener listener) {
        if (rewardedLoaded) {
            rewardedLoaded = false;
            listener.onRewardUser();
            listener.onCloseVideoRewarded();
        } else {
            listener.onRewardedNotReady();
        }
    }

    public void setLastAdShownTime(Context context) {
    }

    public interface OnInitCompleteListener {
        void onInitCompleteListener();
    }

    public interface InterstitialListener {
        void onAdClose();

        void onAdLeftApplication();
    }

    public interface RewardedListener {
        void onCloseVideoRewarded();

        void onRewardedNotReady();

        void onRewardUser();
    }
}
