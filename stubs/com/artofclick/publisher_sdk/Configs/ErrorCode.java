// Stands in for ArtOfClick's ErrorCode.
package com.artofclick.publisher_sdk.Configs;

public enum ErrorCode {
    NO_FILL
}
