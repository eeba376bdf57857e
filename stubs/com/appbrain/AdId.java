// Stands in for AppBrain's AdId: a custom ad id.
package com.appbrain;

public class AdId {
    final String id;

    private AdId(String id) {
        this.id = id;
    }

    public static AdId custom(String id) {
        return new AdId(id);
    }
}
