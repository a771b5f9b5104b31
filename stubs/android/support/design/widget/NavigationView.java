// Stand-in for the design library's NavigationView.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnNavigationItemSelectedListener l;
    private Menu m;

    public NavigationView(Context c) {
        this(c, null);
    }

    public NavigationView(Context c, AttributeSet s) {
        super(c, s);
        setOrientation(VERTICAL);
        PopupMenu p = new PopupMenu(c, this);
        m = p.getMenu();
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem i) {
                return l != null && l.onNavigationItemSelected(i);
            }
        });
        for (int i = 0; s != null && i < s.getAttributeCount(); i++) {
            if ("menu".equals(s.getAttributeName(i))) {
                new MenuInflater(c).inflate(s.getAttributeResourceValue(i, 0), m);
            }
        }
        for (int i = 0; i < m.size(); i++) {
            final MenuItem it = m.getItem(i);
            if (it.isVisible()) {
                LinearLayout row = new LinearLayout(c);
                TextView t = new TextView(c);
                t.setText(it.getTitle());
                row.addView(t, new LayoutParams(0, -2, 1));
                View a = it.getActionView();
                if (a != null && a.getParent() == null) {
                    row.addView(a);
                }
                row.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        m.performIdentifierAction(it.getItemId(), 0);
                    }
                });
                addView(row);
            }
        }
    }

    public Menu getMenu() {
        return m;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener x) {
        l = x;
    }
}
