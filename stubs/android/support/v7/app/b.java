// Stand-in for the support library's ActionBarDrawerToggle (shrunk name b).
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class b implements DrawerLayout.DrawerListener {
    public interface a { // Delegate
        boolean c(); // isNavigationVisible

        void a(Drawable icon, int contentDescRes); // setActionBarUpIndicator
    }

    public DrawerLayout b;
    public a a;
    public android.support.v7.c.a.b c_3;
    public boolean d = true;
    public int e, f;
    public boolean h;

    public b(Activity activity, DrawerLayout drawer, final Toolbar toolbar) {
        b = drawer;
        c_3 = new android.support.v7.c.a.b(activity);
        a = new a() {
            public boolean c() {
                return true;
            }

            public void a(Drawable icon, int res) {
                toolbar.setNavigationIcon(icon);
                toolbar.setNavigationContentDescription(res);
            }
        };
        toolbar.setNavigationIcon(c_3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (b.b()) {
                    b.a();
                } else {
                    b.openDrawer(android.view.Gravity.START);
                }
            }
        });
    }

    public void b(float p) { // setPosition
        c_3.setProgress(p);
    }

    public void onDrawerSlide(View v, float o) {
        b(o);
    }
}
