// Stands in for Fyber's RequestError.
package com.fyber.requesters;

public enum RequestError {
    UNKNOWN_ERROR
}
