// Stands in for Tappx's AdRequest: age, gender and keywords, kept.
package com.tappx.sdk.android;

public class AdRequest {
    public enum Gender {
        MALE, FEMALE
    }

    int age;
    Gender gender;
    String keywords;

    public AdRequest age(int age) {
        this.age = age;
        return this;
    }

    public AdRequest gender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public AdRequest keywords(String keywords) {
        this.keywords = keywords;
        return this;
    }
}
