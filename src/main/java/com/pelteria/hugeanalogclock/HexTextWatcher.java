/*
 * Re-checks the hex field after every edit and enables the dialog's OK button only while the whole
 * text matches the pattern.
 */
package com.pelteria.hugeanalogclock;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Watches the hex colour field of the manual colour dialogs (Settings and the widget settings
 * screen). Their OK button starts disabled and is enabled only while the text is a colour that
 * Color.parseColor accepts once the missing "#" is added: 6 or 8 hex digits, "#" optional. The
 * stored text is parsed later without a guard, so this is what keeps a bad value out.
 */
public final class HexTextWatcher implements TextWatcher {
    /**
     * The dialog's OK button; its enabled state is the only thing this watcher changes.
     */
    public final Button okButton;

    public HexTextWatcher(Button okButton) {
        this.okButton = okButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // matches() requires the whole text to match. For example, "#FF0000" and "80FF0000" enable
        // OK, while "#FFF" (3 digits) or "FF00001" (7 digits) leave it disabled.
        okButton.setEnabled(s.toString().matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})"));
    }
}
