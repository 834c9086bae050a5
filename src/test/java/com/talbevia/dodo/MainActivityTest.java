/*
 * Launches MainActivity under Robolectric and checks the dialogs start-up produces: the cookie
 * notice first, then the Audience Network interstitial. Other tests check that a premium call adds
 * nothing, the notice's link text and target, and that closing the notice stores a flag that keeps
 * it away on the next launch.
 */
package com.talbevia.dodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers the stub fills so the initial interstitial can show.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Title of the dialog at that place in show order.
     */
    private String title(int shownIndex) {
        return shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(shownIndex)).getTitle().toString();
    }

    @Test
    public void startShowsCookieNoticeThenAudienceNetworkInterstitial() {
        MainActivity activity = launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.cookies_title), title(0));
        assertEquals("Audience Network interstitial", title(1));
    }

    @Test
    public void premiumUserGetsNoInitialInterstitial() {
        MainActivity activity = launch();
        activity.interstitialAdsController.loadInitialAdNetwork2(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Still only the notice and the start-up interstitial.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cookieNoticeLinksPartnersPolicyAndIsGoneOnceClosed() {
        MainActivity activity = launch();
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        ShadowAlertDialog shadowNotice = shadowOf(notice);
        // Not cancelable, so only its button closes it.
        assertFalse(shadowNotice.isCancelable());
        Spanned message = (Spanned) shadowNotice.getMessage();
        String linkText = activity.getString(R.string.cookies_message2);
        assertEquals(activity.getString(R.string.cookies_message1) + " " + linkText, message.toString());
        // The first link in the message.
        URLSpan link = message.getSpans(0, message.length(), URLSpan.class)[0];
        assertEquals("http://www.google.com/intl/pl/policies/privacy/partners/", link.getURL());
        // Trimmed so spaces around the linked text don't count.
        assertEquals(linkText, message.subSequence(message.getSpanStart(link), message.getSpanEnd(link)).toString().trim());

        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the notice stores isFirstRun as false.
        assertFalse(activity.getSharedPreferences("cookie_google_play_policy", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        // A second launch in the same test adds only the interstitial, as the stored flag keeps
        // the notice away.
        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals("Audience Network interstitial", title(2));
    }
}
