// Stands in for Greystripe's GSAd: what its listener is told about.
package com.greystripe.sdk;

public interface GSAd {
}
