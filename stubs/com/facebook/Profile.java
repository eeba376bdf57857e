// Stands in for the Facebook SDK's Profile: the profile is the local account, so there is nothing to fetch.
package com.facebook;

public final class Profile {
    private Profile() {
    }

    public static void fetchProfileForCurrentAccessToken() {
    }
}
