// Stands in for Smaato's RewardedVideo: loads a placeholder video for its publisher and ad space (no fill without them).
package com.smaato.soma.video;

import adstandin.PlaceholderAd;

import com.smaato.soma.AdSettings;
import com.smaato.soma.UserSettings;

import android.content.Context;

public class RewardedVideo {
    private final AdSettings adSettings = new AdSettings();
    private RewardedVideoListener listener;
    UserSettings userSettings;
    boolean autoCloseDisabled;

    public RewardedVideo(Context context) {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void disableAutoClose(boolean disable) {
        autoCloseDisabled = disable;
    }

    public void asyncLoadNewBanner() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (adSettings.hasIds())
                    listener.onReadyToShow();
                else
                    listener.onFailedToLoadAd();
            }
        });
    }
}
