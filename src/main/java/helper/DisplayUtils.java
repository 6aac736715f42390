/*
 * Reads the system display metrics and needs no context: at density 2.0, dpToPx(16) gives 32.
 */
package helper;

import android.content.res.Resources;

public class DisplayUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
