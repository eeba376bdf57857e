// Stands in for Smaato's UserSettings: the user's age, kept.
package com.smaato.soma;

public class UserSettings {
    int age;

    public void setAge(int age) {
        this.age = age;
    }
}
