/*
 * Stand-in for Crashlytics, a crash-reporting service that no registry here serves: a Fabric kit
 * that does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
