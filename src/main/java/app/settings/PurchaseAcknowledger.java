/*
 * Runs after a purchase is acknowledged. It finds productId's display title in the activity's
 * skuList and skuTitles, which are parallel lists, and shows a dialog with that title and the
 * confirmation text. The dialog's OK is handled by WallpaperDialogClickListener with mode 1.
 */
package app.settings;

import android.app.AlertDialog;

import billing.AcknowledgePurchaseListener;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class PurchaseAcknowledger implements AcknowledgePurchaseListener {

    public final SettingsActivity activity;
    public final String productId;

    public PurchaseAcknowledger(SettingsActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public final void showPurchaseResult(z1.d_2 purchase) {
        System.out.println("acknowledgePurchase " + purchase.a);
        int index = 0;
        // Takes the last SKU equal to productId. If none matches, index stays 0 and the first
        // title is shown. skuTitles must be parallel to skuList.
        for (int i = 0; i < activity.skuList.size(); i++) {
            if (activity.skuList.get(i).equals(productId)) {
                index = i;
            }
        }

        final String titleText = activity.skuTitles.get(index);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.PreferencesTheme).create();
        // Tapping outside does not close the dialog, so the confirmation stays until OK is
        // pressed.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(activity.getResources().getString(R.string.purchaseDialog));
        alertDialog.setMessage(titleText + "\n\n" + activity.getResources().getString(R.string.purchaseDialogOk));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(android.R.string.ok), new WallpaperDialogClickListener(activity, 1));

        alertDialog.show();
    }
}
