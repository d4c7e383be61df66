/*
 * The constructor splits the start colour into hsv, builds one SeekBar per component and creates
 * the dialog; each bar writes value / scale into its hsv slot and repaints the swatch. Hue runs 0
 * to 359 with scale 1, while saturation and value run 0 to 100 with scale 100, so S at 50 stores
 * 0.5. Alpha is dropped: colorToHSV ignores it and HSVToColor returns an opaque colour, so a
 * translucent start colour comes back opaque.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

/**
 * Stand-in for the outside colour-picker library (an AmbilWarna-style dialog), which is not served to
 * this build. A small working picker: hue, saturation and value SeekBars built in code, a swatch that
 * shows the colour being chosen, and OK hands the chosen opaque ARGB colour to the listener.
 */
public class ColorPickerDialog {

    /** Receives the colour chosen in the picker when the user presses OK. */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    public final AlertDialog dialog;
    final float[] hsv = new float[3];
    final View swatch;

    public ColorPickerDialog(Context context, int color, final OnColorPickedListener listener) {
        Color.colorToHSV(color, hsv);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        swatch = new View(context);
        swatch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        layout.addView(swatch);

        addBar(context, layout, "H", 359, Math.round(hsv[0]), 0, 1f);
        addBar(context, layout, "S", 100, Math.round(hsv[1] * 100), 1, 100f);
        addBar(context, layout, "V", 100, Math.round(hsv[2] * 100), 2, 100f);
        updateSwatch();

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorPicked(getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The colour currently chosen, opaque. */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    void updateSwatch() {
        swatch.setBackgroundColor(getColor());
    }

    private void addBar(Context context, LinearLayout layout, String label, int max, int progress, final int component, final float scale) {
        TextView text = new TextView(context);
        text.setText(label);
        layout.addView(text);
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                hsv[component] = value / scale;
                updateSwatch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(bar);
    }
}
