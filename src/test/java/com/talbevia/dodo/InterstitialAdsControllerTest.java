/*
 * Checks which interstitial each repeated request shows, using the stub SDKs, whose loads fill on
 * the main looper's next turn and whose shows appear as titled dialogs. Each test takes the
 * controller from a fresh MainActivity and may reorder the networks through
 * parseStringAndSortNetworks before making requests.
 */
package com.talbevia.dodo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.dalnera.InterstitialAdsController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Requests go through the controller that MainActivity made, once the ads' first fills arrived. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsControllerTest {
    /**
     * Titles the two stub interstitials give their dialogs.
     */
    private static final String ADMOB = "AdMob interstitial";
    private static final String AUDIENCE = "Audience Network interstitial";

    private InterstitialAdsController controller;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().get().interstitialAdsController;
        // Runs the fills the stubs posted during start-up before any request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes each request and returns the title of the interstitial it showed, or null for none. */
    private String[] request(int count, boolean closeShown) {
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            // ShadowDialog keeps every dialog shown, dismissed or not, so a new one lands at index
            // before.
            int before = ShadowDialog.getShownDialogs().size();
            controller.loadAd(false);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            if (shown.size() > before) {
                AlertDialog ad = (AlertDialog) shown.get(before);
                titles[i] = shadowOf(ad).getTitle().toString();
                // Dismissing runs the stub's dismiss listener, so the controller hears the close;
                // with closeShown false that callback never comes.
                if (closeShown) {
                    ad.dismiss();
                }
            }
            // Delivers loads posted during this request before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return titles;
    }

    @Test
    public void requestsRotateOverSlotsSkippingEveryThirdAndReloadingClosedAds() {
        // Seven closed-after-showing requests repeat AdMob, Audience Network, nothing; each
        // network shows again three requests later.
        assertArrayEquals(new String[] {ADMOB, AUDIENCE, null, ADMOB, AUDIENCE, null, ADMOB}, request(7, true));
        int shown = ShadowDialog.getShownDialogs().size();
        // A request passing true is expected to add no dialog.
        controller.loadAd(true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void requestWithNoAdLoadedTriesEachSlotOnceAndShowsNone() {
        // Six requests whose ads are never closed.
        request(6, false);
        ShadowLog.clear();
        assertArrayEquals(new String[] {null}, request(1, false));
        // The empty request is expected to write four entries under the AdsController tag.
        assertEquals(4, ShadowLog.getLogsForTag("AdsController").size());
    }

    @Test
    public void fallbackStartsFromFirstSlotAndPassesOverSlotsWithNoAd() {
        controller.parseStringAndSortNetworks("fallback;1;2;3;4");
        // Unlike the default, the fourth and fifth requests both give AdMob.
        assertArrayEquals(new String[] {ADMOB, AUDIENCE, null, ADMOB, ADMOB}, request(5, false));
    }

    @Test
    public void zeroTakesANetworkOutOfTheRotation() {
        controller.parseStringAndSortNetworks("sequence;1;2;0;3");
        // With 0 in the order, the fourth request gives Audience Network instead of AdMob.
        assertArrayEquals(new String[] {ADMOB, AUDIENCE, null, AUDIENCE, ADMOB}, request(5, true));
    }

    @Test
    public void orderWithWrongNumberOfEntriesIsIgnored() {
        controller.parseStringAndSortNetworks("fallback;1;2");
        // Only two numbers follow the mode, so the default order holds.
        assertArrayEquals(new String[] {ADMOB, AUDIENCE}, request(2, true));
    }
}
