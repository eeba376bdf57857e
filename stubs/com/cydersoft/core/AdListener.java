// Stands in for Videmob's AdListener.
package com.cydersoft.core;

public interface AdListener {
    void onVideoAdReady();

    void onAdNotAvailable();

    void onNoConnection();

    void onAdDismissed();
}
