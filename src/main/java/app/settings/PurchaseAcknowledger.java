package app.settings;

import android.app.AlertDialog;

import billing.PurchaseResult;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class PurchaseAcknowledger {

    public final SettingsActivity activity;
    public final String productId;

    public PurchaseAcknowledger(SettingsActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    public final void showPurchaseResult(PurchaseResult purchase) {
        System.out.println("acknowledgePurchase " + purchase.code);
        int index = 0;
        // Takes the last SKU equal to productId. If none matches, index stays 0 and the first
        // title is shown. purchaseTitles must be parallel to purchaseSkus.
        for (int i = 0; i < activity.purchaseSkus.size(); i++) {
            if (activity.purchaseSkus.get(i).equals(productId)) {
                index = i;
            }
        }

        final String titleText = activity.purchaseTitles.get(index);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.PreferencesTheme).create();
        // Touching outside does not close the dialog; it closes only through the OK button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(activity.getResources().getString(R.string.purchaseDialog));
        alertDialog.setMessage(titleText + "\n\n" + activity.getResources().getString(R.string.purchaseDialogOk));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(android.R.string.ok), new WallpaperDialogClickListener(activity, 1));

        alertDialog.show();
    }
}
