// Stands in for ironSource's Placement: a rewarded placement and its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name;
    private final int rewardAmount;

    public Placement(String name, int rewardAmount) {
        this.name = name;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return name;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
