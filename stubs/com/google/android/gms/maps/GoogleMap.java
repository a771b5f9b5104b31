// Stand-in for Play services' GoogleMap: keeps only its camera.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update, CancelableCallback cb) {
        // Jumps to the target at once, unlike Play services, which moves the camera over time.
        camera = new CameraPosition(update.target, update.zoom);
        if (cb != null) new Handler(Looper.getMainLooper()).post(cb::onFinish);
    }
}
