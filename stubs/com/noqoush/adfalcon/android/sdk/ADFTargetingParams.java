// Stands in for AdFalcon's ADFTargetingParams: age and gender, kept.
package com.noqoush.adfalcon.android.sdk;

public class ADFTargetingParams {
    int age;
    int gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
