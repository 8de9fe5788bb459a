/*
 * Shows a long-duration Snackbar with the given message anchored to the supplied RelativeLayout.
 */
package utility;

import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;

public class WarningMessage {
    public static void WarningAlert(RelativeLayout relativeLayout,String message){
        Snackbar.make(relativeLayout, message, Snackbar.LENGTH_LONG).show();
    }
}
