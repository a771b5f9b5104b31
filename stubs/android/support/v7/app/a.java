// Stand-in for the support library's ActionBar (shrunk name a).
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private ActionBar b;

    a(ActionBar b) {
        this.b = b;
    }

    public void a(boolean x) { // setDisplayHomeAsUpEnabled
        b.setDisplayHomeAsUpEnabled(x);
    }

    public void a() { // show
        b.show();
    }
}
