// Stand-in for the support library's AppCompatActivity (shrunk name e).
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class e extends Activity {
    public a getSupportActionBar() {
        android.app.ActionBar b = getActionBar();
        return b == null ? null : new a(b);
    }

    public void setSupportActionBar(android.support.v7.widget.Toolbar t) {
        setActionBar(t);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
