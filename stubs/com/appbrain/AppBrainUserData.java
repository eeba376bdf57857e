// Stands in for AppBrain's AppBrainUserData: the user's gender and location, kept.
package com.appbrain;

import android.location.Location;

public class AppBrainUserData {
    public enum Gender {
        MALE, FEMALE
    }

    Gender gender;
    Location location;

    public static AppBrainUserData create() {
        return new AppBrainUserData();
    }

    public AppBrainUserData setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public AppBrainUserData setLocation(Location location) {
        this.location = location;
        return this;
    }
}
