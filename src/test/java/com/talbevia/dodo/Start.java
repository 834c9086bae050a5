package com.talbevia.dodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: launches MainActivity with Robolectric as the Android host, lets the main
 * looper run, and prints each dialog that shows. Its name keeps it out of the test run; start it
 * with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Sends Log output to stdout, so the controller's log lines print with the dialogs.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the fills the stubs posted, so the launch interstitial shows before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            System.out.println("== " + shadowOf(alertDialog).getTitle());
            System.out.println(shadowOf(alertDialog).getMessage());
            Button close = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // A dialog with no neutral button still returns one here, hidden, so this check skips
            // it.
            if (close.getVisibility() == Button.VISIBLE) {
                System.out.println("[" + close.getText() + "]");
            }
        }
    }
}
