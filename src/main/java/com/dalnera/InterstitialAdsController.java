/*
 * Rotates full-screen interstitial ads across four slots backed by AdMob and Audience Network
 * wrappers, using a semicolon-separated config string that sets the display mode and the slot
 * order. The constructor initialises every wrapper, which starts its first ad load, and then
 * applies the config. Each loadAd call on the controller asks the network in slot currentAdIndex
 * to show. A network without a ready ad requests a new one and calls loadNextNetwork, which walks
 * on to the next non-null slot until activeNetworks attempts are used. The shared counters
 * currentAdIndex, displayAttempts and activeNetworks tie the wrappers to the controller.
 */
package com.dalnera;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevia.dodo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.dalnera.manager.ResourcesManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class InterstitialAdsController {
    private String TAG = "AdsController";
    private boolean downloadFromWeb = false;
    /**
     * Number of slots not disabled by the config. It is the modulus for advancing currentAdIndex
     * and the limit on attempts per loadAd.
     */
    private int activeNetworks = 4;
    /**
     * displayType
     * SEQUENCE - displays one by one
     * FALLBACK - fallback networks
     */
    private DisplayType displayType = DisplayType.SEQUENCE;
    /**
     * Slot to try next. A successful show advances it, so in SEQUENCE mode the following call
     * starts at the next network.
     */
    private int currentAdIndex = 0;
    /**
     * Ordered slots as set by the config, and null where a network is disabled. networksInit keeps
     * the construction order and is used as the source when reordering.
     */
    private adNetwork[] networks;
    private adNetwork[] networksInit;
    private Activity activity;
    /**
     * Networks tried during the current loadAd call. loadAd resets it to zero.
     */
    private int displayAttempts = 0;
    private String facebookID;
    private String mobileCoreID;
    private String startAppID;
    /**
     * Interstitial requests since the last skipped request, used to leave a gap for video ads.
     */
    public int displayCount = 0;
    private String adMobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public InterstitialAdsController(final Activity activity) {
        facebookID = activity.getString(R.string.facebook_audience_network_id);
        mobileCoreID = activity.getString(R.string.mobilecore_id);
        startAppID = activity.getString(R.string.startapp_id);
        this.activity = activity;
        networks = new adNetwork[4];
        networksInit = new adNetwork[4];
        // Each provider appears twice, so each of the two instances of a provider has its own ad
        // object and load state.
        networksInit[0] = new admobAdNetwork();
        networksInit[1] = new fbAudienceNetwork();
        networksInit[2] = new admobAdNetwork();
        networksInit[3] = new fbAudienceNetwork();
        //initialize loadAd networks
        for (int i = 0; i < networks.length; i++) {
            // init starts an ad load right away, so an ad may already be ready by the first loadAd
            // call.
            networksInit[i].init();
            networks[i] = networksInit[i];
        }
        // When downloadFromWeb is set, the order is fetched on a background thread. Until then the
        // slots keep construction order.
        if (downloadFromWeb) {
            new downloadAsynchronous().execute();
        } else {
            parseStringAndSortNetworks(activity.getString(R.string.interstitial_ads_control));
        }
    }

    /**
     * Loads an Audience Network interstitial on a one-off instance and shows it as soon as it
     * loads, and destroys that instance once it is closed or fails. It does not touch the rotation
     * state.
     */
    public void loadInitialAdNetwork2(boolean isPremium) {
        // Premium users get no ad. The listener is attached before loadAd, inside the UI-thread
        // runnable, so the onAdLoaded callback that calls show is in place.
        if (!isPremium) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity, facebookID);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            interstitialAd.destroy();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                        }
                    });
                    interstitialAd.loadAd();
                }
            });

        }
    }

    public void loadAd(boolean isPremium) {
        if (!isPremium) {
            // Skips one interstitial when video ads are enabled. With a frequency of 3, calls with
            // displayCount 0 and 1 try an ad and raise the count to 1 and 2. The third call finds
            // 2 == 3 - 1, resets the count to 0 and shows nothing. The parseInt runs only when the
            // first test is true, and throws on a non-numeric frequency.
            if (ResourcesManager.getInstance().activity.getString(R.string.show_video_ads_with_interstitials).equals("true") && displayCount == Integer.parseInt(ResourcesManager.getInstance().activity.getString(R.string.video_ads_frequency)) - 1) {
                displayCount = 0;
            } else {
                displayAttempts = 0;
                Log.e("aa", "aa  " + displayType);
                if (displayType == DisplayType.SEQUENCE) {
                    // SEQUENCE continues from wherever the last successful show left the index.
                    networks[currentAdIndex].loadAd();
                } else if (displayType == DisplayType.FALLBACK) {
                    //start from first network
                    currentAdIndex = 0;
                    networks[currentAdIndex].loadAd();
                }
                displayCount++;
            }
        }
    }

    /**
     * Parse the string from config file
     * first entry is display type
     * next entries are the positions of the networks (0 disables a network)
     *
     * @param sequence semicolon separated configuration
     */
    public void parseStringAndSortNetworks(String sequence) {
        try {
            // Example: "sequence;2;1;3;0" has 5 parts, which is the 4 networks plus 1.
            // networksInit[0] goes to slot 1, [1] to slot 0 and [2] to slot 2. The 0 nulls slot 3,
            // leaving activeNetworks at 3.
            String[] input = sequence.toLowerCase().split(";");
            // A string with the wrong number of parts is ignored, and the current order and mode
            // stay as they were.
            if (input.length == networks.length + 1) {
                Log.e("sekwencja", "" + input[0]);
                if (input[0].equals("sequence")) {
                    displayType = DisplayType.SEQUENCE;
                } else {
                    displayType = DisplayType.FALLBACK;
                }
                int lastIndex = networks.length - 1;
                for (int i = 0; i < networks.length; i++) {
                    if (Integer.parseInt(input[i + 1]) > 0) {
                        // A position outside 1..4 throws, and so does a non-number. The catch logs
                        // it, and assignments made before the failing entry stay.
                        networks[Integer.parseInt(input[i + 1]) - 1] = networksInit[i];
                    } else {
                        // Disabled entries are nulled from the end, one slot per 0. A later
                        // positive position may still write into a slot nulled here.
                        networks[lastIndex] = null;
                        // activeNetworks only decreases and is not reset, so parsing twice with
                        // zeros lowers it again.
                        activeNetworks--;
                        lastIndex--;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error parsing configuration file:\n" + e.toString());
        }
    }

    private class downloadAsynchronous extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            loadRemoteOrder();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        /**
         * Reads only the first line of the response and passes it to the same parser as the local
         * config. Network or parse errors are logged and leave the order unchanged.
         */
        public void loadRemoteOrder() {
            try {
                URL orderUrl = new URL("https://adserver.example/AndroidAdServer/ad_order_1.txt");
                BufferedReader in = new BufferedReader(new InputStreamReader(orderUrl.openStream()));
                String order = in.readLine();
                Log.e(TAG, "Version: " + order);
                parseStringAndSortNetworks(order);
                in.close();
            } catch (Exception e) {
                Log.e(TAG, "Downloading order Exception\n " + e.getMessage());
            }
        }
    }

    public enum DisplayType {
        SEQUENCE, FALLBACK
    }

    /**
     * Shared fallback logic for the network wrappers. Subclasses call loadNextNetwork when they
     * have no ad ready.
     */
    private abstract class adNetwork implements IAdNetwork {
        @Override
        public void init() {
        }

        @Override
        public void loadNextNetwork() {
            // Each failing network adds one attempt. With 4 active networks and none ready, the
            // chain is A, B, C, D and then stops, because the count reaches 4. No network is tried
            // twice in one loadAd.
            displayAttempts++;
            if (displayAttempts < activeNetworks) {
                // Advances modulo activeNetworks and skips null slots, stopping at the first
                // non-null one. The loop bound limits the scan to networks.length steps.
                for (int i = 0; i < networks.length; i++) {
                    currentAdIndex = (currentAdIndex + 1) % activeNetworks;
                    if (networks[currentAdIndex] != null) {
                        networks[currentAdIndex].loadAd();
                        break;
                    }
                }
            }

        }
    }

    private interface IAdNetwork {
        public void init();

        public void loadAd();

        public void loadNextNetwork();
    }

    private class fbAudienceNetwork extends adNetwork {

        private InterstitialAd interstitialAd;

        @Override
        public void init() {
            super.init();
            interstitialAd = new InterstitialAd(activity, facebookID);
            // After an ad is dismissed the same object requests a new one, so the slot is ready
            // again for its next turn.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                }
            });
            interstitialAd.loadAd();
        }

        @Override
        public void loadAd() {
            Log.e(TAG, "Loading Facebook Audience Network");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A ready ad advances the rotation before showing. Otherwise the wrapper
                    // requests a fresh ad for a later turn and hands this turn to the next slot.
                    if (interstitialAd.isAdLoaded()) {
                        currentAdIndex = (currentAdIndex + 1) % activeNetworks;
                        interstitialAd.show();
                    } else {
                        interstitialAd.loadAd();
                        loadNextNetwork();
                    }
                }
            });
        }
    }

    private class mobileCoreNetwork extends adNetwork {
        @Override
        public void init() {
            super.init();
        }

        @Override
        public void loadAd() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Has no ad of its own, so it always passes the turn on.
                    loadNextNetwork();
                }
            });
        }
    }


    private class admobAdNetwork extends adNetwork {
        private com.google.android.gms.ads.InterstitialAd admobInterstitial;

        @Override
        public void init() {
            super.init();
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            admobInterstitial.setAdUnitId(adMobID);
            //register listener to know provider closed and automatically request new loadAd
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
            // An AdRequest is issued at init, and each closed ad issues another, which keeps one
            // ad pending or loaded.
            requestNewInterstitial();
        }

        @Override
        public void loadAd() {
            Log.e(TAG, "Loading AdMob");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as the Audience Network wrapper: show and advance, or reload
                    // and fall through to the next slot.
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                        currentAdIndex = (currentAdIndex + 1) % activeNetworks;
                    } else {
                        requestNewInterstitial();
                        loadNextNetwork();
                    }
                }
            });
        }

        public void requestNewInterstitial() {
            // Default request with no targeting. Each call starts a fresh load on the shared
            // admobInterstitial.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            admobInterstitial.loadAd(adRequest);
        }
    }


}
