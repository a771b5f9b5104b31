// Stand-in for the support library's ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context c, int id) {
        return c.getDrawable(id);
    }

    public static int getColor(Context c, int id) {
        return c.getColor(id);
    }
}
