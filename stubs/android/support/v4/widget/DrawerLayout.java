// Stand-in for the support library's DrawerLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
    }

    private DrawerListener l;

    public DrawerLayout(Context c) {
        super(c);
    }

    public DrawerLayout(Context c, AttributeSet s) {
        super(c, s);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        s(GONE, 0f);
    }

    public void setDrawerListener(DrawerListener x) {
        l = x;
    }

    public void openDrawer(int gravity) {
        s(VISIBLE, 1f);
    }

    public void a() { // closeDrawers
        s(GONE, 0f);
    }

    public boolean b() { // isDrawerOpen
        View v = getChildAt(getChildCount() - 1);
        return v != null && v.getVisibility() == VISIBLE;
    }

    private void s(int vis, float o) {
        View v = getChildAt(getChildCount() - 1);
        if (v != null) {
            v.setVisibility(vis);
            if (l != null) {
                l.onDrawerSlide(v, o);
            }
        }
    }
}
