/*
 * Stand-in for the Fabric SDK, a crash-reporting service that no registry here serves: a kit that
 * does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
