/*
 * Stand-in for the Fabric SDK, a crash-reporting service that no registry here serves: starting it
 * does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
