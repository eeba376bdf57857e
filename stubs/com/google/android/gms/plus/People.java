// Stands in for Google+'s people API: the current person is the local account's, never null; its gender is set by
// the system property stub.google.gender (male, female or other; default other), its language is the device's.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.Locale;

public class People {

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        String gender = System.getProperty("stub.google.gender", "other");
        return new Person(Locale.getDefault().getLanguage(),
                gender.equals("male") ? Person.Gender.MALE : gender.equals("female") ? Person.Gender.FEMALE : Person.Gender.OTHER);
    }
}
