// Stands in for Instal's AdErrorCode.
package com.instal.common;

public enum AdErrorCode {
    NO_FILL
}
