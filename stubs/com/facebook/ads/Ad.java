// Stands in for Facebook Audience Network's Ad: what its listeners are told about.
package com.facebook.ads;

public interface Ad {
}
