// Stands in for NativeX's AdEvent.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, ALREADY_FETCHED, NO_AD, ERROR, EXPIRED, BEFORE_DISPLAY, DISPLAYED, USER_NAVIGATES_OUT_OF_APP, DISMISSED, VIDEO_COMPLETED
}
