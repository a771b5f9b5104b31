// Stand-in for the support library's SwitchCompat.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchCompat extends android.widget.Switch {
    public SwitchCompat(Context c) {
        super(c);
    }

    public SwitchCompat(Context c, AttributeSet s) {
        super(c, s);
    }
}
