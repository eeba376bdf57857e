// Stands in for Tapjoy's TJActionRequest: a request the content makes of the app.
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();
}
