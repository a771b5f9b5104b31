// Stand-in for the support library's Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context c) {
        super(c);
    }

    public Toolbar(Context c, AttributeSet s) {
        super(c, s);
    }
}
