// Stands in for AdColony's AdColonyReward: the amount a watched video earns.
package com.adcolony.sdk;

public class AdColonyReward {
    private final int amount;

    AdColonyReward(int amount) {
        this.amount = amount;
    }

    public int getRewardAmount() {
        return amount;
    }
}
