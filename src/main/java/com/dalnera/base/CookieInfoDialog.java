/*
 * Shows a one-time, non-cancelable notice dialog whose message carries a privacy-policy link, then
 * records in private SharedPreferences that it was closed. A later construction after the close
 * button has been pressed finds the flag false and does nothing. Strings come from the activity
 * held by ResourcesManager, while the dialog is attached to the activity passed in.
 */
package com.dalnera.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.talbevia.dodo.R;
import com.dalnera.manager.ResourcesManager;

public class CookieInfoDialog {
    private AlertDialog.Builder builder;

    public CookieInfoDialog(final Activity activity) {
        // The dialog is built only while isFirstRun is still true in this file.
        final SharedPreferences prefs = activity.getSharedPreferences("cookie_google_play_policy", Context.MODE_PRIVATE);
        // A missing key reads as true, so the dialog is built on a fresh install.
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            String message = ResourcesManager.getInstance().activity.getString(R.string.cookies_message1)
                    + "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> "
                    + ResourcesManager.getInstance().activity.getString(R.string.cookies_message2)
                    + "</a>";
            // Converts the anchor markup into a span. Without the movement method set after show,
            // the span would render but not respond to taps.
            Spanned myMessage = Html.fromHtml(message);
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(
                    ResourcesManager.getInstance().activity.getString(R.string.cookies_title)
            );
            builder.setMessage(myMessage);
            // Back or an outside tap cannot close it. The button is the only way out, and it is
            // the only path that writes the flag.
            builder.setCancelable(false);
            builder.setNeutralButton(
                    ResourcesManager.getInstance().activity.getString(R.string.cookies_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes synchronously, so the flag is stored before the dialog
                            // finishes closing.
                            prefs.edit().putBoolean("isFirstRun", false).commit();
                        }
                    }
            );

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The message view exists only after show, so the color and link handling must
                    // come after that call.
                    TextView msgTxt = alertDialog.findViewById(android.R.id.message);
                    msgTxt.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
                    msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }

    }
}
