/*
 * Shared stateless INSTANCE for dialog buttons that need a listener but run no code of their own.
 */
package app.settings;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener
{

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();
    @Override
    public void onClick(DialogInterface dialog, int which){
    }
}
