// Stand-in for Play services' UiSettings.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
