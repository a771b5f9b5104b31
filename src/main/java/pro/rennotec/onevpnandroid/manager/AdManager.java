/*
 * Shows a full-screen interstitial ad through one shared instance, built on the application
 * context that AppManager gives.
 */
package pro.rennotec.onevpnandroid.manager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.joapps.FireVPN.R;

public class AdManager {

    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Each call builds a new ad and keeps nothing, so two calls load and show two ads.
     */
    public void triggerAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(AppManager.getAppContext());
        interstitialAd.setAdUnitId(AppManager.getAppContext().getString(R.string.interstitial_ad_unit_id));
        // the ad loads in the background: show it once it is there
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // The listener is set before the load starts, so the loaded event reaches it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
