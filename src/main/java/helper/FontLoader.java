package helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets, keeping one instance per asset name.
 */
public class FontLoader {
    /**
     * A typeface is made once per asset name and then reused.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Synchronized because the map is shared by every caller.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
