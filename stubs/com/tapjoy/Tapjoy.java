// Stands in for Tapjoy: the stand-in never connects.
package com.tapjoy;

public class Tapjoy {
    public static boolean isConnected() {
        return false;
    }
}
