/*
 * Dialog button handler for MainActivity, with two behaviours picked by kind. Kind 0 opens an
 * email compose screen with a recipient and the app name as subject, then dismisses the dialog.
 * Any other kind turns off scheduled night mode, flips the night preference and recreates the
 * activity so it restarts with the new value.
 */
package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.R;

public final class ContactOrNightDialogListener implements DialogInterface.OnClickListener
{

    public final MainActivity activity;
    public final int kind;
    public ContactOrNightDialogListener(MainActivity activity, int kind) { this.kind=kind; this.activity=activity; }
    @Override
    public void onClick(DialogInterface dialog, int which){
        switch (kind) {
            case 0: {
                {
                    //apro un'email alla dev
                    Activity parentContex = activity;
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    // A bare mailto: URI with ACTION_SENDTO targets apps that handle email, and
                    // the address travels in EXTRA_EMAIL.
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, parentContex.getResources().getString(R.string.app_name));
                    try {
                        // If no app can handle it, the error is only printed and the dialog is
                        // still dismissed below.
                        parentContex.startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        System.out.println("non c'è un'app per l'email " + e);
                    }

                    dialog.dismiss();
                }
                break;
            }
            default: {
                {
                    //appliicare notte con modalità notte a schermo
                    MainActivity owner = activity;
                    // The schedule flag is cleared on every toggle, in either direction, before
                    // night is flipped.
                    owner.prefs.edit().putBoolean("scheduleNightMode", false).apply();
                    if (owner.prefs.getBoolean("night", false)) {
                        owner.prefs.edit().putBoolean("night", false).apply();
                    } else {
                        owner.prefs.edit().putBoolean("night", true).apply();
                    }
                    owner.recreate();
                }
                break;
            }
        }
    }
}
