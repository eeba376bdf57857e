// Stands in for Amazon Mobile Ads' AdProperties: a loaded ad's properties (none for a placeholder).
package com.amazon.device.ads;

public class AdProperties {
}
