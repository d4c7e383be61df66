/*
 * Builds the widget's settings screen. Each row gets its title and current summary from the prefs,
 * then a click listener from app.settings that opens the matching dialog and writes the widget
 * keys. prefs, modelSummary and secondWidgetCheck are public fields so those listeners can reach
 * them. Leaving the screen sets "changedSettings", which WidgetUpdateLoop checks on its next tick
 * before reloading everything.
 */
package com.pelteria.hugeanalogclock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import app.settings.ColorDialogClickListener;
import app.settings.MultiClickListener;
import app.settings.WidgetDialogClickListener;

/**
 * The widget's settings screen, opened by a tap on the widget. Its rows work as the same rows of
 * SettingsActivity, under the widget's own keys ("modelWidget", "secondWidget", "hourHandWidget",
 * ...), which the widget's update loop reads.
 */
public class SettingsWidgetActivity extends AppCompatActivity {

    /**
     * The default shared prefs; the click listeners and ColorPickedListener read and write through
     * this public field.
     */
    public SharedPreferences prefs;

    /**
     * Kept as a field so code outside onCreate can change the model summary after a pick.
     */
    public TextView modelSummary;

    /**
     * Kept as a field so the second row's listener can check or uncheck it.
     */
    public CheckBox secondWidgetCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws a NullPointerException right away if the theme provides no action
        // bar.
        Objects.requireNonNull(actionBar).setTitle(getResources().getText(R.string.appwidget_text));

        setContentView(R.layout.activity_settings_widget);

        LinearLayout modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        TextView model = (TextView) findViewById(R.id.model);
        modelSummary = (TextView) findViewById(R.id.modelSummary);

        model.setText(getResources().getText(R.string.clock_model));
        // The default 4 matches the one loadSettings uses, so an unset pref shows the model the
        // widget actually draws. CLOCK_MODELS must have an entry at that index.
        modelSummary.setText(SettingsActivity.CLOCK_MODELS[prefs.getInt("modelWidget", 4)]);
        modelLayout.setOnClickListener(new WidgetDialogClickListener(this, 0));

        LinearLayout secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
        secondWidgetCheck = (CheckBox) findViewById(R.id.secondcheck);
        TextView second = (TextView) findViewById(R.id.second);

        second.setText(getResources().getText(R.string.clock_second));
        // The default true matches loadSettings, so an unset pref shows as checked and the widget
        // draws the second hand.
        secondWidgetCheck.setChecked(prefs.getBoolean("secondWidget", true));
        secondLayout.setOnClickListener(new MultiClickListener(this));

        // Each colour row passes three keys, read back by WidgetUpdateLoop.colorOf. colorKey holds
        // the choice (0 default, 1 to 7 palette, 8 picked, 9 typed hex); the other two hold the
        // picked ARGB int and the typed hex.
        setupColorOption(
                R.id.hourHandLayout,
                R.id.hourHand,
                R.id.hourHandSummary,
                R.string.hourHand,
                "hourHandWidget",
                "hourHandCustomWidget",
                "hourHandManualWidget",
                R.string.hourHand);

        setupColorOption(
                R.id.minuteHandLayout,
                R.id.minuteHand,
                R.id.minuteHandSummary,
                R.string.minuteHand,
                "minuteHandWidget",
                "minuteHandCustomWidget",
                "minuteHandManualWidget",
                R.string.minuteHand);

        // The coloreLayout id makes the colour dialog show its problem-colour link.
        setupColorOption(
                R.id.coloreLayout,
                R.id.colore,
                R.id.coloreSummary,
                R.string.clockFaceColor,
                "clockFaceWidget",
                "clockFaceCustomWidget",
                "clockFaceManualWidget",
                R.string.clockFaceColor);
    }

    @Override
    public void onPause() {
        // onPause also runs on rotation or when switching apps, so any visit to this screen makes
        // the loop reload its settings.
        super.onPause();
        // The widget's update loop reloads the settings when this flag is set.
        prefs.edit().putBoolean("changedSettings", true).apply();
    }

    /**
     * titleResId labels the row and titleLabelResId is handed to the dialog; every call in
     * onCreate passes the same resource for both.
     */
    private void setupColorOption(
            int layoutId,
            int titleId,
            int summaryId,
            int titleResId,
            String colorKey,
            String customColorKey,
            String manualColorKey,
            int titleLabelResId) {

        LinearLayout colorLayout = findViewById(layoutId);
        TextView title = findViewById(titleId);
        TextView summary = findViewById(summaryId);

        title.setText(getResources().getText(titleResId));
        // The stored choice index selects the summary text, so COLOR_OPTIONS needs an entry for
        // every index the dialog can store.
        summary.setText(SettingsActivity.COLOR_OPTIONS[prefs.getInt(colorKey, 0)]);

        // The summary view is handed to the listener so it can update it after a choice, and
        // layoutId tells the dialog which row opened it.
        colorLayout.setOnClickListener(
                new ColorDialogClickListener(
                        this,
                        titleLabelResId,
                        colorKey,
                        customColorKey,
                        manualColorKey,
                        summary,
                        layoutId
                )
        );
    }
}
