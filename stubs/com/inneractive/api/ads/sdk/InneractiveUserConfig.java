// Stands in for Inneractive's InneractiveUserConfig: the user's age and gender, kept.
package com.inneractive.api.ads.sdk;

public class InneractiveUserConfig {
    public enum Gender {
        MALE, FEMALE
    }

    int age;
    Gender gender;

    public InneractiveUserConfig setAge(int age) {
        this.age = age;
        return this;
    }

    public InneractiveUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
