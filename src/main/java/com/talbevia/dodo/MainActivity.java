/*
 * Starts the app's single screen: it registers itself with ResourcesManager, puts up the cookie
 * notice, then builds the interstitial controller and asks it for a first ad as a non-premium
 * user.
 */
package com.talbevia.dodo;

import android.app.Activity;
import android.os.Bundle;

import com.dalnera.InterstitialAdsController;
import com.dalnera.base.CookieInfoDialog;
import com.dalnera.manager.ResourcesManager;

public class MainActivity extends Activity {
    /**
     * Read directly by the tests to drive ad requests.
     */
    public InterstitialAdsController interstitialAdsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesManager.getInstance().activity = this;
        new CookieInfoDialog(this);
        interstitialAdsController = new InterstitialAdsController(this);
        // There is no billing in this app, so the user is never premium.
        interstitialAdsController.loadInitialAdNetwork2(false);
    }
}
