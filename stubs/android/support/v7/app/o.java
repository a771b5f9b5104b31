// Stand-in for the support library's AppCompatDialogFragment (shrunk name o).
package android.support.v7.app;

public class o extends android.app.DialogFragment {
}
