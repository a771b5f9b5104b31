// Stand-in for the support library's RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    public RecyclerView(Context c) {
        super(c);
    }

    public RecyclerView(Context c, AttributeSet s) {
        super(c, s);
    }

    public void setLayoutManager(LinearLayoutManager m) {
    }

    public void setAdapter(Adapter a) {
        super.setAdapter(a.d);
    }

    public static class AdapterDataObservable extends BaseAdapter {
        private Adapter a;

        AdapterDataObservable(Adapter a) {
            this.a = a;
        }

        public void a() { // notifyChanged
            notifyDataSetChanged();
        }

        public int getCount() {
            return a.getItemCount();
        }

        public Object getItem(int p) {
            return null;
        }

        public long getItemId(int p) {
            return p;
        }

        public View getView(int p, View v, ViewGroup g) {
            ViewHolder h = v == null ? a.onCreateViewHolder(g, 0) : (ViewHolder) v.getTag();
            h.itemView.setTag(h);
            a.onBindViewHolder(h, p);
            return h.itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable d = new AdapterDataObservable(this); // mObservable

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View v) {
            itemView = v;
        }
    }
}
