// Stands in for MoPub's MoPubReward: whether a video earned its reward, and how much.
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;
    private final int amount;

    public MoPubReward(boolean successful, int amount) {
        this.successful = successful;
        this.amount = amount;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getAmount() {
        return amount;
    }
}
