// Stands in for Amazon Mobile Ads' Ad: what its listener is told about.
package com.amazon.device.ads;

public interface Ad {
}
