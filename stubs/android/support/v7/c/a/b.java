// Stand-in for the support library's DrawerArrowDrawable (shrunk name b).
package android.support.v7.c.a;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class b extends ColorDrawable {
    public float a; // mProgress

    public b(Context c) {
    }

    public void setProgress(float p) {
        a = p;
        invalidateSelf();
    }
}
