// Stand-in for the support library's AlertDialog (shrunk name d).
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d {
    public static class a extends AlertDialog.Builder {
        public a(Context c) {
            super(c);
        }

        public a a() { // setCancelable
            return (a) setCancelable(true);
        }

        public a a(int r) { // setMessage
            return (a) setMessage(r);
        }

        public a b() { // setNegativeButton
            return (a) setNegativeButton(android.R.string.cancel, null);
        }

        public a a(int r, DialogInterface.OnClickListener l) { // setPositiveButton
            return (a) setPositiveButton(r, l);
        }

        public a a(DialogInterface.OnDismissListener l) { // setOnDismissListener
            return (a) setOnDismissListener(l);
        }

        public AlertDialog d() { // show
            return show();
        }
    }
}
