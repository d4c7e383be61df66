/*
 * Checkbox handler for SettingsActivity that writes the new checked state straight to a boolean
 * preference: kind 0 writes notteDialog and any other kind writes galleryLandMaxSize. Nothing else
 * on the screen is updated.
 */
package app.settings;

import android.widget.CompoundButton;

public final class PrefCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity owner;
    public final int kind;
    public PrefCheckChangeListener(com.pelteria.hugeanalogclock.SettingsActivity owner, int kind) { this.kind=kind; this.owner=owner; }
    @Override
    public void onCheckedChanged(CompoundButton v, boolean state){
        switch (kind) {
            case 0: {
                owner.prefs.edit().putBoolean("notteDialog", state).apply();
                break;
            }
            default: {
                owner.prefs.edit().putBoolean("galleryLandMaxSize", state).apply();
                break;
            }
        }
    }
}
