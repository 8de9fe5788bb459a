package utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Brand typefaces from the app's assets: CityCom for the Settings rows, SSH for My Account and
 * its plans.
 */
public class FontConverter {
    private static final String TAG = FontConverter.class.getSimpleName();

    public static void convertFontForCityCom(Context context, TextView textView) {
        setFont(context, textView, "fonts/CityCom.ttf");
    }

    public static void convertFontForSSH(Context context, TextView textView) {
        setFont(context, textView, "fonts/SSH.ttf");
    }

    private static void setFont(Context context, TextView textView, String fontPath) {
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Font " + fontPath + " not set", e);
        }
    }
}
