// Stands in for Google+'s Person.
package com.google.android.gms.plus.model.people;

public class Person {

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }

    private final String language;
    private final int gender;

    public Person(String language, int gender) {
        this.language = language;
        this.gender = gender;
    }

    public String getLanguage() {
        return language;
    }

    public int getGender() {
        return gender;
    }
}
