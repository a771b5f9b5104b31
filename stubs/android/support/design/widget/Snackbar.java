// Stand-in for the design library's Snackbar.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    private Toast t;

    public static Snackbar a(View view, int resId) { // make
        Snackbar s = new Snackbar();
        s.t = Toast.makeText(view.getContext(), resId, Toast.LENGTH_LONG);
        return s;
    }

    public void show() {
        t.show();
    }
}
