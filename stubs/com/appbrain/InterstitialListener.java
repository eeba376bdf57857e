// Stands in for AppBrain's InterstitialListener.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError {
        NO_FILL, ERROR
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);
}
