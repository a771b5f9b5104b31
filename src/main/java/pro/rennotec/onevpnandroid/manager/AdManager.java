package pro.rennotec.onevpnandroid.manager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void triggerAd() {
        InterstitialAd interstitialAd = new InterstitialAd(AppManager.getAppContext());
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
