/*
 * Click handler for two MainActivity dialogs that sends the user to a store listing. kind picks
 * the package: this app's own for 0, a fixed clock-app package for anything else. onClick first
 * tries the market: link and, if no app handles that scheme, opens the web listing of the same
 * package.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelteria.hugeanalogclock.MainActivity;

/**
 * Kind 0 (rating dialog) opens this app's store page; kind 1 or any other kind (OK on the "no
 * alarm app" dialog) opens the store page of the system clock app.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener
{

    public final MainActivity activity;
    public final int kind;
    public DialogActionListener(MainActivity activity, int kind) { this.kind=kind; this.activity=activity; }
    /**
     * which is ignored, so every button this listener is attached to opens the listing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which){
        String packageName;
        switch (kind) {
            case 0: {
                packageName = activity.getPackageName();
                break;
            }
            default: {
                packageName = "com.google.android.deskclock";
                break;
            }
        }
        // The market: link needs a store app; without one, ActivityNotFoundException falls back to
        // the web page of the same package.
        try {
            // The flags open the listing in its own document task and keep it out of the back
            // stack.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
        } catch (ActivityNotFoundException e) {
            // Same package and flags as the first attempt; only the scheme and host differ.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
        }
    }
}
