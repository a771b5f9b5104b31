// Stand-in for the support library's SwipeRefreshLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener l;
    private boolean r;
    private float y;

    public SwipeRefreshLayout(Context c) {
        super(c);
    }

    public SwipeRefreshLayout(Context c, AttributeSet s) {
        super(c, s);
    }

    public void setColorSchemeColors(int... c) {
    }

    public void setOnRefreshListener(OnRefreshListener x) {
        l = x;
    }

    public void setRefreshing(boolean x) {
        r = x;
    }

    public boolean isRefreshing() {
        return r;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            y = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - y > 100
                && !getChildAt(0).canScrollVertically(-1)) {
            r = true;
            if (l != null) {
                l.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
