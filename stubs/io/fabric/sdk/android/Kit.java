// Stands in for Fabric's Kit: what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
