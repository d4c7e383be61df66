/*
 * Dialog button handler that dismisses the dialog it was clicked in; one stateless INSTANCE is
 * shared.
 */
package app.settings;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener
{

    public static final CloseDialogListener INSTANCE = new CloseDialogListener();
    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
